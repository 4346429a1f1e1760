/*
 * Shows one buff as an icon with a centred value. For buffs not marked permanent, a small latch
 * tab behind the icon carries a move counter. The buff stays hidden until animAdd pops it in.
 * After that, animValue counts the value to a new number, animMove swaps the counter by sliding
 * the latch out of sight and back, animAlign moves it to a slot, and animRemove fades it out
 * before telling events. listener and events must both be set before the animations that call them
 * run. buffType and buffId are only stored here for callers to read back.
 */
package game;

import Common.Spells.Buff;

import Resources.GameRes;

import UI.NumAction;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class BuffAct extends Group
{
    private static final float MOVE_DURATION = 0.7f;

    private final Image im;
    private final Label lValue;
    private final Container cValue;
    /**
     * Added before the icon, so it is drawn behind it and can hide completely under it.
     */
    private final LatchGr latchGr;
    private IListener listener;
    private IEvents events;
    private Buff.BuffTypeEnum buffType = null;
    private Long buffId = null;
    /**
     * When true the latch is never shown or animated.
     */
    private boolean fPermanent;

    /**
     * Last value set or animated to; animValue counts up from it.
     */
    private Integer mValue;

    public void setListener(IListener listener)
    {
        this.listener = listener;
    }

    public void setEvents(IEvents events)
    {
        this.events = events;
    }

    public Buff.BuffTypeEnum getBuffType()
    {
        return buffType;
    }

    public void setBuffType(Buff.BuffTypeEnum buffType)
    {
        this.buffType = buffType;
    }

    public Long getBuffId()
    {
        return buffId;
    }

    public void setBuffId(Long buffId)
    {
        this.buffId = buffId;
    }

    private class LatchGr extends Group
    {
        private final Image im;
        private final Label lValue;
        private final Container cValue;

        /**
         * null is ignored and the previous text stays.
         */
        public void setValue(Integer value)
        {
            if (value != null)
            {
                lValue.setText(String.valueOf(value));
                cValue.setPosition(im.getWidth() / 2f, im.getHeight() / 2f - 4);
            }
        }

        public LatchGr(Skin skin, TextureRegion tr)
        {
            this.im = new Image(tr);
            this.lValue = new Label("", skin, "buff-move");
            this.cValue = new Container<Label>(lValue);
            this.cValue.setTransform(true);

            setValue(0);

            addActor(im);
            addActor(cValue);

            setSize(this.im.getWidth(), this.im.getHeight());
            setOrigin(Align.center);
        }

        /**
         * Slides up by its own height back under the icon, swaps the number while hidden, then
         * slides down again, 0.6 s in total.
         */
        public void animValue(Integer value)
        {
            addAction(
                    sequence(
                            Actions.moveBy(0, BuffAct.this.latchGr.getHeight(), 0.3f),
                            new Action()
                            {
                                @Override
                                public boolean act(float delta)
                                {
                                    setValue(value);
                                    return true;
                                }
                            },
                            Actions.moveBy(0, -BuffAct.this.latchGr.getHeight(), 0.3f)
                    )
            );
        }
    }

    public BuffAct(Skin skin, TextureRegion tr, TextureRegion trLatch, boolean fPermanent)
    {
        this.fPermanent = fPermanent;
        this.im = new Image(tr);
        lValue = new Label("", skin, "buff-value");
        cValue = new Container<Label>(lValue);
        cValue.setTransform(true);
        lValue.setTouchable(Touchable.disabled);
        cValue.setTouchable(Touchable.disabled);
        lValue.setAlignment(Align.center);

        latchGr = new LatchGr(skin, trLatch);
        // Starts centred on the icon and so hidden, until animAdd slides it down by its height.
        latchGr.setPosition(im.getWidth() / 2f, im.getHeight() / 2f, Align.center);
        latchGr.setVisible(false);
        latchGr.setTouchable(Touchable.disabled);

        addActor(latchGr);
        addActor(im);
        addActor(cValue);

        setTouchable(Touchable.enabled);
        setSize(tr.getRegionWidth(), tr.getRegionHeight());
        setOrigin(Align.center);
        // Hidden until animAdd, so a freshly built buff does not show before its entry animation.
        setVisible(false);
    }

    public void animAlign(float x, float y)
    {
        // Half the size is subtracted so (x, y) becomes the buff's centre; the bounce eases it
        // into place over MOVE_DURATION.
        addAction(moveTo(x - getWidth() / 2, y - getHeight() / 2, MOVE_DURATION, Interpolation.bounceOut));
    }

    public void animAdd(final Integer value, final Integer moveCount)
    {
        // Starts three times larger and transparent, then shrinks to normal size while fading in
        // over 0.4 s.
        setScale(3f);
        setColor(1f, 1f, 1f, 0f);
        setValue(value);
        setVisible(true);

        listener.onSound(GameRes.SoundType.seBuff);

        addAction(sequence(
                parallel(
                        scaleTo(1f, 1f, 0.4f),
                        fadeIn(0.4f)
                ),
                new Action()
                {
                    @Override
                    public boolean act(float delta)
                    {
                        // The latch drops out only after the pop-in finishes, so it appears from
                        // behind the settled icon.
                        if (!fPermanent)
                        {
                            latchGr.setValue(moveCount);
                            latchGr.setVisible(true);
                            latchGr.addAction(Actions.moveBy(0, -latchGr.getHeight(), 0.5f, Interpolation.bounceOut));
                        }
                        return true;
                    }
                }
        ));
    }

    public void animBoom()
    {
        listener.onSound(GameRes.SoundType.seBuff);

        addAction(sequence(
                scaleTo(1.3f, 1.3f, 0.4f),
                new Action()
                {
                    @Override
                    public boolean act(float delta)
                    {
                        return true;
                    }
                },
                scaleTo(1f, 1f, 0.4f)
        ));
    }

    public void animValue(final Integer value)
    {
        // Visibility follows the target: going to 0 hides the label at once, and leaving 0 shows
        // the count from the old value.
        lValue.setVisible(value != 0);

        cValue.setPosition(im.getWidth() / 2f, im.getHeight() / 2f);
        NumAction numAction = new NumAction();
        // Counts from the stored value to the new one over 1 s. mValue is updated right away, so a
        // second call before the count ends starts from the new target.
        numAction.setNum(mValue, value);
        numAction.setDuration(1f);
        numAction.setInterpolation(Interpolation.pow3);
        lValue.addAction(numAction);

        mValue = value;
    }

    public void animMove(final Integer moveCount)
    {
        // Permanent buffs have no counter, so nothing moves.
        if (!fPermanent)
            latchGr.animValue(moveCount);
    }

    public void animRemove()
    {
        addAction(sequence(
                parallel(
                        scaleTo(0.4f, 0.4f, 0.4f),
                        fadeOut(0.4f)
                ),
                new Action()
                {
                    @Override
                    public boolean act(float delta)
                    {
                        // The sound and onRemove fire only after the shrink and fade finish, so
                        // the owner can drop the actor once it is invisible.
                        listener.onSound(GameRes.SoundType.sePaper);
                        events.onRemove();
                        return true;
                    }
                }
        ));
    }

    private void setValue(Integer value)
    {
        this.mValue = value;

        lValue.setText(String.valueOf(value));
        // A value of 0 keeps the label hidden instead of showing "0".
        lValue.setVisible(mValue != 0);
        cValue.setPosition(im.getWidth() / 2f, im.getHeight() / 2f);
    }

    public interface IListener
    {
        public void onSound(GameRes.SoundType soundType);
    }

    public interface IEvents
    {
        public void onRemove();
    }
}
