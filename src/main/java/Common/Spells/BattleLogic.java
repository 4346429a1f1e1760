/*
 * Runs one two-sided duel in which side true maps to index 0, the hero, and side false to index 1,
 * the opponent; each index owns a SpellLogic, an HP/MP Diff, a hand of cards, a card dealer, a hit
 * list and a buff eventer. Which side moves comes from moveIndex parity and heroOddMove, and the
 * mover and victim helpers derive from that, while target helpers also depend on the last cast
 * spell type. begMove stores the random values and empties the hit lists that castSpell then
 * fills, and endMove applies the collected hits by level and clamps HP/MP. Once an HP reaches
 * zero, winner is set and begMove, newMove and castSpell stop changing state.
 */
package Common.Spells;

import Common.UserPersonage.Personage;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class BattleLogic {

    private SpellLogic[] spellLogic;
    private Diff[] diff;

    /**
     * Card pacing: hands start with 3 cards, with one extra for the hero in setCardsPool;
     * requestPollNextCard deals every second call, and a skipped move advances the counter by one.
     */
    private final int startCardCountInHand = 3;
    private final int cardEveryMove = 2;
    private final int cardSkipBonus = 1;
    private List<SpellHelper.SpellTypeEnum>[] cards;
    private CardDealer[] cardDealer;
    /**
     * Per-side count toward the next dealt card; set to 1 in init and after each deal.
     */
    private int[] cardMoveCounter;

    private HitList[] hitList;
    private BuffsEventer[] buffsEventer;

    /**
     * Random values stored by begMove and passed to income and ret during castSpell.
     */
    private float[] rnd;

    /**
     * Null while the fight runs; otherwise true when the hero side won, as computed in checkBound.
     */
    private Boolean winner;

    private int moveIndex;
    private boolean heroOddMove;
    /**
     * Last cast spell; getTargetSide and isSelfCastSpell read it, so target helpers follow the
     * most recent castSpell.
     */
    private SpellHelper.SpellTypeEnum spellType;

    private IListener listener;

    /**
     * Each SpellLogic is linked to the other as its enemy; card dealers stay null until
     * setCardsPool, so dealing a card before that throws a NullPointerException.
     */
    public BattleLogic(int count) {
        spellLogic = new SpellLogic[2];
        spellLogic[0] = new SpellLogic();
        spellLogic[1] = new SpellLogic();
        spellLogic[0].setEnemySpellLogic(spellLogic[1]);
        spellLogic[1].setEnemySpellLogic(spellLogic[0]);

        diff = new Diff[2];
        diff[0] = new Diff(0,0);
        diff[1] = new Diff(0,0);

        cards = new ArrayList[2];
        cards[0] = new ArrayList<>();
        cards[1] = new ArrayList<>();
        cardDealer = new CardDealer[2];
        cardMoveCounter = new int[2];

        hitList = new HitList[2];
        hitList[0] = new HitList();
        hitList[1] = new HitList();

        buffsEventer = new BuffsEventer[2];
        buffsEventer[0] = new BuffsEventer();
        buffsEventer[1] = new BuffsEventer();
    }

    public Diff getDiff(boolean side){
        return diff[getSideInd(side)];
    }

    public void setListener(IListener listener){
        this.listener = listener;
    }

    /**
     * Resets both sides for a new fight: HP and MP to 100, empty hands, card counters to 1, fresh
     * spell logic per character type, cleared buffs, moveIndex 0 and no winner. Hit lists and card
     * dealers are not reset here.
     */
    public void init(boolean oddMove, Personage.PersTypeEnum heroPersType, Personage.PersTypeEnum oppPersType) {
        this.heroOddMove = oddMove;
        diff[0].set(100,100);
        diff[1].set(100,100);
        cards[0].clear();
        cards[1].clear();
        cardMoveCounter[0] = 1;
        cardMoveCounter[1] = 1;
        spellLogic[0].init(heroPersType);
        spellLogic[1].init(oppPersType);
        buffsEventer[0].clear();
        buffsEventer[1].clear();
        moveIndex = 0;
        winner = null;
    }

    /**
     * Creates new dealers from each side's pool and deals opening hands: index 0 gets
     * startCardCountInHand + 1 = 4 cards and index 1 gets 3. Cards are appended to the existing
     * hands, so init should run first to empty them.
     */
    public void setCardsPool(List<SpellHelper.SpellTypeEnum> cards0, List<SpellHelper.SpellTypeEnum> cards1) {
        cardDealer[0] = new CardDealer();
        cardDealer[1] = new CardDealer();

        cardDealer[0].setCardPool(cards0);
        cardDealer[1].setCardPool(cards1);

        cards[0].addAll(cardDealer[0].pollCards(startCardCountInHand+1));
        cards[1].addAll(cardDealer[1].pollCards(startCardCountInHand));
    }

    /**
     * True when the hero moves. With heroOddMove, odd moveIndex values are the hero's, e.g.
     * moveIndex 3 gives true; otherwise even ones are, so moveIndex 0 gives true.
     */
    public boolean getSide() {
        boolean side;
        if (heroOddMove) {
            side = (moveIndex%2 != 0);
        } else {
            side = (moveIndex%2 == 0);
        }
        return side;
    }

    private int getMoverInd() {
        return getSide() ? 0 : 1;
    }

    private int getSideInd(boolean side) {
        return side ? 0 : 1;
    }

    private int getVictimInd() {
        return getSide() ? 1 : 0;
    }

    private int getTargetInd() {
        return getTargetSide() ? 0 : 1;
    }

    /**
     * Overwrites local HP/MP and buffs with the given values for this move, logging each mismatch
     * through the listener before replacing it. moveIndex is set first because mover and victim
     * are resolved from it; buff lists are compared in order.
     */
    public void sync(int moveIndex, Diff mover, Diff victim, List<Buff> moverBuffs, List<Buff> victimBuffs, List<SpellHelper.SpellTypeEnum> cards) {
        this.moveIndex = moveIndex;
        if(!getMoverDiff().equals(mover)) {
            if(listener!=null) listener.onLog(String.format("delta moverDiff :\n%d %d\n%d %d\n", getMoverDiff().HP, getMoverDiff().MP, mover.HP, mover.MP));
            getMoverDiff().set(mover);
        }
        if(!getVictimDiff().equals(victim)) {
            if(listener!=null) listener.onLog(String.format("delta victimDiff :\n%d %d\n%d %d\n", getVictimDiff().HP, getVictimDiff().MP, victim.HP, victim.MP));
            getVictimDiff().set(victim);
        }
        if(!buffsEquals(getMoverLogic().getCopyBuffs(), moverBuffs)) {
            if(listener!=null) listener.onLog(String.format("delta moverBuffs :\n%s\n%s\n", buffsToStr(getMoverLogic().getCopyBuffs()), buffsToStr(moverBuffs)));
            getMoverLogic().setBuffs(moverBuffs);
        }
        if(!buffsEquals(getVictimLogic().getCopyBuffs(), victimBuffs)) {
            if(listener!=null) listener.onLog(String.format("delta victimBuffs :\n%s\n%s\n", buffsToStr(getVictimLogic().getCopyBuffs()), buffsToStr(victimBuffs)));
            getVictimLogic().setBuffs(victimBuffs);
        }
    }

    /**
     * Advances moveIndex even when a winner already exists; the overload then leaves everything
     * else alone.
     */
    public void begMove(float[] rnd) {
        this.moveIndex++;
        begMove(moveIndex,rnd);
    }

    /**
     * Stores the move and its random values and empties both hit lists, so hits from the previous
     * move are not summed again by endMove.
     */
    public void begMove(int moveIndex, float[] rnd) {
        if (winner==null) {
            this.moveIndex = moveIndex;
            this.rnd = rnd;
            hitList[0].clear();
            hitList[1].clear();
        }
    }

    /**
     * Tells each side's spell logic whether it is the mover, index 0 getting getSide() and index 1
     * its opposite, then runs each buff eventer on a copy of that side's buffs.
     */
    public void newMove(){
        if (winner==null) {
            spellLogic[0].newMove(getSide());
            spellLogic[1].newMove(!getSide());
            buffsEventer[0].execute(spellLogic[0].getCopyBuffs());
            buffsEventer[1].execute(spellLogic[1].getCopyBuffs());
        }
    }

    /**
     * Order matters: the mover's outgoing hits, then boom hits on the target, then return hits to
     * the mover; each step clamps and may set winner. It runs even after a winner exists.
     */
    public void endMove() {
        applyHits(Hit.LevelType.ltOut);
        applyHits(Hit.LevelType.ltBoom);
        applyHits(Hit.LevelType.ltRet);
    }

    public int getMoveIndex(){
        return moveIndex;
    }

    /**
     * spellType is stored first so the target helpers resolve against this spell. The mover pays
     * via outcome, the target receives via income with this move's rnd, and any spells the target
     * returns go back to the mover through ret; both sides' hits are then appended for endMove or
     * applyHit.
     */
    public void castSpell(SpellHelper.SpellTypeEnum spellType, int power) {
        if (winner==null) {
            this.spellType = spellType;
            getMoverLogic().outcome(spellType, power);
            getTargetLogic().income(spellType, power, rnd);
            if (getTargetLogic().getReturnSpells().size()>0) getMoverLogic().ret(getTargetLogic().getReturnSpells(), rnd);
            hitList[getMoverInd()].addAll(getMoverLogic().getHitList());
            hitList[getVictimInd()].addAll(getVictimLogic().getHitList());
        }
    }

    /**
     * Adds the mover's buff with this id to the mover's Diff, clears that buff's Diff, and clamps
     * the mover, which may set winner.
     */
    public void applyBuff(long buffId) {
        Buff buff = getMoverLogic().getBuff(buffId);
        getMoverDiff().add(buff.getDiff());
        buff.clearDiff();
        checkBound(getMoverDiff(), true);
    }

    /**
     * Sums all mover buffs and applies them only when the sum is non-empty, logging the sum first.
     */
    public void applyBuffs(){
        Diff sumDiff = getMoverLogic().getSumDifBuffs();
        if(!sumDiff.isEmpty()) {
            if(listener!=null) listener.onLog(String.format("getSumDifBuffs() %d %d", sumDiff.HP, sumDiff.MP));
            getMoverDiff().add(sumDiff);
            checkBound(getMoverDiff(), true);
        }
    }

    /**
     * ltOut and ltRet hits change the mover and ltBoom hits change the target; each applied hit is
     * removed from that side's hit list. Only the mover's values are clamped afterwards.
     */
    public void applyHit(Hit hit) {
        if(hit.levelType== Hit.LevelType.ltOut) {
            getMoverDiff().add(hit.diff);
            hitList[getMoverInd()].remove(hit);
        }
        if(hit.levelType== Hit.LevelType.ltBoom) {
            getTargetDiff().add(hit.diff);
            hitList[getTargetInd()].remove(hit);
        }
        if(hit.levelType== Hit.LevelType.ltRet) {
            getMoverDiff().add(hit.diff);
            hitList[getMoverInd()].remove(hit);
        }
        checkBound(getMoverDiff(), true);
    }

    /**
     * Adds the summed hits of one level: ltOut and ltRet from the mover's list to the mover,
     * ltBoom from the target's list to the target; then clamps mover and victim.
     */
    public void applyHits(Hit.LevelType levelType) {
        if(levelType == Hit.LevelType.ltOut) diff[getMoverInd()].add(hitList[getMoverInd()].getSum(Hit.LevelType.ltOut));
        if(levelType == Hit.LevelType.ltBoom) diff[getTargetInd()].add(hitList[getTargetInd()].getSum(Hit.LevelType.ltBoom));
        if(levelType == Hit.LevelType.ltRet) diff[getMoverInd()].add(hitList[getMoverInd()].getSum(Hit.LevelType.ltRet));

        checkBound(getMoverDiff(), true);
        checkBound(getVictimDiff(), false);
    }

    /**
     * Clamps HP and MP to 0..100. HP at or below 0 sets winner = (mover != getSide()); e.g. with
     * the hero moving (getSide true) and the victim's HP reaching 0 with mover false, winner
     * becomes true, a hero win.
     */
    private void checkBound(Diff diff, boolean mover){
        if(diff.HP>100) diff.HP = 100;
        if(diff.MP>100) diff.MP = 100;
        if(diff.HP<=0) {
            diff.HP = 0;
            winner = (mover != getSide());
        }
        if(diff.MP<0) diff.MP = 0;
    }

    /**
     * Resolved by SpellHelper from the last cast spell and the mover's side.
     */
    public boolean getTargetSide(){
        return SpellHelper.getTargetSide(spellType, getSide());
    }

    private SpellLogic getMoverLogic() {
        return spellLogic[getMoverInd()];
    }

    private SpellLogic getVictimLogic() {
        return spellLogic[getVictimInd()];
    }

    private SpellLogic getTargetLogic(){
        return getTargetSide() ? spellLogic[0] : spellLogic[1];
    }

    public Diff getMoverDiff() {
        return getSide() ? diff[0] : diff[1];
    }

    public Diff getVictimDiff() {
        return getSide() ? diff[1] : diff[0];
    }

    public Diff getTargetDiff(){
        return getTargetSide() ? diff[0] : diff[1];
    }

    public boolean isSelfCastSpell(){
        return SpellHelper.isSelfCastSpell(this.spellType);
    }

    /**
     * The cost is the negated getSpellMp value added to the side's MP; e.g. MP 30 with getSpellMp
     * 40 gives 30 - 40 = -10 < 0, so false, even if the spell logic allows it.
     */
    public boolean isCanSpellCast(SpellHelper.SpellTypeEnum spellType, boolean side){
        if(spellLogic[getSideInd(side)].canCast(spellType)) {
            int mp = - SpellLogic.getSpellMp(spellType);
            return diff[getSideInd(side)].MP+mp>=0;
        }
        return false;
    }

    public boolean isShieldEnabled(){
        return getTargetLogic().isShieldEnabled();
    }

    /**
     * Taken from whichever side the last spell targets.
     */
    public int getStrikeCount(){
        return getTargetSide() ? spellLogic[0].getStrikeCount() : spellLogic[1].getStrikeCount();
    }

    public Boolean getWinner(){
        return winner;
    }

    public SpellHelper.SpellTypeEnum getHeroShield(){
        return spellLogic[0].getShield();
    }

    public SpellHelper.SpellTypeEnum getOppShield(){
        return spellLogic[1].getShield();
    }

    public SpellHelper.SpellTypeEnum getTargetShield() {
        return spellLogic[getTargetInd()].getShield();
    }

    /**
     * Order-sensitive: equal only with the same size and equals at every index.
     */
    private boolean buffsEquals(List<Buff> buffs0, List<Buff> buffs1){
        if (buffs0.size() == buffs1.size()) {
            for (int i = 0; i < buffs0.size(); i++) {
                if(!buffs0.get(i).equals(buffs1.get(i))) return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private String buffsToStr(List<Buff> buffs){
        StringBuilder sb = new StringBuilder();
        for (Buff buff : buffs) {
            sb.append(String.format("%s, ", buff.toString()));
        }
        return sb.toString();
    }

    public List<Buff> getBuffs(boolean side) {
        return spellLogic[getSideInd(side)].getCopyBuffs();
    }

    public Queue<Hit> getHits(boolean side, Hit.LevelType levelType, Integer hitIndex) {
        return hitList[getSideInd(side)].getHitQueue(levelType, hitIndex);
    }

    public Diff getSumHits(boolean side, Hit.LevelType levelType) {
        return hitList[getSideInd(side)].getSum(levelType);
    }

    /**
     * Read from the current mover's buff eventer.
     */
    public long getLastUpdDur() {
        return buffsEventer[getMoverInd()].getLastUpdDur();
    }

    /**
     * Returns the hand list itself, so changes by the caller alter the hand.
     */
    public List<SpellHelper.SpellTypeEnum> getCards(boolean side) {
        return cards[getSideInd(side)];
    }

    /**
     * Counter starts at 1, so the first call raises it to 2 and returns steNone; the next finds 2
     * >= 2, resets it to 1 and deals. After moveSkiped adds 1, the next call deals at once.
     */
    public SpellHelper.SpellTypeEnum requestPollNextCard() {
        SpellHelper.SpellTypeEnum ste;
        if(cardMoveCounter[getMoverInd()] >= cardEveryMove) {
            cardMoveCounter[getMoverInd()] = 1;
            ste = pollNextCard();
        } else {
            cardMoveCounter[getMoverInd()]++;
            ste = SpellHelper.SpellTypeEnum.steNone;
        }
        return ste;
    }

    public void moveSkiped() {
        cardMoveCounter[getMoverInd()] += cardSkipBonus;
    }

    /**
     * Draws from the mover's dealer and adds the card to the mover's hand.
     */
    private SpellHelper.SpellTypeEnum pollNextCard() {
        SpellHelper.SpellTypeEnum card = cardDealer[getMoverInd()].pollNextCard();
        addCard(card);
        return card;
    }

    public void addCard(SpellHelper.SpellTypeEnum card) {
        cards[getMoverInd()].add(card);
    }

    /**
     * List.remove(Object) drops only the first matching card, so duplicates of that spell stay in
     * the hand.
     */
    public void useCard(SpellHelper.SpellTypeEnum spellType) {
        cards[getMoverInd()].remove(spellType);
    }

    /**
     * Always replaces the hero's hand at index 0, whichever side is moving.
     */
    public void setCards(List<SpellHelper.SpellTypeEnum> newCards) {
        cards[getSideInd(true)].clear();
        cards[getSideInd(true)].addAll(newCards);
    }

    /**
     * Filters the hero's hand by isCanSpellCast against the hero's MP; duplicate castable cards
     * appear once per occurrence.
     */
    public List<SpellHelper.SpellTypeEnum> getHeroCardsEnabled() {
        List<SpellHelper.SpellTypeEnum> enabledCards = new ArrayList<>();
        for (SpellHelper.SpellTypeEnum card : cards[getSideInd(true)]) {
            if(isCanSpellCast(card, true)) enabledCards.add(card);
        }
        return enabledCards;
    }

    // region ..IListener..
    public interface IListener {
        /**
         * Receives diagnostic text such as the mismatches found by sync and the buff sums in
         * applyBuffs.
         */
        void onLog(String message);
    }
    // endregion

}
