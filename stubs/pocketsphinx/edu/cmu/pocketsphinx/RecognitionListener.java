// Stand-in for pocketsphinx-android (edu.cmu.pocketsphinx), which no registry serves.
// The recognizer's callbacks. SpeechRecognizer calls them on the Android main thread.
package edu.cmu.pocketsphinx;

public interface RecognitionListener {

    void onBeginningOfSpeech();

    void onEndOfSpeech();

    /** A hypothesis while speech goes on. May be null. */
    void onPartialResult(Hypothesis hypothesis);

    /** The final hypothesis after SpeechRecognizer.stop(); null if nothing was recognized. */
    void onResult(Hypothesis hypothesis);

    void onError(Exception e);

    /** Nothing was heard within the timeout given to startListening. */
    void onTimeout();
}
