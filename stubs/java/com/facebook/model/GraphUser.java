package com.facebook.model;

/**
 * Stand-in for the Facebook SDK's user record.
 */
public interface GraphUser {

    public String getId();

    public String getName();
}
