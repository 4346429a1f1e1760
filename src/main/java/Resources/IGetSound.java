/*
 * Gives audio lookup by enum: sounds, music and personage speeches, taken from loaded assets or,
 * for getSpeechFromFile, read directly from files.
 */
package Resources;

import Common.Spells.SpeechHelper;
import Common.UserPersonage.Personage;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public interface IGetSound {

    Sound getSound(GameRes.SoundType soundType);
    Music getMusic(GameRes.MusicTypeEnum musicType);
    Music getSpeech(Personage.PersTypeEnum persType, SpeechHelper.SpeechTypeEnum speechType);
    Music getSpeechFromFile(Personage.PersTypeEnum persType, SpeechHelper.SpeechTypeEnum speechType);

}
