package com.zennovel.magicwand;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.host.Host;
import stubs.host.Start;
import stubs.server.StandInServers;

import static org.junit.Assert.assertTrue;

/** The game as the start launches it: the server stand-ins, then AndroidLauncher under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.PHONE)
public abstract class LaunchedGame {
    protected StandInServers servers;
    protected Host host;

    protected int serverVersion() {
        return 83;
    }

    /** What is set on the phone before the launcher starts. */
    protected void beforeLaunch() {
    }

    @Before
    public void launch() throws Exception {
        servers = Host.startServers(serverVersion());
        Host.prepare();
        beforeLaunch();
        host = new Host(System.out);
    }

    @After
    public void quit() {
        if (host != null)
            host.quit();
        servers.stop();
    }

    protected void toRoom() {
        assertTrue(host.load(30));
        assertTrue(host.show(), host.waitForScreen(10, "Room"));
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MagicWand", Context.MODE_PRIVATE);
    }

    /** A private field of the game's own objects, for what no screen shows (music, stored state). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
