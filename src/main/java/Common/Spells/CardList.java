/*
 * Holds a hand of spell cards plus a default list used to refill it. Cards are drawn at random and
 * removed from the hand.
 */
package Common.Spells;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CardList {
    private List<SpellHelper.SpellTypeEnum> cards = new ArrayList<>();
    private Random random = new Random();
    private List<SpellHelper.SpellTypeEnum> defCards;

    public CardList() {
        defCards = new ArrayList<>();
    }

    public void clear() {
        cards.clear();
    }

    /**
     * Returns the live list, so a caller's changes to it change the hand.
     */
    public List<SpellHelper.SpellTypeEnum> getCards() {
        return cards;
    }

    /**
     * Keeps the given cards for refills and copies them into the current hand.
     */
    public void setDefCards(List<SpellHelper.SpellTypeEnum> defCards) {
        this.defCards.clear();
        this.defCards.addAll(defCards);
        cards.clear();
        cards.addAll(defCards);
    }

    public void setCards(List<SpellHelper.SpellTypeEnum> cards) {
        this.cards.clear();
        this.cards.addAll(cards);
    }

    public void add(SpellHelper.SpellTypeEnum spellCard) {
        cards.add(spellCard);
    }

    public void remove(SpellHelper.SpellTypeEnum spellCard) {
        // Removes only the first matching card.
        cards.remove(spellCard);
    }

    /**
     * When both the hand and the default list are empty, it returns steNone instead of throwing.
     */
    public SpellHelper.SpellTypeEnum pollNextCard() {
        if (cards.size() == 0) {
            cards.addAll(defCards);
        }
        SpellHelper.SpellTypeEnum ste;
        if (cards.size() > 0) {
            int rnd = random.nextInt(cards.size());
            ste = cards.remove(rnd);
        } else {
            ste = SpellHelper.SpellTypeEnum.steNone;
        }
        return ste;
    }

    public List<SpellHelper.SpellTypeEnum> pollCards(int count) {
        List<SpellHelper.SpellTypeEnum> list = null;
        // Returns null when count exceeds the hand. Otherwise each draw still finds at least one
        // card, so no refill happens inside the loop. A count of 0 or below gives an empty list.
        if (count <= cards.size()) {
            list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(pollNextCard());
            }
        }
        return list;
    }
}
