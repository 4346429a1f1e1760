// Stand-in for pocketsphinx-android (edu.cmu.pocketsphinx), which no registry serves.
// Listens on Microphone, which hears text phrases instead of sound. While a search is active, a
// heard phrase gives onBeginningOfSpeech, onPartialResult (only if the phrase says one of the
// search grammar's alternatives) and onEndOfSpeech; stop() then gives onResult with that
// hypothesis, or null if the phrase matched nothing or nothing was heard. onTimeout comes when
// nothing is heard within the timeout. cancel() ends the search without a result.
// Threading: any thread may call the methods (and Microphone.hear); every listener callback is
// posted to a Handler on the main looper, the timeout with postDelayed. A callback of a search that
// was stopped or cancelled before it ran is dropped (the final onResult of stop() is kept).
package edu.cmu.pocketsphinx;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeechRecognizer {
    private final Decoder decoder = new Decoder();
    private final List<RecognitionListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Guarded by Microphone.LOCK.
    private Object search;             // token of the active search, null when not listening
    private List<String> alternatives; // grammar of the active search
    private Hypothesis hypothesis;     // of the last phrase heard in the active search
    private Runnable timeoutTask;
    private boolean shutDown;

    SpeechRecognizer() {
    }

    public void addListener(RecognitionListener listener) {
        listeners.add(listener);
    }

    public Decoder getDecoder() {
        return decoder;
    }

    /**
     * Starts listening with the grammar set for {@code searchName}. After {@code timeout} ms without
     * speech onTimeout is called; a negative timeout means none. Returns false if already listening.
     */
    public boolean startListening(String searchName, int timeout) {
        synchronized (Microphone.LOCK) {
            if (shutDown)
                throw new IllegalStateException("recognizer is shut down");
            if (search != null)
                return false;
            List<String> grammar = decoder.getSearch(searchName);
            if (grammar == null)
                throw new IllegalArgumentException("no such search: " + searchName);
            final Object token = new Object();
            search = token;
            alternatives = grammar;
            hypothesis = null;
            if (timeout >= 0) {
                timeoutTask = () -> {
                    if (isActive(token))
                        for (RecognitionListener l : listeners)
                            l.onTimeout();
                };
                mainHandler.postDelayed(timeoutTask, timeout);
            }
            Microphone.attach(this);
            return true;
        }
    }

    /** Stops listening; onResult then gets the hypothesis of the last phrase heard (or null). */
    public boolean stop() {
        final Hypothesis result;
        synchronized (Microphone.LOCK) {
            if (search == null)
                return false;
            result = hypothesis;
            end();
        }
        mainHandler.post(() -> {
            for (RecognitionListener l : listeners)
                l.onResult(result);
        });
        return true;
    }

    /** Stops listening without a result. */
    public boolean cancel() {
        synchronized (Microphone.LOCK) {
            if (search == null)
                return false;
            end();
            return true;
        }
    }

    /** Ends the recognizer; it must not be used afterwards. */
    public void shutdown() {
        synchronized (Microphone.LOCK) {
            if (search != null)
                end();
            shutDown = true;
        }
    }

    /** Called by Microphone.hear with Microphone.LOCK held, only while this recognizer listens. */
    void heard(String phrase) {
        final Object token = search;
        String match = Decoder.match(alternatives, phrase);
        final Hypothesis hyp = match == null ? null : new Hypothesis(match);
        hypothesis = hyp;
        if (timeoutTask != null) {
            // Speech was heard: no timeout for this search any more.
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        mainHandler.post(() -> {
            if (isActive(token))
                for (RecognitionListener l : listeners)
                    l.onBeginningOfSpeech();
        });
        if (hyp != null)
            mainHandler.post(() -> {
                if (isActive(token))
                    for (RecognitionListener l : listeners)
                        l.onPartialResult(hyp);
            });
        mainHandler.post(() -> {
            if (isActive(token))
                for (RecognitionListener l : listeners)
                    l.onEndOfSpeech();
        });
    }

    private boolean isActive(Object token) {
        synchronized (Microphone.LOCK) {
            return search == token;
        }
    }

    private void end() {
        search = null;
        alternatives = null;
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        Microphone.detach(this);
    }
}
