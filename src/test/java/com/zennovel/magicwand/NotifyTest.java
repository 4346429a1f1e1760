/*
 * Checks that a challenge waiting on the server reaches this device as a notification, and that a
 * boot broadcast starts MagicWandService. beforeLaunch registers two users on the test servers,
 * adds a challenge from challenger to player, and stores player as the userId preference.
 */
package com.zennovel.magicwand;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotifyTest extends LaunchedGame {
    @Override
    protected void beforeLaunch() {
        servers.addUser("challenger");
        servers.addUser("player");
        servers.addChallenge("challenger", "player");
        // commit writes synchronously, so the userId is stored when the call returns.
        prefs().edit().putString("userId", "player").commit();
    }

    @Test
    public void serviceFromTheLauncherPostsTheChallengeAndABootStartsItToo() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs frames and follows Android until the shadow NotificationManager holds a
        // notification, giving up after 10 seconds of real time.
        assertTrue(host.waitFor(10, () -> !shadowOf(manager).getAllNotifications().isEmpty()));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        Notification notification = posted.get(0);
        assertEquals("Игрок 1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // getSavedIntent gives the intent the PendingIntent wraps, so the test can check the tap
        // target and its userId extra, which is the challenger's.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), tap.getComponent().getClassName());
        assertEquals("challenger", tap.getStringExtra("userId"));
        host.service().sendNotif("rival", "Игрок 2");
        // Index 0 is read again, so this passes only if the rival post comes first in the shadow's
        // list.
        Notification second = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("rival", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("userId"));

        // setPackage makes the boot broadcast explicit to this app, and idling the main looper
        // lets its receiver run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // peekNextStartedService reads the start request without taking it off the queue.
        assertEquals(MagicWandService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
    }
}
