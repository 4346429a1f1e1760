/*
 * Shows a hand of spell cards that either collapse into a point at the bottom centre of the widget
 * or fan out along an arc above it, and plays a card by flying it upward before an effect
 * animation. Every layout change goes through align, which gives each card a scene2d action
 * sequence toward the target that getAlignedPos computes. setExpanded and init choose the layout,
 * while addCard and useCard change the list and then realign. The cards list, selCardAct and
 * useCardAct are shared by these methods, the touch callbacks and the animation callbacks, and
 * align skips the card being played until it leaves the list.
 */
package game;

import Common.Spells.SpellHelper;

import Resources.GameRes;

import Utils.AnimAct;

import android.util.Log;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.List;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class DeckWidget extends Group {
    /**
     * Fan geometry: the radius of the arc, the degrees divided among the cards, and how far above
     * vPoint the middle card sits.
     */
    private static final float RADIUS = 700;
    private static final float ANG_RANGE = 50;
    private static final float DISTANCE = 260;
    /**
     * Expand and collapse use absolute scales through scaleTo, but SEL_SCALE is added to the
     * current scale through scaleBy, so an expanded card lifts from 0.45 to 0.9.
     */
    private static final float EXPAND_SCALE = 0.45f;
    private static final float EXPAND_DURATION = 0.3f;
    private static final float SEL_SCALE = 0.45f;
    private static final float SEL_DURATION = 0.2f;
    private static final float COLLAPSE_SCALE = 0.08f;
    private static final float COLLAPSE_DURATION = 0.2f;

    /**
     * Scale of a played card once it reaches vUse.
     */
    private static final float USE_SCALE = 0.54f;

    private GameRes gameRes;
    private Stage stage;
    /**
     * Bottom centre of the widget in local coordinates: the point cards collapse into and the
     * pivot of the fan.
     */
    private final Vector2 vPoint;
    /**
     * Centre that a played card flies to, 450 below the widget's top.
     */
    private final Vector2 vUse;
    private List<CardActor> cards;
    private AlignTypeEnum alignType;
    private boolean isOnExpandFinishProc;
    private boolean expanded;
    /**
     * Size of the first card added, used to centre a played card at vUse; null until a card
     * exists.
     */
    private Float cardWidth;
    private Float cardHeight;
    private IListener listener;
    /**
     * Card lifted by a tap, or null; cleared whenever the whole deck realigns.
     */
    private CardActor selCardAct;
    private AnimAct aaCardMagic;
    /**
     * Card being played; it stays referenced after leaving the list until its effect ends or the
     * next useCard.
     */
    private CardActor useCardAct;

    public interface IListener {
        void onSound(GameRes.SoundType type);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public DeckWidget(Stage stage, GameRes gameRes, float x, float y, float width, float height) {
        this.stage = stage;
        this.gameRes = gameRes;
        vPoint = new Vector2(width/2, 0);
        vUse = new Vector2(width/2, height - 450);
        cards = new ArrayList<CardActor>();
        aaCardMagic = new AnimAct(gameRes.getTA("card_magic.txt").getRegions(), 20);
        aaCardMagic.setScale(1.8181818f);
        aaCardMagic.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {
                // When the effect finishes, the played card's actor is detached and disposed and
                // the effect leaves the widget; the card left the list when the effect started.
                if (event == AnimAct.AnimEvent.aeEnd) {
                    useCardAct.remove();
                    useCardAct.dispose();
                    useCardAct = null;
                    aaCardMagic.remove();
                }
            }
        });
        setBounds(x, y, width, height);
        // Only the cards take touches; the group itself is never the hit target.
        setTouchable(Touchable.childrenOnly);
        useCardAct = null;
    }

    public void init() {
        // Collapsing first also sets alignType, so addCard will not fan new cards until
        // setExpanded(true); the collapse actions do not matter for the cards that clearCards then
        // disposes.
        align(AlignTypeEnum.ateCollapse);
        expanded = false;
        clearCards();
    }

    private void clearCards() {
        // Each actor is detached and disposed, not just dropped from the list.
        for (CardActor actCard : cards) {
            actCard.remove();
            actCard.dispose();
        }
        cards.clear();
    }

    /**
     * Spells in list order; a card flying to vUse is still included until its effect starts.
     */
    public List<SpellHelper.SpellTypeEnum> getCardSpells() {
        List<SpellHelper.SpellTypeEnum> cardSpells = new ArrayList<SpellHelper.SpellTypeEnum>();
        for (CardActor actCard : cards) {
            cardSpells.add(actCard.getSpellType());
        }
        return cardSpells;
    }

    public void addCards(List<SpellHelper.SpellTypeEnum> cards) {
        for (SpellHelper.SpellTypeEnum card : cards) {
            addCard(card);
        }
    }

    public void addCard(SpellHelper.SpellTypeEnum spellType) {
        final CardActor cardAct = new CardActor(gameRes, gameRes.getSkin());
        cardAct.setSpellType(spellType);
        cardAct.setListener(new CardActor.IListener() {
            @Override
            public void onTouchEnter(CardActor self) {
            }

            @Override
            public void onTouchExit(CardActor self) {
            }

            @Override
            public void onTouch(CardActor self) {
                // A tap on the lifted card puts it back; a tap on another card first puts the old
                // one back, then lifts the new one.
                boolean selected = (selCardAct == self);
                if (selCardAct != null) {
                    // The old card gets a realign action only for itself, at its current index and
                    // in the current layout.
                    align(alignType, cards.indexOf(selCardAct));
                    selCardAct = null;
                }
                if (!selected) {
                    selCardAct = self;
                    // Drawn above the rest of the fan while lifted.
                    selCardAct.setZIndex(20);
                    // Lift: the scale grows by SEL_SCALE, the rotation halves toward upright, and
                    // the card moves half the way to the horizontal centre and 150 up; a card
                    // centred 240 left of centre at 20 degrees turns to 10 degrees and moves 120
                    // right.
                    selCardAct.addAction(
                            sequence(
                                    parallel(
                                            Actions.scaleBy(SEL_SCALE, SEL_SCALE, SEL_DURATION),
                                            Actions.rotateBy(-selCardAct.getRotation()/2, SEL_DURATION),
                                            Actions.moveBy((getWidth()/2 - (selCardAct.getX() + selCardAct.getWidth()/2))/2, 150, SEL_DURATION)
                                    )
                            ));
                }
            }
        });
        // A new card starts hidden and tiny at the collapse point, so expanding brings it out like
        // the others.
        cardAct.setPosition(vPoint.x - cardAct.getWidth()/2, vPoint.y - cardAct.getHeight()/2);
        cardAct.setScale(COLLAPSE_SCALE);
        cardAct.setVisible(false);
        addActor(cardAct);
        cards.add(cardAct);

        // Only an open fan is reflowed, spreading every card, the new one included, over one more
        // slot; a collapsed deck waits for the next expand.
        if (alignType == AlignTypeEnum.ateExpand) {
            align(alignType);
        }

        // The first card's size is kept for useCard.
        if (cardWidth == null) {
            cardWidth = cardAct.getWidth();
        }
        if (cardHeight == null) {
            cardHeight = cardAct.getHeight();
        }
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        // Repeated calls with the same value do nothing, so the paper sound plays once per
        // opening.
        if (this.expanded != expanded) {
            this.expanded = expanded;
            if (expanded) {
                align(AlignTypeEnum.ateExpand);
                if (listener != null) {
                    listener.onSound(GameRes.SoundType.sePaper);
                }
            } else {
                align(AlignTypeEnum.ateCollapse);
            }
        }
    }

    private CardActor findCardAct(SpellHelper.SpellTypeEnum spellType) {
        CardActor cardAct = null;
        // Searches from the end, so with several cards of one spell the last one added is played;
        // returns null when none matches.
        for(int i = cards.size()-1; i >= 0; i--) {
            CardActor actor = cards.get(i);
            if (actor.getSpellType() == spellType) {
                cardAct = actor;
                break;
            }
        }
        return cardAct;
    }

    /**
     * The card flies upright to vUse at scale 0.54 over 0.5 s and waits 0.8 s. Then the effect
     * starts and the card leaves the list before fading out. The actor stays a child until the
     * effect ends, or until the next useCard, which ends a use still flying or playing its effect.
     */
    public void useCard(SpellHelper.SpellTypeEnum spellType) {
        // A use still under way is ended at once, and its actor is removed from the list as well
        // as the stage, since its effect step may not have run yet.
        if (useCardAct != null) {
            cards.remove(useCardAct);
            useCardAct.remove();
            useCardAct.dispose();
            aaCardMagic.remove();
        }
        // The deck opens first so the other cards are fanned when the played card leaves.
        if (!isExpanded()) {
            setExpanded(true);
        }
        useCardAct = findCardAct(spellType);
        // With no matching card nothing flies, but an earlier use has already been ended.
        if (useCardAct != null) {
            listener.onSound(GameRes.SoundType.seCardFly);
            useCardAct.addAction(
                    sequence(
                            parallel(
                                    moveTo(vUse.x - cardWidth/2, vUse.y - cardHeight/2, 0.5f, Interpolation.pow2Out),
                                    rotateTo(0, 0.5f, Interpolation.pow2Out),
                                    scaleTo(USE_SCALE, USE_SCALE, 0.5f, Interpolation.pow2Out)),
                            delay(0.8f),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    // The effect is placed at a fixed offset from vUse and
                                    // inserted just above the card in draw order.
                                    aaCardMagic.setPosition(vUse.x + 33 + 15, vUse.y + 127);
                                    addActorAfter(useCardAct, aaCardMagic);
                                    aaCardMagic.startAnim();
                                    listener.onSound(GameRes.SoundType.seCardMagicApply);
                                    // Removing the card before realigning lets the remaining cards
                                    // close the gap, while the actor stays a child and fades out.
                                    cards.remove(useCardAct);
                                    align(alignType);
                                    return true;
                                }
                            },
                            fadeOut(0.5f)));
        }
    }

    private void align(AlignTypeEnum alignType) {
        // Every card except the one being played gets a new action toward its slot in the chosen
        // layout; the played card is only logged, so it keeps flying to vUse.
        this.alignType = alignType;
        isOnExpandFinishProc = false;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i) != useCardAct) {
                align(alignType, i);
            } else {
                Log.i("Deck", alignType.toString());
            }
        }
        // Any lifted card has just been sent back to its slot, so no card stays selected.
        selCardAct = null;
    }

    private void align(AlignTypeEnum alignType, int index) {
        // Collapse: cards shrink into vPoint, stand upright and are hidden at the end so they take
        // no taps.
        if (alignType == AlignTypeEnum.ateCollapse) {
            Vector3 v = getAlignedPos(alignType, index, cards.size());
            final CardActor cardAct = cards.get(index);
            cardAct.addAction(
                    sequence(
                            parallel(
                                    moveTo(v.x - cardAct.getWidth()/2, v.y - cardAct.getHeight()/2, COLLAPSE_DURATION, Interpolation.pow2In),
                                    scaleTo(COLLAPSE_SCALE, COLLAPSE_SCALE, COLLAPSE_DURATION),
                                    rotateTo(0, COLLAPSE_DURATION)
                            ),
                            hide(),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    if (listener != null && !isOnExpandFinishProc) {
                                        isOnExpandFinishProc = true;
                                    }
                                    return true;
                                }
                            })
            );
        } else if (alignType == AlignTypeEnum.ateExpand) {
            Vector3 v = getAlignedPos(alignType, index, cards.size());
            final CardActor cardAct = cards.get(index);
            // Z order follows list order, so later cards overlap earlier ones; this also lowers a
            // lifted card that was raised to 20.
            cardAct.setZIndex(index);
            cardAct.addAction(
                    sequence(
                            show(),
                            parallel(
                                    moveTo(v.x - cardAct.getWidth() / 2, v.y - cardAct.getHeight() / 2, EXPAND_DURATION, Interpolation.pow2Out),
                                    scaleTo(EXPAND_SCALE, EXPAND_SCALE, EXPAND_DURATION),
                                    rotateTo(v.z, EXPAND_DURATION)
                            )
                            , new Action() {
                                @Override
                                public boolean act(float delta) {
                                    if (listener != null && !isOnExpandFinishProc) {
                                        isOnExpandFinishProc = true;
                                    }
                                    return true;
                                }
                            }));
        }
    }

    // x, y: card centre; z: card rotation. Expanded cards are fanned out along an arc.
    private Vector3 getAlignedPos(AlignTypeEnum alignType, int index, int count) {
        // Angles are spread evenly around zero: with 5 cards angStep is 10 and the angles are -20,
        // -10, 0, 10, 20. Index 2 sits at vPoint.x, 260 above vPoint, upright; index 0 sits about
        // 239 left and 218 up, turned 20 degrees, so the outer cards drop along the arc and lean
        // outward. A single card gets angle 0.
        Vector3 v = new Vector3();
        if (alignType == AlignTypeEnum.ateExpand) {
            float angStep = ANG_RANGE/count;
            float angBeg = -angStep*(count - 1)/2;
            float ang = angBeg + index*angStep;
            v.set(
                    (float)Math.sin(Math.toRadians(ang))*RADIUS + vPoint.x,
                    (float)Math.cos(Math.toRadians(ang))*RADIUS - RADIUS + vPoint.y + DISTANCE,
                    -ang
            );
        }
        // Collapse ignores index and count: every card goes to vPoint with no rotation.
        if (alignType == AlignTypeEnum.ateCollapse) {
            v.set(vPoint.x, vPoint.y, 0);
        }
        return v;
    }

    private enum AlignTypeEnum {
        ateCollapse,
        ateExpand
    }

    /**
     * A card is enabled only if its spell is in the list; an empty list disables every card.
     */
    public void setCardsEnabled(List<SpellHelper.SpellTypeEnum> enabledCards) {
        for (CardActor card : cards) {
            card.setEnabled(enabledCards.contains(card.getSpellType()));
        }
    }
}
