/*
 * Drives BattleLogic through whole moves and checks HP, MP, buffs, shields, cast rules and the
 * winner against numbers read from SpellBallance. Each move passes a three-float roll array, so a
 * test picks crits and shield responses by its values. Each test starts from the fresh battle
 * built in start.
 */
package Common.Spells;

import Common.Spells.Buff.BuffTypeEnum;
import Common.Spells.SpellHelper.SpellTypeEnum;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static Common.Spells.Buff.BuffTypeEnum.*;
import static Common.Spells.SpellHelper.SpellTypeEnum.*;
import static Common.UserPersonage.Personage.PersTypeEnum.cteNone;
import static org.junit.Assert.*;

/** Battle rules: index 0 / side true is the hero, who moves on odd indexes here. */
public class BattleLogicTest {
    /** rnd[0] >= 0.2: no crit; rnd[1] >= 0.5: a shadow shield returns Evil Eye. */
    private static final float[] PLAIN = {0.9f, 0.9f, 0.9f};
    /**
     * Expected values come from the same table the logic uses, so these checks follow balance
     * changes.
     */
    private final SpellBallance bal = new SpellBallance();
    private BattleLogic bl;

    @Before
    public void start() {
        bl = new BattleLogic(2);
        bl.init(true, cteNone, cteNone);
    }

    /** One move in the client's order; spell null = no cast. */
    private void move(int index, float[] rnd, SpellTypeEnum spell, int power) {
        // applyBuffs comes after newMove; clearingTheDiffOfABuffsCopyLeavesTheBuffsTick runs the
        // same two steps by hand.
        bl.begMove(index, rnd);
        bl.newMove();
        bl.applyBuffs();
        if (spell != null) bl.castSpell(spell, power);
        bl.endMove();
    }

    private int dmg(SpellTypeEnum spell, int power) {
        // Power scales DMG by 0.5 to 1.5: FireBall's 10 gives 5 at power 0, 10 at 50 and 15 at
        // 100.
        return Math.round(bal.getI(spell, "DMG") * (0.5f + power / 100f));
    }

    private Buff buff(boolean side, BuffTypeEnum type) {
        for (Buff b : bl.getBuffs(side)) if (b.getBuffType() == type) return b;
        return null;
    }

    private Diff hero() { return bl.getDiff(true); }
    private Diff opp() { return bl.getDiff(false); }

    @Test
    public void damageSpellCostsCasterMpAndVictimHpScaledByPowerAndCrit() {
        move(1, PLAIN, steFireBall, 100);
        // Only the caster pays MP and only the victim loses HP: the hero ends at 90 MP and the
        // opponent at 85 HP.
        assertEquals(100 - SpellLogic.getSpellMp(steFireBall), hero().MP);
        assertEquals(100, hero().HP);
        assertEquals(100 - dmg(steFireBall, 100), opp().HP);
        assertEquals(100, opp().MP);
        assertNull(bl.getWinner());

        int hp = opp().HP;
        move(3, new float[]{0.1f, 0.9f, 0.9f}, steFireBall, 50);
        // dmg(steFireBall, 50) is 10, so the crit takes exactly 18 from the HP recorded after the
        // first move.
        assertEquals("rnd[0] < 0.2 crits x1.8", hp + Math.round(-dmg(steFireBall, 50) * 1.8f), opp().HP);
    }

    @Test
    public void fireShieldAbsorbsUpToItsValueAndSetsTheAttackerOnFire() {
        move(1, PLAIN, steFireShield, 50);
        assertEquals(steFireShield, bl.getHeroShield());
        assertFalse("no second shield while one is up", bl.isCanSpellCast(steWaterShield, true));

        move(2, PLAIN, steFireBall, 50);
        assertEquals(100, hero().HP);
        assertNull("a shielded target catches no fire", buff(true, pteFire));
        assertEquals(bal.getI(steFireShieldReturn, "FB"), (int) buff(false, pteFire).getValue());

        move(4, PLAIN, steFireBall, 100);
        // 10 (power 50) plus 15 (power 100) minus the shield's 20 leaves 5, so the hero ends at 95
        // HP.
        int passed = dmg(steFireBall, 50) + dmg(steFireBall, 100) - bal.getI(steFireShield, "DMG");
        assertEquals(100 - passed, hero().HP);
        assertEquals("a broken shield is gone", steNone, bl.getHeroShield());
    }

    @Test
    public void shadowShieldReturnsFeverOrEvilEyeByRoll() {
        move(1, PLAIN, steShadowShield, 50);
        // rnd[1] = 0.4 is below the threshold, so Fever is returned; PLAIN's 0.9 then returns Evil
        // Eye.
        move(2, new float[]{0.9f, 0.4f, 0.9f}, steFireBall, 0);
        assertNotNull(buff(false, pteFever));
        assertNull(buff(false, pteEvilEye));
        move(4, PLAIN, steFireBall, 0);
        assertNotNull(buff(false, pteEvilEye));
        assertEquals(100, hero().HP);
    }

    @Test
    public void renewHealsOnEachOwnMoveForItsCountThenExpires() {
        hero().HP = 50;
        move(1, PLAIN, steRenew, 50);
        int heal = bal.getI(steRenew, "HP"), moves = bal.getI(steRenew, "M");
        // Renew's HP 5 over M = 4 gives hero HP 55, 60, 65, 70 after its own moves. The extra
        // fifth round stays at 70, and the buff is gone afterwards.
        for (int k = 1; k <= moves + 1; k++) {
            move(2 * k, PLAIN, null, 0);
            assertEquals("no tick on the other side's move", 50 + Math.min(k - 1, moves) * heal, hero().HP);
            move(2 * k + 1, PLAIN, null, 0);
            assertEquals(50 + Math.min(k, moves) * heal, hero().HP);
        }
        assertNull(buff(true, pteRenew));
    }

    @Test
    public void clearingTheDiffOfABuffsCopyLeavesTheBuffsTick() {
        hero().HP = 50;
        move(1, PLAIN, steRenew, 50);
        move(2, PLAIN, null, 0);
        bl.begMove(3, PLAIN);
        bl.newMove();
        for (Buff copy : bl.getBuffs(true)) copy.clearDiff();
        bl.applyBuffs();
        assertEquals(50 + bal.getI(steRenew, "HP"), hero().HP);
    }

    @Test
    public void castingNeedsManaAndTheSpellsPrecondition() {
        // Flame costs 35: 35 MP allows the cast and 34 does not, so the enabled cards keep only
        // FireBall.
        int cost = SpellLogic.getSpellMp(steFlame);
        hero().MP = cost;
        assertTrue(bl.isCanSpellCast(steFlame, true));
        hero().MP = cost - 1;
        assertFalse(bl.isCanSpellCast(steFlame, true));
        bl.setCards(Arrays.asList(steFlame, steFireBall));
        assertEquals(Arrays.asList(steFireBall), bl.getHeroCardsEnabled());

        hero().MP = 100;
        assertFalse("ritual needs shadow on the enemy", bl.isCanSpellCast(steRitual, true));
        move(1, PLAIN, steShadowBolt, 50);
        assertTrue(bl.isCanSpellCast(steRitual, true));

        assertFalse("rainbow needs N nature on the caster", bl.isCanSpellCast(steRainbow, true));
        move(3, PLAIN, steHeal, 50);
        // The opponent's FireLump at power 100 hits the hero for 24, and after Heal and that hit
        // the check expects Rainbow's 15 nature to be on the hero.
        move(4, PLAIN, steFireLump, 100);
        assertTrue(bl.isCanSpellCast(steRainbow, true));
    }

    @Test
    public void zeroHpDecidesTheWinnerForEitherSide() {
        opp().HP = 1;
        move(1, PLAIN, steFireBall, 50);
        assertEquals(0, opp().HP);
        assertEquals(Boolean.TRUE, bl.getWinner());

        // init resets the winner as well as HP, so one BattleLogic can be reused.
        bl.init(true, cteNone, cteNone);
        assertNull(bl.getWinner());
        hero().HP = 1;
        move(2, PLAIN, steFireBall, 50);
        assertEquals(0, hero().HP);
        assertEquals(Boolean.FALSE, bl.getWinner());
    }
}
