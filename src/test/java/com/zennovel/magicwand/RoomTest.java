/*
 * Drives the game from the room through its menus with the host's taps, drags and back key, then
 * checks screen names, music, speech and the text dump from show(). Every test begins with
 * toRoom(). field(object, name) reaches game members such as playSound, storage and the screens,
 * so the assertions see the game's own state. The spell-book test also compares the stored spell
 * set with the set the test servers received for this user.
 */
package com.zennovel.magicwand;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import device.PlaySound;
import Resources.GameRes;
import Screens.INamedScreen;

public class RoomTest extends LaunchedGame {
    /**
     * The musicType member of the game's playSound, compared with GameRes.MusicTypeEnum values.
     */
    private Object music() {
        return field(field(host.game(), "playSound"), "musicType");
    }

    @Test
    public void heroSpeaksAndMusicFollowsTheScreen() {
        toRoom();
        assertEquals(GameRes.MusicTypeEnum.meRoom, music());
        // The tap at stage point 640,280 must make the hero speak. The dump must then show a
        // PersActor animation other than idle.
        host.tap(640, 280);
        PlaySound playSound = field(host.game(), "playSound");
        Music speech = field(playSound, "lastSpeech");
        assertNotNull(speech);
        assertTrue(speech.isPlaying());
        // The whole dump is the assertion message, so a failure shows what was on screen.
        assertTrue(host.show(), host.show().contains("PersActor playing") && !host.show().contains("PersActor playing idle"));
        host.tap("Магия");
        // SpallBook is the screen name exactly as the game reports it.
        assertTrue(host.waitForScreen(5, "SpallBook"));
        assertEquals(GameRes.MusicTypeEnum.meSpellBook, music());
    }

    @Test
    public void spellBookTooFewSpellsAsksForTheRealShortfallThenSubmitsTheSet() {
        toRoom();
        host.tap("Магия");
        assertTrue(host.waitForScreen(5, "SpallBook"));
        // Each round taps two stage points with waits between them. The loop stops when a label
        // reads 4/15, or after 15 rounds, and the next assertion fails if the label never
        // appeared.
        for (int i = 0; i < 15 && host.find("4/15") == null; i++) {
            host.tap(204, 55);
            host.waitSeconds(0.5);
            host.tap(260, 260);
            host.waitSeconds(1);
        }
        assertNotNull(host.show(), host.find("4/15"));
        // With 4 of 15 set, the tap at 40,680 brings the shortfall question. It must say 1 is
        // missing, so the minimum here is 4 + 1 = 5.
        host.tap(40, 680);
        assertNotNull(host.show(), host.find("До минимального набора не хватает 1 заклинаний. Установить базовый набор заклинаний ?"));
        // Accepting installs the base set. The same point tapped again then leaves for the room.
        host.tap("Да");
        host.waitSeconds(1);
        host.tap(40, 680);
        assertTrue(host.waitForScreen(5, "Room"));
        Model.Storage storage = field(host.game(), "storage");
        String persId = storage.getSelPersId();
        // The client's spells for the selected character must equal what the servers hold for this
        // userId and character, which shows the set was submitted.
        assertEquals(storage.getPersSpells(persId).getSpells(), servers.persSpells(prefs().getString("userId", null), persId).getSpells());
        // The submitted set must also be the recommended one for the selected character's type.
        assertEquals(Common.Spells.SpellHelper.getRecomendedSpells(storage.getSelPersType()).getSpells(),
                storage.getPersSpells(persId).getSpells());
    }

    @Test
    public void chooseACharacterAndSeeItsProfile() {
        toRoom();
        host.tap("Герои");
        assertTrue(host.waitForScreen(5, "PersSelect"));
        // Drags the character list from x 900 to 300 and lets it settle for two seconds before the
        // tap that opens a profile.
        host.drag(900, 360, 300, 360);
        host.waitSeconds(2);
        host.tap(790, 634);
        assertTrue(host.show(), host.waitForScreen(5, "PersProfile"));
        assertTrue(host.show(), host.show().contains("ФИЗАЛИЯ"));
        // The tap at 1035,630 must start a voice sample, read back as playSound's lastSpeech.
        host.tap(1035, 630);
        Music sample = field(field(host.game(), "playSound"), "lastSpeech");
        assertTrue(sample.isPlaying());
        host.back();
        assertTrue(host.waitForScreen(5, "PersSelect"));
        // 645,76 takes the chosen character back to the room, which must show image cteMedusa and
        // have stored a persId preference.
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
        // Its result is not asserted. It only gives a video activity still open from the splash
        // time to close, so the tap goes to the game.
        host.waitFor(10, () -> host.top() == host.activity());
        host.tap("История");
        // One step lets the host see the start request and open VideoActivity. The wait below
        // passes once the host ends the clip and the finished activity is destroyed.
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
        // 1215,655 leaves Friends for the room.
        host.tap(1215, 655);
        assertTrue(host.waitForScreen(5, "Room"));
    }

    @Test
    public void menuBackClosesItAndExitEndsTheGame() {
        toRoom();
        host.back();
        // show() lists a dialog only when the dialog's first child is visible, so this and the
        // check after Назад test that the menu really appears and hides.
        assertTrue(host.show(), host.show().contains("dialog"));
        host.tap("Назад");
        host.waitSeconds(0.5);
        assertTrue(host.show(), !host.show().contains("dialog"));
        // The second back opens the menu again, this time to exit through Выйти.
        host.back();
        host.tap("Выйти");
        assertTrue(host.waitFor(5, host::closed));
    }

    /** A drag held still before the finger lifts, so the list is let go where it is, with no fling. */
    private void slowDrag(float x1, float y1, float x2, float y2) {
        View view = ((AndroidGraphics) host.activity().getGraphics()).getView();
        for (int i = 0; i <= 6; i++) {
            // For i from 0 to 5, the point moves from start to end in fifths. At i = 6, min(i, 5)
            // keeps it at the end point, which is the point of the UP.
            Vector2 p = host.game().getStage().stageToScreenCoordinates(new Vector2(x1, y1).lerp(new Vector2(x2, y2), Math.min(i, 5) / 5f));
            if (i == 6)
                host.waitSeconds(0.5);
            MotionEvent event = MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, p.x, p.y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            // A frame after each event lets the game handle it before the next one arrives.
            host.step();
        }
    }

    @Test
    public void listsLetGoBetweenRowsOrPagesSnapBackToTheNearestOne() {
        toRoom();
        host.tap("Друзья");
        assertTrue(host.waitForScreen(5, "Friends"));
        // A 60-unit drag down, let go between rows. After 1.5 s, the first UserItem in the dump
        // must sit at 70,425.
        slowDrag(640, 300, 640, 360);
        host.waitSeconds(1.5);
        String friends = host.show();
        // show() prints each actor as [x,y WxH], so this prefix checks the position alone.
        assertTrue(friends, friends.substring(friends.indexOf("UserItem")).startsWith("UserItem [70,425 "));
        host.tap(1215, 655);
        assertTrue(host.waitForScreen(5, "Room"));
        host.tap("Герои");
        assertTrue(host.waitForScreen(5, "PersSelect"));
        // A 100-unit drag left on the heroes list, let go between pages. The selection that
        // follows must land on cteFireGirl.
        slowDrag(700, 360, 600, 360);
        host.waitSeconds(1);
        host.tap(645, 76);
        assertTrue(host.waitForScreen(5, "Room"));
        assertTrue(host.show(), host.show().contains("image cteFireGirl"));
    }

    @Test
    public void aScreenShownAgainHearsTheBackKeyOnce() {
        toRoom();
        // Two rounds through Friends, FriendsSearch, PersSelect and Lobby, each left with the back
        // key.
        for (int i = 0; i < 2; i++) {
            host.tap("Друзья");
            assertTrue(host.waitForScreen(5, "Friends"));
            host.tap("ДОБАВИТЬ");
            assertTrue(host.waitForScreen(5, "FriendsSearch"));
            host.back();
            assertTrue(host.waitForScreen(5, "Friends"));
            host.back();
            assertTrue(host.waitForScreen(5, "Room"));
            host.tap("Герои");
            assertTrue(host.waitForScreen(5, "PersSelect"));
            host.back();
            assertTrue(host.waitForScreen(5, "Room"));
            host.tap("Играть");
            assertTrue(host.waitForScreen(5, "Lobby"));
            host.back();
            assertTrue(host.waitForScreen(5, "Room"));
        }
        // Back in the room, each of these screens' stage roots must hold no listeners, so nothing
        // added while a screen was shown stays after it is left. The type witness fixes field's
        // generic result for the chained call.
        for (String screen : new String[] {"friendsScreen", "friendsSearchScreen", "persSelectScreen", "lobby2Screen"})
            assertEquals(screen, 0, LaunchedGame.<INamedScreen>field(host.game(), screen).getStage().getRoot().getListeners().size);
    }

    @Test
    public void profilePortraitZoomedPansAndTheDimmedBackgroundClosesIt() {
        toRoom();
        host.tap("Герои");
        assertTrue(host.waitForScreen(5, "PersSelect"));
        host.waitSeconds(2);
        host.tap(790, 634);
        assertTrue(host.show(), host.waitForScreen(5, "PersProfile"));
        Image portrait = field(field(host.game(), "persProfileScreen"), "imPers");
        // A tap on the portrait at 340,600 must zoom it to scale 2.
        host.tap(340, 600);
        host.waitSeconds(1);
        assertEquals(2f, portrait.getScaleX(), 0.01f);
        // Dragging right by 360 must keep the scale at 2 and pan the portrait to x 810.
        host.drag(640, 360, 1000, 360);
        host.waitSeconds(0.5);
        assertEquals(host.show(), 2f, portrait.getScaleX(), 0.01f);
        assertEquals(810f, portrait.getX(), 1f);
        // A tap on the dimmed background at 100,360 must restore scale 1 and x 42.
        host.tap(100, 360);
        host.waitSeconds(1);
        assertEquals(host.show(), 1f, portrait.getScaleX(), 0.01f);
        assertEquals(42f, portrait.getX(), 1f);
    }
}
