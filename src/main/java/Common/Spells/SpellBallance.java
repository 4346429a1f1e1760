/*
 * Builds the balance table of spells and buffs once, in the constructor, and afterwards only reads
 * it. The private spell and buff helpers fill three EnumMaps keyed by enum constant. The public
 * getters look a constant up and turn every miss into a neutral value: 0, an empty string or a new
 * empty DescrParams, so none of them returns null. getI and getF have one overload per enum, and
 * each pair shares a private static helper that also covers keys a DescrParams lacks. Each new
 * instance builds its own complete table, as BattleLogicTest and DescrParamsTest do.
 */
package Common.Spells;

import Common.Spells.Buff.BuffTypeEnum;
import Common.Spells.SpellHelper.SpellTypeEnum;

import java.util.EnumMap;
import java.util.Map;

import static Common.Spells.Buff.BuffTypeEnum.*;
import static Common.Spells.SpellHelper.SpellTypeEnum.*;

//##########################################################################################
/**
 * Balance table of spells and buffs. Each spell has its MP cost and a DescrParams that holds the
 * card points (sp), the values SpellLogic reads by key and the DESC text; each buff has a
 * DescrParams with its values and DESC. Both sides of a battle (client and server) must use the
 * same table. A character starts with 100 MP (the cap) and regains pteMoveManaRegen MP every own
 * move, so every cost stays well under 100.
 */
public class SpellBallance {

    /**
     * MP cost per spell, read through getSpellMP; a spell that was never registered costs 0 there.
     */
    private final Map<SpellTypeEnum, Integer> spellMP = new EnumMap<>(SpellTypeEnum.class);
    /**
     * Per-spell parameters: sp is the card points read by getSpellPoint, the named values are read
     * by getI and getF, and DescrParams fills the {KEY} tags of the DESC text from those values.
     */
    private final Map<SpellTypeEnum, DescrParams> spellParams = new EnumMap<>(SpellTypeEnum.class);
    /**
     * Per-buff parameters only; buffs have no MP entry.
     */
    private final Map<BuffTypeEnum, DescrParams> buffParams = new EnumMap<>(BuffTypeEnum.class);

    //######################################################################################
    //
    // ТАБЛИЦА БАЛАНСА
    //
    public SpellBallance() {
        //    spell                 MP   card points, values, description
        spell(steNone,               0, new DescrParams().p("DESC", ""));
        //---------------------
        spell(steFireBall,          10, new DescrParams().sp(10).p("DMG", 10).p("FB1", 2)
                .p("DESC", "Наносит {DMG} и добавляет цели {FB1} пламени."));
        // FB1 and FB2 are both flame counts. If the target has more than FB2 (5) flames, the text
        // says the flame doubles; otherwise the target ends at FB1 (3).
        spell(steFireLump,          20, new DescrParams().sp(16).p("DMG", 16).p("FB1", 3).p("FB2", 5)
                .p("DESC", "Наносит {DMG}. Если на цели больше {FB2}, пламя удваивается, иначе на цели будет {FB1}."));
        // Only DMG is set; the burning-target condition reads no value from this table.
        spell(steRay,               15, new DescrParams().sp(14).p("DMG", 14)
                .p("DESC", "Наносит {DMG}. По горящей цели бьет критическим ударом."));
        // {FB} has no value in this entry. DescrParamsTest shows a tag without a value ({SH})
        // rendering as a bare word. The flames added per hit are read from steFireShieldReturn's
        // FB, and BattleLogicTest treats DMG 20 as the total the shield absorbs.
        spell(steFireShield,        20, new DescrParams().sp(20).p("DMG", 20).p("M", 3)
                .p("DESC", "Щит поглощает {DMG} в течение {M}. Каждый удар по щиту добавляет врагу {FB}."));
        // By its text, Flame deals DMG 8 for every FB1 (2) flames, capped at five hits, so ten or
        // more flames give the maximum of 40.
        spell(steFlame,             35, new DescrParams().sp(8).p("DMG", 8).p("FB1", 2)
                .p("DESC", "Наносит {DMG} за каждые {FB1} на цели, до 5 ударов, и гасит пламя."));
        //---------------------
        spell(steShadowBolt,        10, new DescrParams().sp(10).p("DMG", 10).p("PERC", 0.2f)
                .p("DESC", "Наносит {DMG} и еще {PERC} от скверны на цели."));
        // PERC 0.2 renders as 20%, just as 0.25 renders as 25% in DescrParamsTest. DMG here is the
        // amount of shadow damage the target must take before the pest returns, not a hit.
        spell(stePest,              20, new DescrParams().sp(10).p("DMG", 10).p("M", 4).p("PERC", 0.2f)
                .p("DESC", "Цель получает на {PERC} больше урона в течение {M}. Когда тьма нанесет ей {DMG}, паразит возвращается и лечит заклинателя."));
        // Deals 4 per move for M = 3 moves, then DMG1 12 at the end. steFever is also the first of
        // the two shadow-shield responses.
        spell(steFever,             15, new DescrParams().sp(4).p("DMG", 4).p("DMG1", 12).p("M", 3)
                .p("DESC", "Наносит {DMG} каждый ход в течение {M}, в конце {DMG1}."));
        // No DMG key is set, so getI(steEvilEye, "DMG") returns 0; the growth from 2 to 14 exists
        // only in the DESC text.
        spell(steEvilEye,           15, new DescrParams().sp(2).p("M", 4)
                .p("DESC", "Проклятие в течение {M}: урон каждый ход растет от 2 до 14."));
        // SPELL and SPELL1 hold spell constants, not numbers. BattleLogicTest shows rnd[1]
        // choosing between them, and DescrParamsTest checks that the text contains steFever's
        // voice title.
        spell(steShadowShield,      20, new DescrParams().sp(20).p("DMG", 20).p("M", 3)
                .p("SPELL", steFever).p("SPELL1", steEvilEye)
                .p("DESC", "Щит поглощает {DMG} в течение {M}. В ответ атакующего поражает {SPELL} или {SPELL1}."));
        // SH 10 equals pteShadow's SH, so both texts count shadow in steps of ten. BattleLogicTest
        // shows Ritual cannot be cast until shadow lies on the enemy.
        spell(steRitual,            35, new DescrParams().sp(6).p("DMG", 6).p("M", 3).p("SH", 10)
                .p("DESC", "Наносит {DMG} за каждые {SH} на цели, до 5 ударов. Затем скверна становится проклятием в течение {M}."));
        //---------------------
        spell(steEnergyStrike,      10, new DescrParams().sp(10).p("DMG", 10)
                .p("DESC", "Наносит {DMG}. Если на цели есть {E}, удар критический."));
        // Only DMG is set; the added damage equals the target's energy, which has no key here.
        spell(steStar,              15, new DescrParams().sp(12).p("DMG", 12)
                .p("DESC", "Наносит {DMG}. Может добавить урон, равный энергии на цели, и снять ее."));
        // Two hits of DMG 6, each adding PERC 0.25 of the target's energy; by the text, 20 energy
        // adds 5 to each hit.
        spell(steLighting,          15, new DescrParams().sp(6).p("DMG", 6).p("PERC", 0.25f)
                .p("DESC", "Два удара по {DMG}, каждый плюс {PERC} от энергии на цели."));
        spell(steThunder,           20, new DescrParams().sp(9).p("DMG", 9)
                .p("DESC", "Два удара по {DMG}. Чем больше энергии на цели, тем выше шанс критического удара."));
        // sp 50 differs from every value in this entry. By the text there is one charge per E (10)
        // energy on the opponent, with at least one: 25 energy gives 2 charges and 5 gives 1. Each
        // charge lets only PERC 0.5 of a hit through.
        spell(steEnergyShield,      20, new DescrParams().sp(50).p("PERC", 0.5f).p("M", 3).p("E", 10)
                .p("DESC", "Щит в течение {M}: заряд за каждые {E} на противнике, минимум один. Каждый заряд оставляет от удара лишь {PERC}."));
        // By the text, DMG 10 for every E1 (10) energy, up to five hits, so 50 at most.
        spell(steDischarge,         35, new DescrParams().sp(10).p("DMG", 10).p("E1", 10)
                .p("DESC", "Наносит {DMG} за каждые {E1} на цели, до 5 ударов, и снимает энергию."));
        //---------------------
        spell(steHeal,              10, new DescrParams().sp(15).p("HP", 15)
                .p("DESC", "Восстанавливает {HP} и пробуждает силу земли."));
        // Heals HP 5 per own move for M = 4 moves; BattleLogicTest traces this to 20 in total.
        spell(steRenew,             15, new DescrParams().sp(5).p("HP", 5).p("M", 4)
                .p("DESC", "Восстанавливает {HP} каждый ход в течение {M}."));
        spell(steSalvation,         15, new DescrParams().sp(6).p("HP", 6).p("M", 4)
                .p("DESC", "В течение {M} после полученного удара восстанавливает {HP} каждый ход."));
        // HP 4 per hit is the same value as steNatureShieldHeal's HP; the two entries are kept
        // equal only by hand.
        spell(steNatureShield,      20, new DescrParams().sp(20).p("DMG", 20).p("HP", 4).p("M", 3)
                .p("DESC", "Щит поглощает {DMG} в течение {M}, каждый удар по щиту восстанавливает {HP}."));
        // N 15 is the nature the caster spends; BattleLogicTest shows Rainbow castable only once
        // that much lies on the caster.
        spell(steRainbow,           30, new DescrParams().sp(6).p("HP", 6).p("N", 15).p("M", 4)
                .p("DESC", "Тратит {N} и восстанавливает {HP} каждый ход в течение {M}."));
        //---------------------
        spell(stePoison,            30, new DescrParams().sp(8).p("DMG", 8).p("N", 15).p("HP", 3).p("MP", 2).p("M", 3)
                .p("DESC", "Тратит {N}: два удара по {DMG}, затем яд отнимает {HP} и {MP} каждый ход в течение {M}."));
        //---------------------
        spell(steManaCharge,        10, new DescrParams().sp(12).p("MP", 12).p("M", 4)
                .p("DESC", "Восстанавливает {MP} каждый ход в течение {M}."));
        // Takes MP 15 from the opponent for a cost of 10.
        spell(steManaSteal,         10, new DescrParams().sp(15).p("MP", 15)
                .p("DESC", "Забирает у противника {MP}."));
        // Dispel and Purge carry sp 1 and no values, and their texts have no tags.
        spell(steDispel,            10, new DescrParams().sp(1)
                .p("DESC", "Снимает с себя одно проклятие."));
        spell(stePurge,             15, new DescrParams().sp(1)
                .p("DESC", "Снимает с противника один полезный эффект."));
        // Restores MP 3 per hit on the shield, over M = 3 moves.
        spell(steWaterShield,       20, new DescrParams().sp(20).p("DMG", 20).p("MP", 3).p("M", 3)
                .p("DESC", "Щит поглощает {DMG} в течение {M}, каждый удар по щиту восстанавливает {MP}."));
        //---------------------
        spell(steFireShieldReturn,   0, new DescrParams().sp(1).p("FB", 1)
                .p("DESC", "Ответ щита огня: добавляет {FB}."));
        // Must stay equal to steNatureShield's HP for the two texts to agree.
        spell(steNatureShieldHeal,   0, new DescrParams().sp(4).p("HP", 4)
                .p("DESC", "Щит природы восстанавливает {HP}."));
        // MP 2 is the same value as pteMedusa's MP.
        spell(steRestoreMp,          0, new DescrParams().sp(2).p("MP", 2)
                .p("DESC", "Восстанавливает {MP}."));
        // No values are set, so getI on any key of this spell returns 0.
        spell(stePestReturn,         0, new DescrParams()
                .p("DESC", "Паразит возвращается и лечит заклинателя."));

        //    buff                  values, description
        buff(pteNone,               new DescrParams().p("DESC", ""));
        // Ten MP per own move. For example, a caster at 100 who casts Flame (35) drops to 65 and
        // needs four own moves to reach 100 again: 75, 85, 95, then 100 at the cap.
        buff(pteMoveManaRegen,      new DescrParams().p("MP", 10)
                .p("DESC", "Каждый ход восстанавливает {MP}."));
        buff(pteFire,               new DescrParams()
                .p("DESC", "Каждый ход отнимает по жизни за каждую искру, затем одна искра гаснет."));
        buff(pteFireShield,         new DescrParams()
                .p("DESC", "Поглощает урон. Каждый удар по щиту добавляет врагу {FB}."));
        // The same step of ten as steRitual's SH.
        buff(pteShadow,             new DescrParams().p("SH", 10)
                .p("DESC", "Копит урон от тьмы. Каждые {SH} усиливают ритуал."));
        buff(pteFever,              new DescrParams()
                .p("DESC", "Отнимает жизни каждый ход, в конце сильнее."));
        buff(pteEvilEye,            new DescrParams()
                .p("DESC", "Урон каждый ход растет от 2 до 14."));
        buff(ptePest,               new DescrParams()
                .p("DESC", "Цель получает больше урона. Насытившись тьмой, паразит лечит врага."));
        // Repeats the spell's SPELL and SPELL1 so the buff text names the same responses; the two
        // entries must be changed together.
        buff(pteShadowShield,       new DescrParams().p("SPELL", steFever).p("SPELL1", steEvilEye)
                .p("DESC", "Поглощает урон. В ответ атакующего поражает {SPELL} или {SPELL1}."));
        buff(pteRitual,             new DescrParams()
                .p("DESC", "Каждый ход отнимает жизни за накопленную скверну."));
        buff(pteEnergy,             new DescrParams()
                .p("DESC", "Копится от ударов энергией и усиливает их."));
        buff(pteEnergyShield,       new DescrParams()
                .p("DESC", "Каждый заряд ослабляет один удар."));
        buff(pteNature,             new DescrParams()
                .p("DESC", "Копится из полученного урона и усиливает лечение."));
        buff(pteRenew,              new DescrParams()
                .p("DESC", "Восстанавливает жизни каждый ход."));
        buff(pteSalvation,          new DescrParams()
                .p("DESC", "После полученного удара восстанавливает жизни каждый ход."));
        buff(pteNatureShield,       new DescrParams()
                .p("DESC", "Поглощает урон, каждый удар по щиту восстанавливает жизни."));
        buff(pteRainbow,            new DescrParams()
                .p("DESC", "Восстанавливает жизни каждый ход."));
        buff(ptePoison,             new DescrParams()
                .p("DESC", "Каждый ход отнимает жизни и ману."));
        buff(pteWater,              new DescrParams()
                .p("DESC", "Питает заклинания воды."));
        buff(pteManaCharge,         new DescrParams()
                .p("DESC", "Восстанавливает ману каждый ход."));
        buff(pteWaterShield,        new DescrParams()
                .p("DESC", "Поглощает урон, каждый удар по щиту восстанавливает ману."));
        buff(pteFireGirl,           new DescrParams()
                .p("DESC", "Каждое атакующее заклинание прибавляет +1 урона к следующим заклинаниям."));
        buff(pteRaven,              new DescrParams().p("HP", 4)
                .p("DESC", "Пока на противнике проклятия, восстанавливает {HP} каждый ход."));
        // Renders as 50% in the text.
        buff(pteTesla,              new DescrParams().p("PERC", 0.5f)
                .p("DESC", "Критический урон увеличен на {PERC}."));
        buff(pteDriada,             new DescrParams().p("PERC", 0.2f)
                .p("DESC", "Эффект лечащих заклинаний увеличен на {PERC}."));
        // The same MP 2 as steRestoreMp.
        buff(pteMedusa,             new DescrParams().p("MP", 2)
                .p("DESC", "При получении удара восстанавливает {MP}."));
    }

    //######################################################################################
    private void spell(SpellTypeEnum spellType, int mp, DescrParams descrParams) {
        // Registering a constant twice keeps the last call's values. Both maps are written
        // together, so each registered spell has a cost and parameters.
        spellMP.put(spellType, mp);
        spellParams.put(spellType, descrParams);
    }

    //######################################################################################
    private void buff(BuffTypeEnum buffType, DescrParams descrParams) {
        buffParams.put(buffType, descrParams);
    }

    //######################################################################################
    /**
     * A spell or key not in the table reads as 0.
     */
    private static int getI(DescrParams descrParams, String key) {
        // A missing DescrParams and a missing key both give 0, so a key the table lacks, such as
        // DMG for steEvilEye, reads as 0 rather than failing.
        Integer value = (descrParams != null) ? descrParams.getI(key) : null;
        return (value != null) ? value : 0;
    }

    //######################################################################################
    /**
     * A spell or key not in the table reads as 0. DescrParams.getF unboxes without a check.
     */
    private static float getF(DescrParams descrParams, String key) {
        if (descrParams == null)
            return 0f;
        try {
            // A key that is absent, such as PERC for steFireBall, ends in the catch below and
            // reads as 0f.
            return descrParams.getF(key);
        } catch (NullPointerException e) {
            return 0f;
        }
    }

    //######################################################################################
    private static String getDesc(DescrParams descrParams) {
        String desc = (descrParams != null) ? descrParams.getDesc() : null;
        // A missing entry or missing DESC text gives "", so UI code can concatenate the result
        // directly.
        return (desc != null) ? desc : "";
    }

    //######################################################################################
    public int getI(BuffTypeEnum buffType, String key) {
        // Overloads are picked by the enum's static type, so the same key on a buff and on a spell
        // reads two separate maps.
        return getI(buffParams.get(buffType), key);
    }

    public int getI(SpellTypeEnum spellType, String key) {
        return getI(spellParams.get(spellType), key);
    }

    public float getF(BuffTypeEnum buffType, String key) {
        return getF(buffParams.get(buffType), key);
    }

    public float getF(SpellTypeEnum spellType, String key) {
        return getF(spellParams.get(spellType), key);
    }

    //######################################################################################
    public int getSpellMP(SpellTypeEnum spellType) {
        Integer mp = spellMP.get(spellType);
        // Unboxing the null from EnumMap.get would throw, so a miss becomes cost 0.
        return (mp != null) ? mp : 0;
    }

    public int getSpellPoint(SpellTypeEnum spellType) {
        // Goes through getDescParams, so an unregistered spell reads from an empty DescrParams
        // instead of null.
        return getDescParams(spellType).getSP();
    }

    /**
     * Never null: a spell not in the table gets empty parameters.
     */
    public DescrParams getDescParams(SpellTypeEnum spellType) {
        DescrParams descrParams = spellParams.get(spellType);
        // A miss builds a new object each call; anything written to it is not kept in the table.
        return (descrParams != null) ? descrParams : new DescrParams();
    }

    //######################################################################################
    public String getSpellDesc(SpellTypeEnum spellType) {
        return getDesc(spellParams.get(spellType));
    }

    public String getBuffDesc(BuffTypeEnum buffType) {
        return getDesc(buffParams.get(buffType));
    }
}
