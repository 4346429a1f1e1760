/*
 * Android entry activity that starts the background MagicWandService, hosts the libGDX game, and
 * builds the platform pieces the game needs: local storage, the network client, hand-motion, voice
 * and location sources. onCreate wires them both ways. Each piece is handed to the game through
 * its setters, and the game is registered as the listener of the network client and both
 * recognizers. The activity also serves the game as its IApp for connectivity checks, connecting,
 * opening links, the intro video and screen orientation. The exit method that IApp requires comes
 * from the libGDX AndroidApplication base class.
 */
package com.zennovel.magicwand;

import Model.Storage;

import Netty.ClientLogic;

import Utils.IAnalytics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import device.HandMotionRecognizer;
import device.LocManager;
import device.VoiceRecognizer;

public class AndroidLauncher extends AndroidApplication implements IApp, IAnalytics {
    private ClientLogic clientLogic;
    private HandMotionRecognizer handMotionRecognizer;
    private VoiceRecognizer voiceRecognizer;
    private Storage storage;
    /**
     * Boxed Boolean compared with a primitive in setOrientation, which unboxes it there, so it
     * must be set in onCreate before any call or that comparison throws NullPointerException.
     */
    private Boolean portrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.portrait = false;

        Intent intent = new Intent(this, MagicWandService.class);
        startService(intent);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useWakelock = true;

        GdxGame gdxGame = new GdxGame();

        // The setters below run after initialize. GdxGame.create reads the storage, and later the
        // network and recognizer references, so all of them must be in place before libGDX calls
        // create.
        initialize(gdxGame, config);

        storage = new Storage(this.getContext());

        // The game server's address is a setting; the address below is its default.
        clientLogic = new ClientLogic(System.getProperty("magicwand.server.host", "203.0.113.10"),
                Integer.getInteger("magicwand.server.port", 8083));
        handMotionRecognizer = new HandMotionRecognizer(this);
        voiceRecognizer = new VoiceRecognizer(this);

        // The intro video opens on top of the game at every launch; RoomScreen's story button
        // reuses the same method.
        startVideoActivity();

        gdxGame.setApp(this);
        gdxGame.setiAnalytics(this);
        gdxGame.setStorage(storage);
        gdxGame.setiNet(clientLogic.getiNet());
        gdxGame.setiHandMotionRecognizer(handMotionRecognizer);
        gdxGame.setiVoiceRecognizer(voiceRecognizer);

        LocManager locManager = new LocManager(this);
        locManager.start();
        gdxGame.setLocManager(locManager);

        // Each of these getters returns the game itself, so one GdxGame object receives network,
        // hand-motion and voice events.
        clientLogic.setiNetListener(gdxGame.getiNetListener());
        handMotionRecognizer.setListener(gdxGame.getHandMotionChange());
        voiceRecognizer.setListener(gdxGame.getiVoiceRecognizerListener());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onDestroy() {
        // The network client is finished before the base class tears the activity down.
        clientLogic.finish();

        super.onDestroy();
    }

    //IApp
    @Override
    public boolean isIneternetConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only reports whether Android knows an active network; it does not show whether the game
        // server is reachable.
        NetworkInfo ni = cm.getActiveNetworkInfo();

        return (ni != null);
    }

    @Override
    public void connect() {
        // GdxGame.tryConnect calls this only after isIneternetConnected returned true.
        clientLogic.start();
    }

    @Override
    public void openURL(String url) {
        // Opens the link in an external app, then records the URL as a visited screen through this
        // class's own analytics methods.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);

        visitScreen(url);
    }

    @Override
    public void startVideoActivity() {
        Intent intent = new Intent (this, VideoActivity.class);
        this.startActivity(intent);
    }

    @Override
    public void setOrientation(boolean portrait) {
        // Calls setRequestedOrientation only on a change: with portrait false,
        // setOrientation(false) does nothing, while setOrientation(true) requests portrait and
        // stores true.
        if(this.portrait != portrait) {
            if (portrait) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            this.portrait = portrait;
        }
    }

    //IAnalytics
    @Override
    public void visitScreen(String screenName) {
    }

    @Override
    public void event(String category, String action) {
    }
}
