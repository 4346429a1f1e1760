// Stand-in for pocketsphinx-android (edu.cmu.pocketsphinx), which no registry serves.
// Keeps one JSGF grammar per search name. Only the simple form is understood:
//   #JSGF V1.0; grammar NAME; public <RULE> = alt1 | alt2 | ... ;
// where each alternative is a plain word sequence. match() finds the alternative a heard phrase
// says (case, whitespace and '_' versus ' ' are ignored) and returns it as written in the grammar.
package edu.cmu.pocketsphinx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Decoder {
    private static final Pattern PUBLIC_RULE =
            Pattern.compile("public\\s*<[^>]+>\\s*=([^;]*);", Pattern.DOTALL);

    private final Map<String, List<String>> searches = new ConcurrentHashMap<>();

    Decoder() {
    }

    /** Parses the grammar and stores it as search {@code name}, replacing an earlier one. */
    public void setJsgfString(String name, String jsgf) {
        searches.put(name, parseAlternatives(jsgf));
    }

    /**
     * The alternatives of the public rule; throws IllegalArgumentException on another form, as a
     * rule without its closing ';' or with an empty alternative beside a '|'.
     */
    static List<String> parseAlternatives(String jsgf) {
        if (jsgf == null || !jsgf.trim().startsWith("#JSGF"))
            throw new IllegalArgumentException("not a JSGF grammar (no #JSGF header): " + jsgf);
        Matcher m = PUBLIC_RULE.matcher(jsgf);
        if (!m.find())
            throw new IllegalArgumentException("JSGF grammar has no public rule: " + jsgf);
        List<String> alternatives = new ArrayList<>();
        String body = m.group(1).trim();
        if (body.isEmpty())
            return Collections.emptyList();
        for (String alt : body.split("\\|", -1)) {
            String words = alt.trim().replaceAll("\\s+", " ");
            if (words.isEmpty())
                throw new IllegalArgumentException("JSGF rule has an empty alternative: " + jsgf);
            alternatives.add(words);
        }
        return Collections.unmodifiableList(alternatives);
    }

    /** The grammar's alternatives of search {@code name}, or null if there is no such search. */
    List<String> getSearch(String name) {
        return searches.get(name);
    }

    /** The alternative of {@code alternatives} that {@code phrase} says, or null. */
    static String match(List<String> alternatives, String phrase) {
        String heard = normalize(phrase);
        if (heard.isEmpty())
            return null;
        for (String alt : alternatives)
            if (normalize(alt).equals(heard))
                return alt;
        return null;
    }

    static String normalize(String s) {
        return s == null ? "" : s.replace('_', ' ').trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }
}
