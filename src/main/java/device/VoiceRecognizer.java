/*
 * Recognizes spoken spell names offline with pocketsphinx. The constructor copies the model assets
 * and builds the recognizer in a background AsyncTask, then calls onRecogReady on the main thread
 * if setup succeeded. The other methods use recognizer and rely on that setup having finished.
 * recognize() loads a JSGF grammar of the allowed spell names and starts listening. Recognized
 * text goes to IListener.onCommand, taken from the first partial result in fly mode and from the
 * final result otherwise. Changing sensitivity rebuilds the recognizer with the new voice-activity
 * threshold.
 */
package device;

import Common.Spells.VoiceSpell;

import android.content.Context;
import android.os.AsyncTask;

import edu.cmu.pocketsphinx.Assets;
import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoiceRecognizer implements IVoiceRecognizer {

    public interface IListener {
        void onCommand(String command);

        void onRecogReady();
    }

    /**
     * If still null when setup finishes, the onRecogReady notice is lost.
     */
    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    private SpeechRecognizer recognizer;
    /**
     * Passed to pocketsphinx as -vad_threshold.
     */
    private float recogSens = 3.8f;
    private RecognitionListener recognitionListener;
    private File assetDir;
    /**
     * Read inside the callbacks at event time, so a change applies to a search that is already
     * running.
     */
    private boolean flyRecogMode = false;

    public boolean isFlyRecogMode() {
        return flyRecogMode;
    }

    public void setFlyRecogMode(boolean flyRecogMode) {
        this.flyRecogMode = flyRecogMode;
    }

    public VoiceRecognizer(final Context context) {
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    Assets assets = new Assets(context);
                    // Copies the bundled model files to device storage and returns the folder used
                    // for the model, dictionary and raw logs.
                    assetDir = assets.syncAssets();
                    setupRecognizer(assetDir, recogSens);
                } catch (IOException e) {
                    // An IOException is returned rather than thrown, so onPostExecute sees a
                    // non-null result and skips onRecogReady.
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Exception result) {
                if (result == null && listener != null)
                    listener.onRecogReady();
            }
        }.execute();
    }

    /**
     * Each call replaces both recognitionListener and recognizer. The recognizer field changes
     * only after getRecognizer succeeds.
     */
    private void setupRecognizer(File assetsDir, float recogSens) throws IOException {

        recognitionListener = new RecognitionListener() {

            // Partial results are used only in fly recognition mode
            @Override
            public void onPartialResult(Hypothesis hypothesis) {
                // In fly mode, the first non-null partial hypothesis cancels the search and is
                // reported straight away.
                if (!flyRecogMode || hypothesis == null)
                    return;
                String text = hypothesis.getHypstr();
                recognizer.cancel();
                if (listener != null)
                    listener.onCommand(text);
            }

            @Override
            public void onResult(Hypothesis hypothesis) {
                // Outside fly mode, only the final hypothesis is reported.
                if (flyRecogMode || hypothesis == null)
                    return;
                String text = hypothesis.getHypstr();
                if (listener != null)
                    listener.onCommand(text);
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
                // Stopping the search makes pocketsphinx deliver the final hypothesis to onResult.
                recognizer.stop();
            }

			@Override
			public void onTimeout() {
				// A search that hits its timeout is cancelled without reporting anything.
				recognizer.cancel();
			}

			@Override
			public void onError(Exception error) {

			}
        };

        // The model folder "lang" and dictionary "ru.dic" are read from the synced assets. The
        // voice-activity threshold comes from the recogSens parameter.
        recognizer = SpeechRecognizerSetup.defaultSetup()
                .setAcousticModel(new File(assetsDir, "lang"))
                .setDictionary(new File(assetsDir, "ru.dic")).setRawLogDir(assetsDir).setKeywordThreshold(Float.MIN_VALUE) // Threshold
                .setBoolean("-allphone_ci", true).setFloat("-vad_threshold", recogSens).getRecognizer();
        recognizer.addListener(recognitionListener);
    }

    public float getRecogSens() {
        return recogSens;
    }

    public void setRecogSens(float value) {
        // Setting the same value again does nothing.
        if (recogSens != value) {
            recogSens = value;
            try {
                SpeechRecognizer oldRecognizer = recognizer;
                // If this throws, recognizer still refers to the old instance, which stays in use,
                // while recogSens already holds the new value.
                setupRecognizer(assetDir, recogSens);
                // The replaced recognizer is ended, so its search and microphone don't stay alive.
                oldRecognizer.shutdown();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: [A, vNone, B] produces "public <item> = nameA | nameB;". vNone entries are skipped,
     * and the separator goes only before the second and later names.
     */
    private String getGrammar(List<VoiceSpell.VoiceSpellTypeEnum> voiceSpells) {
        String front = "#JSGF V1.0;\n" + "grammar menu;\n";
        StringBuilder sb = new StringBuilder(front);
        sb.append("public <item> = ");
        String separator = "";
        for (int i = 0; i < voiceSpells.size(); i++) {
            VoiceSpell.VoiceSpellTypeEnum voiceSpell = voiceSpells.get(i);
            if (voiceSpell != VoiceSpell.VoiceSpellTypeEnum.vNone) {
                String voiceSpellName = VoiceSpell.getVoiceSpellName(voiceSpell);
                sb.append(separator);
                sb.append(voiceSpellName);
                separator = " | ";
            }
        }
        sb.append(";");
        return sb.toString();
    }

    public void recognize(List<VoiceSpell.VoiceSpellTypeEnum> voiceSpells, int timeout) {
        // Any running search is cancelled first; an empty list leaves the recognizer idle.
        recognizer.cancel();
        if (voiceSpells.size() > 0) {
            recognizer.getDecoder().setJsgfString("spells", getGrammar(voiceSpells));
            // If the timeout passes with no result, onTimeout cancels the search.
            recognizer.startListening("spells", timeout);
        }
    }

    public void fakeRecognize() {
        // Starts and immediately cancels a search with a one-spell grammar
        List<VoiceSpell.VoiceSpellTypeEnum> spells = new ArrayList<VoiceSpell.VoiceSpellTypeEnum>() {
            {
                add(VoiceSpell.VoiceSpellTypeEnum.vShar_ognia);
            }
        };
        // Reuses the "spells" search name; recognize() always loads its own grammar before
        // listening, so this one does not carry over.
        recognizer.getDecoder().setJsgfString("spells", getGrammar(spells));
        recognizer.startListening("spells", 1);
        recognizer.cancel();
    }

    public void stop() {
        // Cancels the current search; the recognizer stays usable for later recognize calls.
        recognizer.cancel();
    }

    public void shutdown() {
        // Cancels any search before releasing the recognizer; it must not be used after this.
        recognizer.cancel();
        recognizer.shutdown();
    }
}
