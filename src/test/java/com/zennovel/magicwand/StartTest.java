package com.zennovel.magicwand;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends LaunchedGame {
    @Test
    public void splashLoadsAllResourcesThenRegisters() {
        String splash = host.show();
        assertTrue(splash, splash.startsWith("screen Splash") && splash.contains("Версия клиента 0.83")
                && splash.contains("progress bar") && splash.contains("activity VideoActivity"));
        assertTrue(host.load(30));
        assertTrue(host.waitForScreen(10, "Room"));
    }
}
