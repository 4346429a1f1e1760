/*
 * Builds a spell's description text. A chain of sp and p calls stores the spell points and named
 * parameters. getDesc then expands each {TAG} placeholder in the DESC parameter by passing the tag
 * and its stored value to decodeTag. decodeTag turns the value into Russian text and uses
 * getPlural with the word forms in tagEndsMap to pick the noun form for a count. getI and getF
 * read raw parameters back by name.
 */
package Common.Spells;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DescrParams
{
    /**
     * Word forms per tag, ordered as the form for counts ending in 1, the form for counts ending
     * in 2 to 4, and the form for everything else. A tag missing here gets an empty suffix from
     * getTagPlural.
     */
    private static final Map<String, String[]> tagEndsMap = new HashMap<String, String[]>()
    {{
        put("FB", new String[]{"искру", "искры", "искр"});
        put("M", new String[]{"хода", "ходов", "ходов"});
        put("SH", new String[]{"скверну", "скверны", "скверны"});
        put("E", new String[]{"енергию", "енергии", "енергии"});
        put("HP", new String[]{"жизнь", "жизни", "жизни"});
        put("MP", new String[]{"ману", "маны", "маны"});
    }};

    private int sp = 0;
    /**
     * Keeps insertion order and is keyed by tag name, so a later p call with the same name
     * replaces the earlier value. Values keep the type they were passed with, and decodeTag casts
     * them back, so each tag must be stored with the type its branch expects.
     */
    private Map<String, Object> pMap = new LinkedHashMap<String, Object>();
    /**
     * The reluctant match makes each placeholder stop at the first closing brace, and group 1
     * holds the tag name.
     */
    private Pattern pattern = Pattern.compile("\\{(.*?)\\}");

    public DescrParams()
    {
    }

    public DescrParams sp(float value)
    {
        // Rounds to the nearest integer, so 2.5 becomes 3 and 2.4 becomes 2.
        sp = Math.round(value);
        return this;
    }

    public DescrParams p(String name, Float value)
    {
        pMap.put(name, value);
        return this;
    }

    public DescrParams p(String name, Integer value)
    {
        pMap.put(name, value);
        return this;
    }

    public DescrParams p(String name, String value)
    {
        pMap.put(name, value);
        return this;
    }

    public DescrParams p(String name, SpellHelper.SpellTypeEnum spellType)
    {
        pMap.put(name, spellType);
        return this;
    }

    /**
     * The last two digits choose the form. Values 11 to 19 use the third form; otherwise the last
     * digit decides, with 1 giving the first form and 2 to 4 the second. For example, 21 gives
     * aEnd[0], and 112 gives aEnd[2] because 112 % 100 is 12.
     */
    public String getPlural(int n, String[] aEnd)
    {
        //aEnd - [1, 2, 5]

        n = n % 100;
        String sEnd;
        if ((n >= 11) && (n <= 19))
            sEnd = aEnd[2];
        else
        {
            int i = n % 10;
            switch (i)
            {
                case (1):
                    sEnd = aEnd[0];
                    break;
                case (2):
                case (3):
                case (4):
                    sEnd = aEnd[1];
                    break;
                default:
                    sEnd = aEnd[2];
            }
        }
        return sEnd;
    }

    private String[] getTagEnds(String tag)
    {
        return (tagEndsMap.containsKey(tag) ? tagEndsMap.get(tag) : null);
    }

    private String getTagPlural(String tag, int val)
    {
        String[] aEnd = getTagEnds(tag);

        return (aEnd != null ? getPlural(val, aEnd) : "");
    }

    private String applyColor(String val, String color)
    {
        return String.format("[%s]%s[]", color, val);
    }

    /**
     * Each branch casts the value to the type that tag needs, so a value of another type throws
     * ClassCastException. For FB, SH, E and N, a missing value yields a bare word instead of a
     * count.
     */
    private String decodeTag(String tag, Object tObj)
    {
        String tagValue;

        if (tag.equals("DESC"))
        {
            tagValue = (String) tObj;
        } else if (tag.equals("DMG") || tag.equals("DMG1"))
        {
            tagValue = (String.format("%d урона", (Integer) tObj));
        } else if (tag.equals("DMGs"))
        {
            tagValue = (String.format("%s урона", (String) tObj));
        } else if (tag.equals("HP"))
        {
            tagValue = (String.format("%d %s", tObj, getTagPlural(tag, (Integer) tObj)));
        } else if (tag.equals("MP"))
        {
            tagValue = (String.format("%d %s", tObj, getTagPlural(tag, (Integer) tObj)));
        } else if (tag.equals("FB") || tag.equals("FB1") || tag.equals("FB2"))
        {
            tagValue = (tObj == null ? getTagPlural("FB", 1) : String.format("%d %s", tObj, getTagPlural("FB", (Integer) tObj)));
        } else if (tag.equals("SH"))
        {
            tagValue = (tObj == null ? String.format("скверна") : String.format("%d %s", tObj, getTagPlural(tag, (Integer) tObj)));
        } else if (tag.equals("E") || tag.equals("E1"))
        {
            tagValue = (tObj == null ? String.format("энергия") : String.format("%d %s", tObj, getTagPlural("E", (Integer) tObj)));
        } else if (tag.equals("N") || tag.equals("N1"))
        {
            tagValue = (tObj == null ? String.format("сила земли") : String.format("%d силы земли", (Integer) tObj));
        } else if (tag.equals("M"))
        {
            tagValue = (String.format("%d %s", tObj, getTagPlural(tag, (Integer) tObj)));
        } else if (tag.equals("PERC"))
        {
            // The percentage is stored as a fraction, so 0.25f prints as 25%.
            tagValue = (String.format("%d%%", Math.round((Float) tObj * 100)));
        } else if (tag.equals("BUFF"))
        {
            tagValue = (String.format("%s", (String) tObj));
        } else if (tag.equals("SPELL") || tag.equals("SPELL1"))
        {
            tagValue = (String.format("%s", VoiceSpell.getVoiceSpellTitleBySpellType((SpellHelper.SpellTypeEnum) tObj)));
        } else
        {
            // One unknown placeholder aborts expansion of the whole description, so every tag used
            // in DESC must be one of the names above.
            throw new IllegalStateException("Unknown tag : " + tag);
        }

        return tagValue;
    }

    public int getSP()
    {
        return sp;
    }

    /**
     * Returns null when no DESC was set. Each pass replaces the first remaining placeholder and
     * rescans the new string from the start, so braces inside an inserted value are expanded as a
     * tag too.
     */
    public String getDesc()
    {
        String desc = (String) pMap.get("DESC");

        if (desc != null)
        {
            Matcher matcher = pattern.matcher(desc);
            while (matcher.find())
            {
                String tag = matcher.group(1);
                String tagValue;

                // A tag with no stored parameter is decoded with a null value.
                Object tObj = null;
                if (pMap.containsKey(tag))
                    tObj = pMap.get(tag);

                tagValue = decodeTag(tag, tObj);

                desc = matcher.replaceFirst(tagValue);

                // A new matcher is required because desc is now a different string, and the old
                // matcher still scans the previous text.
                matcher = pattern.matcher(desc);
            }
        }
        return desc;
    }

    public Integer getI(String mapId)
    {
        return (Integer) pMap.get(mapId);
    }

    /**
     * The result is unboxed, so an unknown name throws NullPointerException, whereas getI returns
     * null in that case.
     */
    public float getF(String mapId)
    {
        return (Float) pMap.get(mapId);
    }
}
