/*
 * Declares the theme SDK's calls: init sets it up, download and downloadByPath fetch a theme, the
 * getters report paths, theme names and progress, and sessionStart and sessionStop open and close
 * a session.
 */
package com.greedygame.android;

/**
 * The calls a game makes on the SDK; GreedyGameAgent implements them.
 */
public interface GreedyGameInterface {

    public void init(String _gameId, String unitNames[]);

    public void download();

    public void downloadByPath();

    public void cancelDownload();

    public String getActivePath();

    public String activeTheme();

    public String newTheme();

    public float getProgress();

    public boolean isForceUpdate();

    public void showProgressBar(boolean enable);

    public void sessionStart();

    public void sessionStop();

    public void useSecureConnection(boolean useSecure);

    public String get_verison();

    public void setDebug(boolean enable);
}
