// Stand-in for pocketsphinx-android (edu.cmu.pocketsphinx), which no registry serves.
// A recognition result: the grammar alternative that matched what the microphone heard.
package edu.cmu.pocketsphinx;

public class Hypothesis {
    private final String hypstr;

    Hypothesis(String hypstr) {
        this.hypstr = hypstr;
    }

    public String getHypstr() {
        return hypstr;
    }

    @Override
    public String toString() {
        return hypstr;
    }
}
