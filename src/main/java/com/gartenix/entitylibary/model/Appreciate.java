package com.gartenix.entitylibary.model;

import com.gartenix.openapi.model.Entity;

/**
 * One place in a lesson's reward ranking: the user who gave, their rank and the amount.
 */
public class Appreciate extends Entity {

    private Long id;
    private String nickname;
    private String avaterPath;
    private int rank;
    private double cash;

    public Long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvaterPath() {
        return avaterPath;
    }

    public int getRank() {
        return rank;
    }

    public double getCash() {
        return cash;
    }
}
