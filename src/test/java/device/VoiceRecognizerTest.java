/*
 * Runs VoiceRecognizer on the speech assets with pocketsphinx's Microphone.
 * Microphone.hear(phrase) feeds a phrase and answers whether a search is listening. Setup finishes
 * asynchronously, so the test idles the main looper every 25 ms, for up to 200 rounds (about 5 s),
 * until onRecogReady sets ready. Recognised commands are collected in order, which lets the
 * assertions check both what got through and what did not.
 */
package device;

import Common.Spells.VoiceSpell;
import Common.Spells.VoiceSpell.VoiceSpellTypeEnum;
import android.os.Looper;
import edu.cmu.pocketsphinx.Microphone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static Common.Spells.VoiceSpell.VoiceSpellTypeEnum.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Needs the speech assets (sync/assets.lst, ru.dic, lang/) in src/main/assets. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecognizerTest {
    private final List<String> commands = new ArrayList<>();
    private boolean ready;

    private void say(String phrase) {
        assertTrue("listening", Microphone.hear(phrase));
        // Idling the main looper delivers any result posted to it to the listener before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grammarLetsOnlyTheListedSpellsThroughAndSilenceTimesOut() throws Exception {
        VoiceRecognizer recognizer = new VoiceRecognizer(RuntimeEnvironment.getApplication());
        recognizer.setListener(new VoiceRecognizer.IListener() {
            public void onCommand(String command) { commands.add(command); }
            public void onRecogReady() { ready = true; }
        });
        for (int i = 0; i < 200 && !ready; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("set up from the speech assets", ready);

        List<VoiceSpellTypeEnum> spells = List.of(vShar_ognia, vIscelenie, vShitVody);
        recognizer.recognize(spells, 4000);
        // The spell's title is spoken, and its name must come back as the command.
        say(VoiceSpell.getVoiceSpellTitle(vShitVody));
        assertEquals(List.of(VoiceSpell.getVoiceSpellName(vShitVody)), commands);

        recognizer.recognize(spells, 4000);
        // vGrom is outside the three listed spells, so the list must still hold one command.
        say(VoiceSpell.getVoiceSpellTitle(vGrom));
        assertEquals("a spell outside the grammar", 1, commands.size());

        // Only vGrom and vNone are listed. The spoken vGrom must come through as the second
        // command.
        recognizer.recognize(List.of(vGrom, vNone), 4000);
        say(VoiceSpell.getVoiceSpellTitle(vGrom));
        assertEquals("a list ending in vNone", VoiceSpell.getVoiceSpellName(vGrom), commands.get(1));

        // With a 300 ms timeout, idling 400 ms of looper time ends the search, so hear answers
        // false and the count stays at 2.
        recognizer.recognize(spells, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse("the timeout ended the search", Microphone.hear(VoiceSpell.getVoiceSpellTitle(vShar_ognia)));
        assertEquals(2, commands.size());
    }
}
