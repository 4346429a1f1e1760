// Stand-in for the microphone of pocketsphinx-android (edu.cmu.pocketsphinx, not served by any
// registry): instead of sound it hears text phrases, e.g. from the host runner's "say WORDS" or a
// test. The SpeechRecognizer that is listening gets the phrase; its callbacks are posted to the
// main looper, so the caller then runs (idles) the main looper to deliver them.
package edu.cmu.pocketsphinx;

public final class Microphone {
    /** Guards the listening recognizer and the recognizers' search state. */
    static final Object LOCK = new Object();

    private static SpeechRecognizer listening;

    private Microphone() {
    }

    /**
     * Speaks {@code phrase} into the microphone; any thread may call this. Returns true if a
     * recognizer was listening and heard it, false if nobody listened or the phrase is blank.
     */
    public static boolean hear(String phrase) {
        synchronized (LOCK) {
            if (listening == null || phrase == null || phrase.trim().isEmpty())
                return false;
            listening.heard(phrase);
            return true;
        }
    }

    /** True while a recognizer is listening (between startListening and stop/cancel/shutdown). */
    public static boolean isListening() {
        synchronized (LOCK) {
            return listening != null;
        }
    }

    static void attach(SpeechRecognizer recognizer) {
        listening = recognizer;
    }

    static void detach(SpeechRecognizer recognizer) {
        if (listening == recognizer)
            listening = null;
    }
}
