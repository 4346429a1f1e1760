package com.zennovel.magicwand;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;

import device.PlaySound;
import Resources.GameRes;

public class RoomTest extends LaunchedGame {
    private Object music() {
        return field(field(host.game(), "playSound"), "musicType");
    }

    @Test
    public void heroSpeaksAndMusicFollowsTheScreen() {
        toRoom();
        assertEquals(GameRes.MusicTypeEnum.meRoom, music());
        host.tap(640, 280);
        PlaySound playSound = field(host.game(), "playSound");
        Music speech = field(playSound, "speechTmp");
        assertNotNull(speech);
        assertTrue(speech.isPlaying());
        assertTrue(host.show(), host.show().contains("PersActor playing") && !host.show().contains("PersActor playing idle"));
        host.tap("Магия");
        assertTrue(host.waitForScreen(5, "SpallBook"));
        assertEquals(GameRes.MusicTypeEnum.meSpellBook, music());
    }

    @Test
    public void chooseACharacterAndSeeItsProfile() {
        toRoom();
        host.tap("Герои");
        assertTrue(host.waitForScreen(5, "PersSelect"));
        host.drag(900, 360, 300, 360);
        host.waitSeconds(2);
        host.tap(790, 634);
        assertTrue(host.show(), host.waitForScreen(5, "PersProfile"));
        assertTrue(host.show(), host.show().contains("ФИЗАЛИЯ"));
        host.back();
        assertTrue(host.waitForScreen(5, "PersSelect"));
        host.tap(645, 76);
        assertTrue(host.waitForScreen(5, "Room"));
        assertTrue(host.show(), host.show().contains("image cteMedusa"));
        assertEquals(host.game().getScreenName(), "Room");
        String persId = prefs().getString("persId", null);
        assertNotNull(persId);
    }

    @Test
    public void storyOpensTheIntroVideoUntilItEnds() {
        toRoom();
        host.waitFor(10, () -> host.top() == host.activity());
        host.tap("История");
        host.step();
        assertTrue(host.show(), host.show().contains("activity VideoActivity"));
        assertTrue(host.waitFor(10, () -> host.top() == host.activity()));
    }

    @Test
    public void friendsScreenAndItsSearch() {
        toRoom();
        host.tap("Друзья");
        assertTrue(host.waitForScreen(5, "Friends"));
        host.tap("ДОБАВИТЬ");
        assertTrue(host.waitForScreen(5, "FriendsSearch"));
        host.back();
        assertTrue(host.waitForScreen(5, "Friends"));
        host.tap(1215, 655);
        assertTrue(host.waitForScreen(5, "Room"));
    }

    @Test
    public void menuBackClosesItAndExitEndsTheGame() {
        toRoom();
        host.back();
        assertTrue(host.show(), host.show().contains("dialog"));
        host.tap("Назад");
        host.waitSeconds(0.5);
        assertTrue(host.show(), !host.show().contains("dialog"));
        host.back();
        host.tap("Выйти");
        assertTrue(host.waitFor(5, host::closed));
    }
}
