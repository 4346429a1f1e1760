package com.zennovel.magicwand;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class OutdatedClientTest extends LaunchedGame {
    @Override
    protected int serverVersion() {
        return 84;
    }

    @Test
    public void anotherServerVersionShowsTheOutdatedDialogAndItsButtonExits() {
        host.load(30);
        assertTrue(host.waitFor(10, () -> host.show().contains("Ваша версия 0.83, а для игры требуется версия 0.84")));
        host.tap("Выйти");
        assertTrue(host.waitFor(5, host::closed));
    }
}
