/*
 * Static lookup tables and predicates that classify spells: which school each belongs to, and
 * whether it targets the caster's side, is a shield, is a super spell or can be selected. They
 * also give the spell a buff type stems from and the hit type that a cast or a stat change shows.
 * Most predicates read one of the private lists. isSelfCastSpell drives havePrepare,
 * getTargetSide, isPositiveBuff and the spell form of getHitType, so editing selfCastSpells
 * changes all four at once. getRecomendedSpells builds a SpellMap of spell counts for each
 * personage type.
 */
package Common.Spells;

import Common.UserPersonage.Personage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//##########################################################################################
public class SpellHelper {

    //######################################################################################
    public enum SpellTypeEnum {
        /**
         * steNone is ordinal 0 and is in both selfCastSpells and notAvaSpells, so it counts as a
         * self-cast spell yet never appears in getAvaSpells.
         */
        steNone,
        //---------------------
        steFireBall,
        steFireLump,
        steRay,
        steFireShield,
        steFlame,
        //---------------------
        steShadowBolt,
        stePest,
        steFever,
        steEvilEye,
        steShadowShield,
        steRitual,
        //---------------------
        steEnergyStrike,
        steStar,
        steLighting,
        steThunder,
        steEnergyShield,
        steDischarge,
        //---------------------
        steHeal,
        steRenew,
        steSalvation,
        steNatureShield,
        steRainbow,
        //---------------------
        stePoison,
        //---------------------
        steManaCharge,
        steManaSteal,
        steDispel,
        stePurge,
        steWaterShield,
        //---------------------
        steFireShieldReturn,
        steNatureShieldHeal,
        steRestoreMp,
        stePestReturn
    }

    //######################################################################################
    public enum SchoolOfMagic {
        /**
         * Returned by both getSchool overloads when no school list or personage type matches.
         */
        somNone,
        somFire,
        somShadow,
        somEnergy,
        somNature,
        somWater
    }

    //######################################################################################
    //
    // ПРИВЕРЖЕННОСТЬ
    //
    private static final Map<SchoolOfMagic,List<SpellTypeEnum>> schoolSpells = new HashMap<SchoolOfMagic,List<SpellTypeEnum>>() {{
        // Each school lists the spells that getSchool reports for it; all five schools are filled
        // here, so getSchool's lookups never get a null list. stePoison is listed under nature
        // although the enum gives it its own group. A spell placed in two lists would resolve to
        // whichever school getSchool tests first.
        put(SchoolOfMagic.somFire, Arrays.asList(
                SpellTypeEnum.steFireLump,
                SpellTypeEnum.steFireBall,
                SpellTypeEnum.steRay,
                SpellTypeEnum.steFireShield,
                SpellTypeEnum.steFireShieldReturn,
                SpellTypeEnum.steFlame
        ));
        put(SchoolOfMagic.somShadow, Arrays.asList(
                SpellTypeEnum.steShadowBolt,
                SpellTypeEnum.stePest,
                SpellTypeEnum.stePestReturn,
                SpellTypeEnum.steFever,
                SpellTypeEnum.steEvilEye,
                SpellTypeEnum.steShadowShield,
                SpellTypeEnum.steRitual
        ));
        put(SchoolOfMagic.somEnergy, Arrays.asList(
                SpellTypeEnum.steEnergyStrike,
                SpellTypeEnum.steLighting,
                SpellTypeEnum.steThunder,
                SpellTypeEnum.steStar,
                SpellTypeEnum.steEnergyShield,
                SpellTypeEnum.steDischarge
        ));
        put(SchoolOfMagic.somNature, Arrays.asList(
                SpellTypeEnum.steHeal,
                SpellTypeEnum.steRenew,
                SpellTypeEnum.stePoison,
                SpellTypeEnum.steSalvation,
                SpellTypeEnum.steNatureShield,
                SpellTypeEnum.steNatureShieldHeal,
                SpellTypeEnum.steRainbow
        ));
        put(SchoolOfMagic.somWater, Arrays.asList(
                SpellTypeEnum.steManaCharge,
                SpellTypeEnum.stePurge,
                SpellTypeEnum.steManaSteal,
                SpellTypeEnum.steDispel,
                SpellTypeEnum.steWaterShield
        ));
    }};

    //######################################################################################
    //
    // СПИСОК ЗАКЛИНАНИЙ, КОТОРЫЕ БЬЮТ ПО СВОИМ
    //
    private static final List<SpellTypeEnum> selfCastSpells = Arrays.asList(
            SpellTypeEnum.steNone,
            SpellTypeEnum.steFireShield,
            SpellTypeEnum.steShadowShield,
            SpellTypeEnum.steEnergyShield,
            SpellTypeEnum.steNatureShield,
            SpellTypeEnum.steWaterShield,
            SpellTypeEnum.steHeal,
            SpellTypeEnum.steRenew,
            SpellTypeEnum.steSalvation,
            SpellTypeEnum.steRainbow,
            SpellTypeEnum.steManaCharge,
            SpellTypeEnum.steDispel,
            SpellTypeEnum.steNatureShieldHeal,
            SpellTypeEnum.steRestoreMp
    );


    //######################################################################################
    //
    // ЩИТОВЫЕ ЗАКЛИНАНИЯ
    //
    private static final List<SpellTypeEnum> shieldSpells = Arrays.asList(
            SpellTypeEnum.steFireShield,
            SpellTypeEnum.steShadowShield,
            SpellTypeEnum.steEnergyShield,
            SpellTypeEnum.steNatureShield,
            SpellTypeEnum.steWaterShield
    );

    //######################################################################################
    //
    // ЗАРЕЗЕРВИРОВАННЫЕ ЗАКЛИНАНИЯ
    //
    private static final List<SpellTypeEnum> notAvaSpells = Arrays.asList(
            SpellTypeEnum.steNone,
            SpellTypeEnum.steFireShieldReturn,
            SpellTypeEnum.stePestReturn,
            SpellTypeEnum.steNatureShieldHeal,
            SpellTypeEnum.steRestoreMp,
            SpellTypeEnum.stePest
    );

    //######################################################################################
    private static final Map<Buff.BuffTypeEnum, SpellTypeEnum> buffSpellMap = new HashMap<Buff.BuffTypeEnum,SpellTypeEnum>() {{
        // Buff types absent from this map, such as pteTesla, resolve to steNone in getSpellByBuff.
        // pteNature maps to steHeal, so that buff takes on heal's self-cast classification.
        put(Buff.BuffTypeEnum.pteFire, SpellTypeEnum.steFireBall);
        put(Buff.BuffTypeEnum.pteEnergy, SpellTypeEnum.steEnergyStrike);
        put(Buff.BuffTypeEnum.pteShadow, SpellTypeEnum.steShadowBolt);
        put(Buff.BuffTypeEnum.pteNature, SpellTypeEnum.steHeal);
        put(Buff.BuffTypeEnum.pteFireShield, SpellTypeEnum.steFireShield);
        put(Buff.BuffTypeEnum.pteShadowShield, SpellTypeEnum.steShadowShield);
        put(Buff.BuffTypeEnum.pteWaterShield, SpellTypeEnum.steWaterShield);
        put(Buff.BuffTypeEnum.pteEnergyShield, SpellTypeEnum.steEnergyShield);
        put(Buff.BuffTypeEnum.pteNatureShield, SpellTypeEnum.steNatureShield);
        put(Buff.BuffTypeEnum.pteFever, SpellTypeEnum.steFever);
        put(Buff.BuffTypeEnum.pteEvilEye, SpellTypeEnum.steEvilEye);
        put(Buff.BuffTypeEnum.ptePest, SpellTypeEnum.stePest);
        put(Buff.BuffTypeEnum.pteRitual, SpellTypeEnum.steRitual);
        put(Buff.BuffTypeEnum.pteRenew, SpellTypeEnum.steRenew);
        put(Buff.BuffTypeEnum.pteSalvation, SpellTypeEnum.steSalvation);
        put(Buff.BuffTypeEnum.pteRainbow, SpellTypeEnum.steRainbow);
        put(Buff.BuffTypeEnum.ptePoison, SpellTypeEnum.stePoison);
        put(Buff.BuffTypeEnum.pteManaCharge, SpellTypeEnum.steManaCharge);
    }};

    //######################################################################################
    public static boolean isSuperSpell(SpellTypeEnum spellType) {
        // A new list is built on every call; a null argument is simply not contained and gives
        // false.
        return Arrays.asList(SpellTypeEnum.steFlame,
                             SpellTypeEnum.steDischarge,
                             SpellTypeEnum.steRitual,
                             SpellTypeEnum.stePoison,
                             SpellTypeEnum.steRainbow)
                .contains(spellType);
    }

    //######################################################################################
    public static SchoolOfMagic getSchool(SpellTypeEnum spellType) {
        // Schools are tested in the fixed order fire, shadow, energy, nature, water. A spell found
        // in none of them, such as steNone or steRestoreMp, gives somNone. Example: stePoison
        // misses the fire, shadow and energy lists and matches nature.
        return  (schoolSpells.get(SchoolOfMagic.somFire).contains(spellType))   ? SchoolOfMagic.somFire :
                (schoolSpells.get(SchoolOfMagic.somShadow).contains(spellType)) ? SchoolOfMagic.somShadow :
                (schoolSpells.get(SchoolOfMagic.somEnergy).contains(spellType)) ? SchoolOfMagic.somEnergy :
                (schoolSpells.get(SchoolOfMagic.somNature).contains(spellType)) ? SchoolOfMagic.somNature :
                (schoolSpells.get(SchoolOfMagic.somWater).contains(spellType))  ? SchoolOfMagic.somWater :
                SchoolOfMagic.somNone;
    }

    //######################################################################################
    public static boolean havePrepare(SpellTypeEnum spellType) {
        // A spell needs a preparation step exactly when it is not self-cast, so steFireBall has
        // one and steHeal does not.
        return !isSelfCastSpell(spellType);
    }

    //######################################################################################
    public static boolean isSelfCastSpell(SpellTypeEnum spellType) {
        return selfCastSpells.contains(spellType);
    }

    //######################################################################################
    public static boolean getTargetSide(SpellTypeEnum spellType, boolean side) {
        // side is the caster's side flag: offensive spells return the opposite flag and self-cast
        // spells keep it. Example: caster side true with steFireBall gives false, while with
        // steHeal it gives true.
        return (!isSelfCastSpell(spellType) ? !side : side);
    }

    //######################################################################################
    public static boolean isShieldSpell(SpellTypeEnum spellType) {
        // Only the five school shields count; the follow-up spells steFireShieldReturn and
        // steNatureShieldHeal are not shields here.
        return shieldSpells.contains(spellType);
    }

    //######################################################################################
    public static boolean isAvaSpell(SpellTypeEnum spellType) {
        // Availability is the complement of notAvaSpells, so any spell added to the enum is
        // available unless it is listed there. stePest is excluded even though it belongs to the
        // shadow school.
        return !notAvaSpells.contains(spellType);
    }

    //######################################################################################
    public static List<SpellTypeEnum> getAvaSpells() {
        List<SpellTypeEnum> list = new ArrayList<>();
        // Walks the enum in declaration order, so the result keeps ordinal order; steFireBall
        // comes first because steNone is filtered out.
        for (SpellTypeEnum spellType : SpellTypeEnum.values()) {
            if (isAvaSpell(spellType))
                list.add(spellType);
        }
        return list;
    }

    //######################################################################################
    public static SpellMap getRecomendedSpells(Personage.PersTypeEnum persType) {
        // Each call returns a fresh SpellMap. A personage type without a case leaves it empty, and
        // a null type throws NullPointerException at the switch.
        SpellMap spellMap = new SpellMap();
        switch (persType) {
            case cteDriada:
                // Values are copy counts that SpellMap.toList expands in the order of these set
                // calls. This Driada set totals 13 entries; the FireGirl set totals 11, Raven 12,
                // Tesla 12 and Medusa 13.
                spellMap.set(SpellTypeEnum.steFireBall, 1);
                spellMap.set(SpellTypeEnum.steRay, 2);
                spellMap.set(SpellTypeEnum.steNatureShield, 2);
                spellMap.set(SpellTypeEnum.steHeal, 1);
                spellMap.set(SpellTypeEnum.steRenew, 1);
                spellMap.set(SpellTypeEnum.steSalvation, 1);
                spellMap.set(SpellTypeEnum.steWaterShield, 1);
                spellMap.set(SpellTypeEnum.steRainbow, 1);
                spellMap.set(SpellTypeEnum.stePoison, 2);
                spellMap.set(SpellTypeEnum.steDispel, 1);
                break;
            case cteFireGirl:
                spellMap.set(SpellTypeEnum.steFireBall, 3);
                spellMap.set(SpellTypeEnum.steFireLump, 2);
                spellMap.set(SpellTypeEnum.steFireShield, 2);
                spellMap.set(SpellTypeEnum.steFlame, 1);
                spellMap.set(SpellTypeEnum.steHeal,1);
                spellMap.set(SpellTypeEnum.steManaCharge, 1);
                spellMap.set(SpellTypeEnum.steDispel,1);
                break;
            case cteRaven:
                spellMap.set(SpellTypeEnum.steShadowBolt, 3);
                spellMap.set(SpellTypeEnum.steEvilEye, 2);
                spellMap.set(SpellTypeEnum.steFever, 2);
                spellMap.set(SpellTypeEnum.steShadowShield, 1);
                spellMap.set(SpellTypeEnum.steRitual, 1);
                spellMap.set(SpellTypeEnum.steHeal,1);
                spellMap.set(SpellTypeEnum.steManaCharge, 1);
                spellMap.set(SpellTypeEnum.steDispel,1);
                break;
            case cteTesla:
                spellMap.set(SpellTypeEnum.steEnergyStrike, 2);
                spellMap.set(SpellTypeEnum.steLighting, 2);
                spellMap.set(SpellTypeEnum.steThunder, 2);
                spellMap.set(SpellTypeEnum.steStar, 1);
                spellMap.set(SpellTypeEnum.steDischarge, 1);
                spellMap.set(SpellTypeEnum.steEnergyShield, 1);
                spellMap.set(SpellTypeEnum.steHeal,1);
                spellMap.set(SpellTypeEnum.steManaCharge, 1);
                spellMap.set(SpellTypeEnum.steDispel,1);
                break;
            case cteMedusa:
                spellMap.set(SpellTypeEnum.steEnergyStrike, 2);
                spellMap.set(SpellTypeEnum.steLighting, 2);
                spellMap.set(SpellTypeEnum.steThunder, 2);
                spellMap.set(SpellTypeEnum.steDischarge, 1);
                spellMap.set(SpellTypeEnum.steWaterShield, 1);
                spellMap.set(SpellTypeEnum.steHeal,1);
                spellMap.set(SpellTypeEnum.steRainbow, 1);
                spellMap.set(SpellTypeEnum.steManaSteal, 1);
                spellMap.set(SpellTypeEnum.steDispel,1);
                spellMap.set(SpellTypeEnum.stePurge, 1);
                break;
        }
        return spellMap;
    }

    //######################################################################################
    public static SpellTypeEnum getSpellByBuff(Buff.BuffTypeEnum buffType) {
        // HashMap allows a null key lookup, so both a null buff type and an unmapped one return
        // steNone rather than null.
        SpellTypeEnum spellType = buffSpellMap.get(buffType);
        if (spellType == null)
            spellType = SpellTypeEnum.steNone;
        return spellType;
    }

    //######################################################################################
    public static boolean isPositiveBuff(Buff.BuffTypeEnum buffType) {
        // A buff counts as positive when its source spell is self-cast. pteFever maps to steFever,
        // which is not self-cast, so that buff is negative. Because steNone is in selfCastSpells,
        // an unmapped buff such as pteTesla is reported as positive.
        SpellTypeEnum spellType = getSpellByBuff(buffType);
        return isSelfCastSpell(spellType);
    }

    //######################################################################################
    private static SchoolOfMagic getSchool(Personage.PersTypeEnum persType) {
        // Each of the five known personage types maps to one school and any other type gives
        // somNone; a null type throws at the switch.
        SchoolOfMagic school;
        switch (persType) {
            case cteDriada:
                school = SchoolOfMagic.somNature;
                break;
            case cteFireGirl:
                school = SchoolOfMagic.somFire;
                break;
            case cteRaven:
                school = SchoolOfMagic.somShadow;
                break;
            case cteTesla:
                school = SchoolOfMagic.somEnergy;
                break;
            case cteMedusa:
                school = SchoolOfMagic.somWater;
                break;
            default:
                school = SchoolOfMagic.somNone;
                break;
        }
        return school;
    }

    //######################################################################################
    public static Hit.HitType getHitType(SpellTypeEnum spellType, boolean crit) {
        // Self-cast spells yield heal hit types and all others yield damage types, with crit
        // choosing the critical variant. steNone therefore reports as a heal.
        return (isSelfCastSpell(spellType) ?
                (crit ? Hit.HitType.htHealCrit : Hit.HitType.htHeal) :
                (crit ? Hit.HitType.htDmgCrit : Hit.HitType.htDmg)
        );
    }

    //######################################################################################
    public static Hit.HitType getHitType(Diff diff) {
        // MP is checked first, so a diff with MP -5 and HP -10 gives htMp. HP alone then decides
        // damage or heal by its sign, and a diff with both values at zero stays htNone.
        Hit.HitType hitType = Hit.HitType.htNone;
        if (diff.MP != 0)
            hitType = Hit.HitType.htMp;
        else
        if (diff.HP < 0)
            hitType = Hit.HitType.htDmg;
        else
        if (diff.HP > 0)
            hitType = Hit.HitType.htHeal;
        return hitType;
    }

}
