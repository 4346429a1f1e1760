/*
 * Checks how BattleLogic deals cards from each side's pool: the opening hands, a draw on every
 * second own move with the pool refilled when empty, an immediate draw after moveSkiped, and
 * useCard removing one copy. begMove is called with the move index before each
 * requestPollNextCard.
 */
package Common.Spells;

import Common.Spells.SpellHelper.SpellTypeEnum;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static Common.Spells.SpellHelper.SpellTypeEnum.*;
import static Common.UserPersonage.Personage.PersTypeEnum.cteNone;
import static org.junit.Assert.*;

public class CardDealingTest {
    /**
     * Fixed rolls; card dealing is checked only through counts and membership.
     */
    private static final float[] RND = {0.9f, 0.9f, 0.9f};

    private static List<SpellTypeEnum> sorted(List<SpellTypeEnum> cards) {
        List<SpellTypeEnum> copy = new ArrayList<>(cards);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void heroGetsFourOpponentThreeThenACardEverySecondRequest() {
        List<SpellTypeEnum> heroPool = Arrays.asList(steFireBall, steRay, steHeal, steRenew);
        List<SpellTypeEnum> oppPool = Arrays.asList(steShadowBolt, stePest, steFever, steEvilEye);
        BattleLogic bl = new BattleLogic(2);
        bl.init(true, cteNone, cteNone);
        bl.setCardsPool(heroPool, oppPool);
        // The hero's hand uses its whole four-card pool, so sorted equality shows that each card
        // was drawn once.
        assertEquals("drawn without replacement", sorted(heroPool), sorted(bl.getCards(true)));
        List<SpellTypeEnum> opp = bl.getCards(false);
        // The opponent gets three distinct cards from a pool of four.
        assertEquals(3, new HashSet<>(opp).size());
        assertTrue(oppPool.containsAll(opp));

        bl.begMove(1, RND);
        assertEquals(steNone, bl.requestPollNextCard());
        assertEquals(4, bl.getCards(true).size());
        bl.begMove(2, RND);
        // Move 2 belongs to the opponent, so it does not advance the hero's draw count.
        assertEquals("each side counts its own moves", steNone, bl.requestPollNextCard());
        bl.begMove(3, RND);
        SpellTypeEnum card = bl.requestPollNextCard();
        // By move 3 the hero's pool is empty, and the drawn card can only come from the refilled
        // pool.
        assertTrue("the emptied pool is refilled", heroPool.contains(card));
        assertEquals(5, bl.getCards(true).size());
        assertEquals(3, bl.getCards(false).size());

        bl.begMove(5, RND);
        bl.moveSkiped();
        bl.begMove(7, RND);
        // After a skipped move the next request draws at once, and move 9 draws nothing again.
        assertNotEquals("a skipped move draws at once", steNone, bl.requestPollNextCard());
        bl.begMove(9, RND);
        assertEquals(steNone, bl.requestPollNextCard());

        int copies = Collections.frequency(bl.getCards(true), card);
        // Only one copy is removed, and the opponent's hand is left unchanged.
        bl.useCard(card);
        assertEquals("one copy used", copies - 1, Collections.frequency(bl.getCards(true), card));
        assertEquals(3, bl.getCards(false).size());
    }
}
