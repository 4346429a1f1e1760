/*
 * Maps spoken spell words to game spell types and back. Each VoiceSpellTypeEnum constant has a
 * fixed underscore-joined name from getVoiceSpellName. Its title is that name with spaces in place
 * of underscores, and spellLinkMap may link it to a SpellHelper.SpellTypeEnum. Lookups by name,
 * title or spell type scan the enum constants in declaration order and return the first match, so
 * constant order decides ties. All members are static, and the map is filled once when the class
 * loads.
 */
package Common.Spells;

import java.util.HashMap;
import java.util.Map;

public class VoiceSpell {

    /**
     * Links each voice constant to its spell type through a double-brace initializer. vNone and
     * vProkliatieBezdny have no entry, so getSpellByVoiceSpell yields steNone for both.
     */
    private static final Map<VoiceSpellTypeEnum, SpellHelper.SpellTypeEnum> spellLinkMap = new HashMap<>() {{
        put(VoiceSpellTypeEnum.vShar_ognia, SpellHelper.SpellTypeEnum.steFireBall);
        put(VoiceSpellTypeEnum.vOgnennaya_gliba, SpellHelper.SpellTypeEnum.steFireLump);
        put(VoiceSpellTypeEnum.vUdarLavy, SpellHelper.SpellTypeEnum.steRay);
        put(VoiceSpellTypeEnum.vOgnenniy_shit, SpellHelper.SpellTypeEnum.steFireShield);
        put(VoiceSpellTypeEnum.vPlamia, SpellHelper.SpellTypeEnum.steFlame);
        put(VoiceSpellTypeEnum.vStrelaTmy, SpellHelper.SpellTypeEnum.steShadowBolt);
        put(VoiceSpellTypeEnum.vParazit, SpellHelper.SpellTypeEnum.stePest);
        put(VoiceSpellTypeEnum.vSglaz, SpellHelper.SpellTypeEnum.steEvilEye);
        put(VoiceSpellTypeEnum.vLihoradka, SpellHelper.SpellTypeEnum.steFever);
        put(VoiceSpellTypeEnum.vShitTeney, SpellHelper.SpellTypeEnum.steShadowShield);
        put(VoiceSpellTypeEnum.vRitual, SpellHelper.SpellTypeEnum.steRitual);
        put(VoiceSpellTypeEnum.vMolniya, SpellHelper.SpellTypeEnum.steLighting);
        put(VoiceSpellTypeEnum.vEnergoUdar, SpellHelper.SpellTypeEnum.steEnergyStrike);
        put(VoiceSpellTypeEnum.vZvezda, SpellHelper.SpellTypeEnum.steStar);
        put(VoiceSpellTypeEnum.vGrom, SpellHelper.SpellTypeEnum.steThunder);
        put(VoiceSpellTypeEnum.vEnergoBlok, SpellHelper.SpellTypeEnum.steEnergyShield);
        put(VoiceSpellTypeEnum.vRazriad, SpellHelper.SpellTypeEnum.steDischarge);
        put(VoiceSpellTypeEnum.vIscelenie, SpellHelper.SpellTypeEnum.steHeal);
        put(VoiceSpellTypeEnum.vVostanovlenie, SpellHelper.SpellTypeEnum.steRenew);
        put(VoiceSpellTypeEnum.vSpasenie, SpellHelper.SpellTypeEnum.steSalvation);
        put(VoiceSpellTypeEnum.vYadovitiyShip, SpellHelper.SpellTypeEnum.stePoison);
        put(VoiceSpellTypeEnum.vLoza, SpellHelper.SpellTypeEnum.steNatureShield);
        put(VoiceSpellTypeEnum.vGarmoniya, SpellHelper.SpellTypeEnum.steRainbow);
        put(VoiceSpellTypeEnum.vZaryadMani, SpellHelper.SpellTypeEnum.steManaCharge);
        put(VoiceSpellTypeEnum.vOchishenie, SpellHelper.SpellTypeEnum.steDispel);
        put(VoiceSpellTypeEnum.vOpustoshenie, SpellHelper.SpellTypeEnum.stePurge);
        put(VoiceSpellTypeEnum.vIstoshenie, SpellHelper.SpellTypeEnum.steManaSteal);
        put(VoiceSpellTypeEnum.vShitVody, SpellHelper.SpellTypeEnum.steWaterShield);
    }};

    /**
     * Declaration order matters because the reverse lookups stop at the first constant whose
     * mapped spell matches, and vNone comes first.
     */
    public enum VoiceSpellTypeEnum {
        vNone,
        vShar_ognia,
        vOgnennaya_gliba,
        vUdarLavy,
        vOgnenniy_shit,
        vPlamia,
        vStrelaTmy,
        vParazit,
        vSglaz,
        vLihoradka,
        vProkliatieBezdny,
        vShitTeney,
        vRitual,
        vMolniya,
        vEnergoUdar,
        vZvezda,
        vGrom,
        vEnergoBlok,
        vRazriad,
        vIscelenie,
        vVostanovlenie,
        vSpasenie,
        vYadovitiyShip,
        vLoza,
        vGarmoniya,
        vZaryadMani,
        vOchishenie,
        vOpustoshenie,
        vIstoshenie,
        vShitVody
    }

    /**
     * Each current constant has its own case, so the empty-string default is reached only by a
     * constant with no case here. Passing null throws NullPointerException from the switch.
     */
    public static String getVoiceSpellName(VoiceSpellTypeEnum voiceSpellType) {
        return switch (voiceSpellType) {
            case vNone -> "без_имени";
            case vShar_ognia -> "шар_огня";
            case vOgnennaya_gliba -> "огненная_глыба";
            case vUdarLavy -> "удар_лавы";
            case vOgnenniy_shit -> "огненный_щит";
            case vPlamia -> "ярость_огня";
            case vStrelaTmy -> "стрела_тьмы";
            case vParazit -> "паразит";
            case vSglaz -> "сглаз";
            case vLihoradka -> "лихорадка";
            case vProkliatieBezdny -> "проклятие_бездны";
            case vShitTeney -> "щит_теней";
            case vRitual -> "ритуал";
            case vMolniya -> "молния";
            case vEnergoUdar -> "энерго_удар";
            case vZvezda -> "звезда";
            case vGrom -> "гром";
            case vEnergoBlok -> "энерго_блок";
            case vRazriad -> "разряд";
            case vIscelenie -> "лечение";
            case vVostanovlenie -> "восстановление";
            case vSpasenie -> "спасение";
            case vLoza -> "лоза";
            case vYadovitiyShip -> "ядовитый_шип";
            case vGarmoniya -> "радуга";
            case vIstoshenie -> "истощение";
            case vOpustoshenie -> "опустошение";
            case vOchishenie -> "очищение";
            case vZaryadMani -> "заряд_маны";
            case vShitVody -> "щит_воды";
            default -> "";
        };
    }

    /**
     * Falls back to steNone for any constant absent from spellLinkMap; for example,
     * vProkliatieBezdny gives steNone.
     */
    public static SpellHelper.SpellTypeEnum getSpellByVoiceSpell(VoiceSpellTypeEnum voiceSpellType) {
        return spellLinkMap.containsKey(voiceSpellType) ? spellLinkMap.get(voiceSpellType) : SpellHelper.SpellTypeEnum.steNone;
    }

    /**
     * Builds the title by replacing every underscore in the name with a space, so a two-part name
     * becomes two words.
     */
    public static String getVoiceSpellTitle(VoiceSpellTypeEnum voiceSpellType) {
        return getVoiceSpellName(voiceSpellType).replace('_', ' ');
    }

    /**
     * Compares the input exactly and case-sensitively against each constant's name. An unknown or
     * null input gives vNone, as does vNone's own name, so callers cannot tell those cases apart.
     */
    public static VoiceSpellTypeEnum getSpellTypeByVoiceName(String spellVoiceName) {
        for (VoiceSpellTypeEnum vste: VoiceSpellTypeEnum.values()) {
            if (getVoiceSpellName(vste).equals(spellVoiceName)) {
                return vste;
            }
        }
        return VoiceSpellTypeEnum.vNone;
    }

    /**
     * Runs the same search as getSpellTypeByVoiceName but compares against titles, which have
     * spaces instead of underscores. An unmatched title also gives vNone.
     */
    public static VoiceSpellTypeEnum getSpellTypeByVoiceTitle(String spellVoiceTitle) {
        for (VoiceSpellTypeEnum vste: VoiceSpellTypeEnum.values()) {
            if (getVoiceSpellTitle(vste).equals(spellVoiceTitle)) {
                return vste;
            }
        }
        return VoiceSpellTypeEnum.vNone;
    }

    /**
     * Scans the constants in order. Unmapped constants report steNone and vNone is first, so
     * passing steNone returns vNone rather than null.
     */
    public static VoiceSpellTypeEnum getVoiceSpellBySpellType(SpellHelper.SpellTypeEnum spellType) {
        for (VoiceSpellTypeEnum voiceSpellType : VoiceSpellTypeEnum.values()) {
            if (getSpellByVoiceSpell(voiceSpellType) == spellType) {
                return voiceSpellType;
            }
        }

        // Reached only for a spell type that no constant maps to.
        return null;
    }

    /**
     * Runs the same scan as getVoiceSpellBySpellType but returns the title instead; for steNone
     * this is the title of vNone.
     */
    public static String getVoiceSpellTitleBySpellType(SpellHelper.SpellTypeEnum spellType) {
        for (VoiceSpellTypeEnum voiceSpellType : VoiceSpellTypeEnum.values()) {
            if (getSpellByVoiceSpell(voiceSpellType) == spellType) {
                return getVoiceSpellTitle(voiceSpellType);
            }
        }

        return null;
    }
}
