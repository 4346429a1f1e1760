/*
 * Launches against servers that report version 84 while the client is 0.83, expects the
 * outdated-client dialog, and checks that its exit button destroys the launcher.
 */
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
        assertTrue(host.fast(30, () -> host.find("Ваш клиент игры устарел !\n\nВаша версия 0.83, а для игры требуется версия 0.84.\n\nОбновите приложение.") != null));
        host.tap("Выйти");
        assertTrue(host.waitFor(5, host::closed));
    }
}
