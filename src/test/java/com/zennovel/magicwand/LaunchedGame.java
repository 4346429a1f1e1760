package com.zennovel.magicwand;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.Host;
import stubs.host.Start;
import stubs.server.StandInServers;

/** The game as the start launches it: the server stand-ins, then AndroidLauncher under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.PHONE)
public abstract class LaunchedGame {
    protected StandInServers servers;
    protected Host host;

    protected int serverVersion() {
        return 83;
    }

    @Before
    public void launch() throws Exception {
        servers = Host.startServers(serverVersion());
        Host.prepare();
        host = new Host(System.out);
    }

    @After
    public void quit() {
        if (host != null)
            host.quit();
        servers.stop();
    }
}
