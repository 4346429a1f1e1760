package com.zennovel.magicwand;

/**
 * Platform services the game calls: connectivity, connecting, exit, links, video, orientation.
 */
public interface IApp {
    boolean isIneternetConnected();
    void connect();
    void exit();
    void openURL(String url);
    void startVideoActivity();
    void setOrientation(boolean isPortrait);
}
