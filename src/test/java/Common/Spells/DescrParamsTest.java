/*
 * Checks DescrParams text rendering: Russian plural choice, how each known tag fills from a value,
 * and that every spell and buff description in SpellLogic has no tag left unfilled.
 */
package Common.Spells;

import Common.Spells.Buff.BuffTypeEnum;
import Common.Spells.SpellHelper.SpellTypeEnum;
import org.junit.Test;

import static Common.Spells.SpellHelper.SpellTypeEnum.*;
import static org.junit.Assert.*;

public class DescrParamsTest {

    @Test
    public void descriptionsFillTagsWithRussianPluralForms() {
        String[] forms = {"one", "few", "many"};
        // 1, 21 and 101 take "one"; 2, 4 and 22 take "few"; 0, 5, and 11 through 14 together with
        // 111 take "many", because teens override the last digit.
        int[][] cases = {{1, 0}, {21, 0}, {101, 0}, {2, 1}, {4, 1}, {22, 1}, {0, 2}, {5, 2}, {11, 2}, {12, 2}, {14, 2}, {111, 2}};
        for (int[] c : cases) assertEquals("n=" + c[0], forms[c[1]], new DescrParams().getPlural(c[0], forms));

        // PERC 0.25 renders as 25%, and {SH} without a value renders as a bare word.
        assertEquals("7 урона, 1 хода, 3 жизни, 21 ману, 25%, 5 искр, скверна, 15 силы земли",
                new DescrParams().p("DMG", 7).p("M", 1).p("HP", 3).p("MP", 21).p("PERC", 0.25f)
                        .p("FB1", 5).p("N", 15).p("DESC", "{DMG}, {M}, {HP}, {MP}, {PERC}, {FB1}, {SH}, {N}")
                        .getDesc());

        // Any leftover "{" means a tag matched no rule, across every enum constant.
        for (SpellTypeEnum s : SpellTypeEnum.values()) assertFalse(s.name(), SpellLogic.getDesc(s).contains("{"));
        for (BuffTypeEnum b : BuffTypeEnum.values()) assertFalse(b.name(), SpellLogic.getDesc(b).contains("{"));
        SpellBallance bal = new SpellBallance();
        assertTrue(SpellLogic.getDesc(steFireBall).startsWith("Наносит " + bal.getI(steFireBall, "DMG") + " урона"));
        assertTrue(SpellLogic.getDesc(steShadowShield).contains(VoiceSpell.getVoiceSpellTitleBySpellType(steFever)));
    }
}
