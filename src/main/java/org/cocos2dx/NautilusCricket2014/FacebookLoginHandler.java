package org.cocos2dx.NautilusCricket2014;

/**
 * Receives the outcome of FacebookLogin.
 */
public interface FacebookLoginHandler {

    public void loginSuccessful();

    public void loginFailed(String title);
}
