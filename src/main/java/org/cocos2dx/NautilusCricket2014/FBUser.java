package org.cocos2dx.NautilusCricket2014;

/**
 * The signed-in user that FacebookLogin fills and hands out through getCurrentUser.
 */
public class FBUser {

    private String userID = null;
    private String name = null;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
