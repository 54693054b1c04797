package com.gartenix.openapi.model;

/**
 * An uploaded file as the server lists it: its id.
 */
public class File extends Entity {

    private Long id;

    public Long getId() {
        return id;
    }
}
