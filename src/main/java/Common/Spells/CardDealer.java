/*
 * Deals spell cards at random without repeats until the pool runs out, then refills from the full
 * pool.
 */
package Common.Spells;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CardDealer {
    private List<SpellHelper.SpellTypeEnum> dealCards;//Cards left to deal
    private List<SpellHelper.SpellTypeEnum> defCards;//Full pool used to refill
    private Random random;

    public CardDealer() {
        random = new Random();
    }

    /**
     * Must run before dealing; both lists are copies of cards.
     */
    public void setCardPool(List<SpellHelper.SpellTypeEnum> cards) {
        defCards = new ArrayList<>(cards);
        dealCards = new ArrayList<>(cards);
    }

    public SpellHelper.SpellTypeEnum pollNextCard() {
        if (dealCards.size() == 0) {
            dealCards.addAll(defCards);
        }
        // With an empty pool the refill adds nothing, and nextInt(0) throws
        // IllegalArgumentException.
        int rnd = random.nextInt(dealCards.size());
        return dealCards.remove(rnd);
    }

    public List<SpellHelper.SpellTypeEnum> pollCards(int count) {
        List<SpellHelper.SpellTypeEnum> cardList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Refills happen mid-loop: a count of 5 from a pool of 3 deals all 3, then 2 from a
            // fresh pool.
            cardList.add(pollNextCard());
        }
        return cardList;
    }

}
