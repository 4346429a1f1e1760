/*
 * Covers the start of the game: the splash and its loading, login with a stored or a new userId,
 * the position sent at login, and the dialogs for a lost server connection and for no network.
 * Several tests call quit() and build a new Host to launch again in the same test. The second
 * launch reads the preferences that the first one left.
 */
package com.zennovel.magicwand;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.audio.Music;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import device.ILocManager;
import stubs.host.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends LaunchedGame {
    @Test
    public void splashLoadsAllResourcesWithMusicThenRegisters() {
        // Taken right after launch, while loading runs. The dump must show the Splash screen with
        // version 0.83, a progress bar and VideoActivity on top.
        String splash = host.show();
        assertTrue(splash, splash.startsWith("screen Splash") && splash.contains("Версия клиента 0.83")
                && splash.contains("progress bar") && splash.contains("activity VideoActivity"));
        Music music = field(field(host.game(), "splashScreen"), "music");
        assertTrue(music.isPlaying());
        toRoom();
        String userId = prefs().getString("userId", null);
        assertNotNull(userId);
        servers.loginPosition(userId);
    }

    @Test
    public void returningPlayerLogsInWithTheStoredIdAndARefusedOneRegistersAgain() {
        toRoom();
        String userId = prefs().getString("userId", null);
        // quit destroys open activities, the launcher and the service. The new Host then launches
        // and sets up a fresh AndroidLauncher.
        host.quit();
        host = new Host(System.out);
        toRoom();
        assertEquals(userId, prefs().getString("userId", null));

        // Once the servers no longer know the stored id, the next launch must register and store a
        // different one.
        servers.forgetUser(userId);
        host.quit();
        host = new Host(System.out);
        toRoom();
        assertNotEquals(userId, prefs().getString("userId", null));
        servers.loginPosition(prefs().getString("userId", null));
    }

    @Test
    public void loginCarriesTheLastKnownPosition() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(55.75);
        location.setLongitude(37.62);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The last known GPS fix is set before the relaunch, so the login of the new launch can
        // carry it.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        host.quit();
        host = new Host(System.out);
        toRoom();
        // loginPosition gives latitude then longitude as the servers received them, compared
        // within 1e-9.
        assertArrayEquals(new double[] {55.75, 37.62}, servers.loginPosition(prefs().getString("userId", null)), 1e-9);

        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(59.94);
        moved.setLongitude(30.31);
        // simulateLocation delivers an update to registered listeners. Half a second later, the
        // game's ILocManager must hold the new latitude.
        shadowOf(locationManager).simulateLocation(moved);
        host.waitSeconds(0.5);
        ILocManager position = field(host.game(), "iLocManager");
        assertEquals("the position after a move", 59.94, position.getLastLat(), 1e-9);
    }

    @Test
    public void lostConnectionShowsItsDialogUntilTheClientIsBack() throws Exception {
        toRoom();
        // The ports are saved so the servers restart where the game already connects. Version 83
        // matches the client, so no outdated dialog follows the reconnection.
        int gamePort = servers.gamePort();
        int notifyPort = servers.notifyPort();
        servers.stop();
        String lost = "Потеряно соединение. Установите соединение с интернет.";
        assertTrue(host.waitFor(10, () -> host.find(lost) != null));
        servers = stubs.server.StandInServers.start(gamePort, notifyPort, 83);
        // Up to 20 s to reconnect, and the game must still be in the room afterwards.
        assertTrue(host.waitFor(20, () -> host.find(lost) == null));
        assertEquals("Room", host.game().getScreenName());
    }

    @Test
    public void noInternetShowsTheDialogAndItsOkRetries() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored. A null active network makes the
        // device look offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(host.fast(30, () -> host.find("Нет подключение к интернет\nУстановите соединение.") != null));
        // With the network still missing, OK must bring the dialog back. After the network is
        // restored, OK retries and must reach the room.
        host.tap("OK");
        host.waitSeconds(0.5);
        assertTrue(host.find("Нет подключение к интернет\nУстановите соединение.") != null);
        shadowOf(cm).setActiveNetworkInfo(network);
        host.tap("OK");
        assertTrue(host.waitForScreen(10, "Room"));
    }
}
