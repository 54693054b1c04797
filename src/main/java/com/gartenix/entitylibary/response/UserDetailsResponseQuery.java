/*
 * Holds the signed-in user's details that a Cis/UserDetails reply maps into, beside the inherited
 * status fields.
 */
package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.UserInfo;
import com.gartenix.openapi.model.ResponseQuery;

/**
 * The signed-in user of Cis/UserDetails.
 */
public class UserDetailsResponseQuery extends ResponseQuery {

    /**
     * Stays null until the reply is mapped into it, because nothing in this class sets it.
     */
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
