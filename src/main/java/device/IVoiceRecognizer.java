/*
 * Voice spell recognition contract: sensitivity, recognition over a spell list with a timeout, a
 * warm-up call, and stopping.
 */
package device;

import Common.Spells.VoiceSpell;

import java.util.List;

public interface IVoiceRecognizer {
    float getRecogSens();

    void setRecogSens(float value);

    void recognize(List<VoiceSpell.VoiceSpellTypeEnum> voiceSpells, int timeout);

    void fakeRecognize();

    void stop();
}
