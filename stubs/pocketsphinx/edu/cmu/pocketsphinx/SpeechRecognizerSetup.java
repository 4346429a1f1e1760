// Stand-in for pocketsphinx-android (edu.cmu.pocketsphinx), which no registry serves.
// Collects the decoder options. getRecognizer() checks that the acoustic model folder and the
// dictionary file are there (IOException otherwise) and builds a SpeechRecognizer, which
// recognizes text heard by Microphone; the options themselves are only kept.
package edu.cmu.pocketsphinx;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpeechRecognizerSetup {
    private final Map<String, Object> options = new LinkedHashMap<>();

    private SpeechRecognizerSetup() {
    }

    public static SpeechRecognizerSetup defaultSetup() {
        return new SpeechRecognizerSetup();
    }

    public SpeechRecognizerSetup setAcousticModel(File model) {
        options.put("-hmm", model);
        return this;
    }

    public SpeechRecognizerSetup setDictionary(File dictionary) {
        options.put("-dict", dictionary);
        return this;
    }

    public SpeechRecognizerSetup setRawLogDir(File dir) {
        options.put("-rawlogdir", dir);
        return this;
    }

    public SpeechRecognizerSetup setKeywordThreshold(float threshold) {
        options.put("-kws_threshold", threshold);
        return this;
    }

    public SpeechRecognizerSetup setBoolean(String key, boolean value) {
        options.put(key, value);
        return this;
    }

    public SpeechRecognizerSetup setFloat(String key, double value) {
        options.put(key, value);
        return this;
    }

    public SpeechRecognizer getRecognizer() throws IOException {
        Object hmm = options.get("-hmm");
        if (!(hmm instanceof File) || !((File) hmm).isDirectory())
            throw new IOException("acoustic model folder not found: " + hmm);
        Object dict = options.get("-dict");
        if (!(dict instanceof File) || !((File) dict).isFile())
            throw new IOException("dictionary not found: " + dict);
        return new SpeechRecognizer();
    }
}
