package com.gartenix.openapi.model;

import java.io.Serializable;

/**
 * Base of the data models. Serializable, so a model can travel in an Intent or Bundle.
 */
public class Entity implements Serializable {
    private static final long serialVersionUID = 1L;
}
