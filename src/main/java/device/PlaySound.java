/*
 * Plays game sounds, looping background music and character speech through libGDX, with clips
 * supplied by an IGetSound. That IGetSound must be set with setGetSound before any other call.
 * Switching music fades the old track down in 0.2 s steps and stops it afterwards, while the new
 * track is ramped up. fadeMusic sets a silence flag that makes playSpeech drop requests until
 * restoreMusic clears it. Speech clips are disposed when they finish, and the latest one is
 * tracked so it can be faded or stopped.
 */
package device;

import Common.Spells.SpeechHelper;
import Common.UserPersonage.Personage;

import Resources.GameRes;
import Resources.IGetSound;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Timer;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class PlaySound {

    /**
     * Full volume, normal pitch, centre pan; the returned value is the libGDX id of the sound
     * instance.
     */
    public long play(GameRes.SoundType sound) {
        return getSound.getSound(sound).play(1f, 1f, 0f);
    }

    public long play(GameRes.SoundType sound, float volume, float pitch, float pan, boolean loop) {
        Sound nsound = getSound.getSound(sound);
        if (loop) {
            return nsound.loop(volume, pitch, pan);
        }
        else {
            return nsound.play(volume, pitch, pan);
        }
    }

    public void stop(GameRes.SoundType sound) {
        Sound nsound = getSound.getSound(sound);
        // A missing sound is reported as NoSuchElementException naming the sound type.
        if(nsound == null) {
            throw new NoSuchElementException(String.format("sound %s not found", sound.toString()));
        }
        nsound.stop();
    }


    private IGetSound getSound;

    public void setGetSound(IGetSound getSound) {
        this.getSound = getSound;
    }


    /**
     * The full music level. Fades move in steps of one fifth of it: 0.08 / 5 = 0.016.
     */
    private static final float defMusicVolume = 0.08f;
    private static final float defSpeechVolume = 1f;
    private static final int fadeStepCount = 5;
    /**
     * Starts as meNone, so the first playMusic with any real type performs a switch.
     */
    private GameRes.MusicTypeEnum musicType = GameRes.MusicTypeEnum.meNone;
    private Music castPhrase;
    private Music lastSpeech = null;
    private boolean silence = false;

    public void playMusic(GameRes.MusicTypeEnum musicType) {
        // Asking for the track that is already current does nothing, so it keeps playing without a
        // restart.
        if (this.musicType != musicType) {
            fadeMusic();
            final Music oldMusic = getSound.getMusic(this.musicType);
            // The faded track stops once the fade is over, unless it is the current one again.
            if (oldMusic != null)
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        // Compared with the current type's track at run time: if playMusic
                        // switched back to this type within the delay, the old track keeps
                        // playing.
                        if (oldMusic != getSound.getMusic(PlaySound.this.musicType))
                            oldMusic.stop();
                    }
                }, (fadeStepCount + 1) * 0.2f);
            this.musicType = musicType;
            Music music = getSound.getMusic(this.musicType);
            // restoreMusic's first step at delay 0 brings this down to 0.016, then raises it by
            // 0.016 every 0.2 s; it also clears silence.
            music.setVolume(defMusicVolume);
            music.setLooping(true);
            music.play();
            restoreMusic();
        }
    }

    public void fadeMusic() {
        final Music music = getSound.getMusic(musicType);
        if (music != null) {
            // Lowers the music and the current speech step by step
            Timer.schedule(new Timer.Task() {
                private int i = 1;

                @Override
                public void run() {
                    // Example: i = 1 gives 0.08 - 0.016 = 0.064, and i = 4 gives 0.016; speech
                    // drops by 0.2 of full volume per step.
                    music.setVolume(defMusicVolume - i * defMusicVolume / fadeStepCount);
                    if (lastSpeech != null && lastSpeech.isPlaying()) {
                        lastSpeech.setVolume(defSpeechVolume - i * defSpeechVolume / fadeStepCount);
                    }
                    i++;
                }
            }, 0f, 0.2f, fadeStepCount);
        }
        // Set immediately, not when the fade ends, so speech requested during the fade is already
        // dropped.
        silence = true;
    }

    public void restoreMusic() {
        final Music music = getSound.getMusic(musicType);
        if (music != null) {
            // Raises the music volume step by step
            Timer.schedule(new Timer.Task() {
                private int i = 1;

                @Override
                public void run() {
                    // i = 1 gives 0.016, and i = 5 reaches the full 0.08.
                    music.setVolume(i * defMusicVolume / fadeStepCount);
                    i++;
                }
            }, 0f, 0.2f, fadeStepCount);
        }
        silence = false;
    }

    public void stopMusic() {
        // musicType is left unchanged, so a later playMusic with the same type will not restart
        // this track.
        Music music = getSound.getMusic(musicType);
        if (music != null) {
            music.stop();
        }
    }

    /**
     * The task runs when the phrase finishes. This speech is not stored in lastSpeech, so fadeMusic
     * and stopSpeech leave it alone.
     */
    public void playCastPhrase(Personage.PersTypeEnum pers, final Runnable task) {
        Music speech = getSound.getSpeech(pers, SpeechHelper.SpeechTypeEnum.seCastPhrase);
        if(speech == null) {
            throw new NoSuchElementException(String.format("speech for pers %s not found", SpeechHelper.SpeechTypeEnum.seCastPhrase.toString(), pers.toString()));
        }
        // The task runs from the clip's completion callback, after the whole phrase has played.
        speech.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                task.run();
            }
        });
        speech.play();
    }

    public void playSpeech(Personage.PersTypeEnum pers, SpeechHelper.SpeechTypeEnum speech) {
        // While silenced, requests are dropped rather than queued.
        if (!silence) {
            Music res = getSound.getSpeechFromFile(pers, speech);
            if (res == null) {
                throw new NoSuchElementException(String.format("speech for pers %s not found", speech.toString(), pers.toString()));
            }
            res.setOnCompletionListener(new Music.OnCompletionListener() {
                @Override
                public void onCompletion(Music music) {
                    music.dispose();
                }
            });
            // The previous speech is not stopped here; only the newest clip is tracked for fading
            // and stopSpeech.
            lastSpeech = res;
            res.play();
        }
    }

    public void stopSpeech() {
        // Stops and releases only the clip from the most recent playSpeech call.
        if(lastSpeech != null){
            lastSpeech.stop();
            lastSpeech.dispose();
        }
    }

    /**
     * Maps speech types to sounds; add returns the map itself so calls can be chained.
     */
    private static class SpeechMap {
        public Map<SpeechHelper.SpeechTypeEnum, Sound> speechMap = new HashMap<SpeechHelper.SpeechTypeEnum, Sound>();
        public SpeechMap() {
        }

        public SpeechMap add(SpeechHelper.SpeechTypeEnum speech, Sound music) {
            speechMap.put(speech, music);
            return this;
        }

        public Sound get(SpeechHelper.SpeechTypeEnum speech) {
            return speechMap.get(speech);
        }
    }
}
