/*
 * Plays the card-use effect: a card actor grows out of a point, flies to a spot dy below it, then
 * a one-shot magic animation plays over it while the card fades. useCard drives the whole sequence
 * through scene2d actions and asks the listener for two sounds along the way. The magic
 * animation's end event takes both actors off the group. The listener must be set before useCard
 * is called, since it is used there without a check.
 */
package game;

import Common.Spells.SpellHelper;

import Resources.GameRes;

import Utils.AnimAct;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class ApplyCardWidget extends Group
{
    private Stage stage;
    private GameRes gameRes;
    private CardActor useCardAct;
    private AnimAct aaCardMagic;
    /**
     * Start point: the card's centre begins here.
     */
    private final Vector2 vPoint;
    /**
     * End point: the card's centre after the flight, dy below the start.
     */
    private final Vector2 vUse;
    private IListener listener;

    private static final float USE_SCALE = 0.54f;
    private static final float COLLAPSE_SCALE = 0.01f;

    public void setListener(IListener listener)
    {
        this.listener = listener;
    }

    public ApplyCardWidget(final Stage stage, final GameRes gameRes, final float dy)
    {
        this.stage = stage;
        this.gameRes = gameRes;
        this.vPoint = new Vector2(0, 0);
        this.vUse = new Vector2(0, -dy    );

        this.useCardAct = new CardActor(gameRes, gameRes.getSkin());
        aaCardMagic = new AnimAct(gameRes.getTA("card_magic.txt").getRegions(), 20);
        aaCardMagic.setPosition(vUse.x + 33 + 15, vUse.y + 127);
        aaCardMagic.setScale(200f / 110f);
        aaCardMagic.setListener(new AnimAct.IListener()
        {
            @Override
            public void onEvent(AnimAct.AnimEvent event)
            {
                if (event == AnimAct.AnimEvent.aeEnd)
                {
                    // Removing both here empties the widget, ready for the next useCard.
                    useCardAct.remove();
                    aaCardMagic.remove();
                }
            }
        });

        // The bounds cover one card plus the dy flight distance.
        setBounds(0, 0, this.useCardAct.getWidth(), this.useCardAct.getHeight() + dy);

        // Disabled so the effect never catches touches meant for actors beneath it.
        setTouchable(Touchable.disabled);
    }

    public void useCard(final SpellHelper.SpellTypeEnum spellType)
    {
        useCardAct.setSpellType(spellType);
        // Alpha is reset to 1 because the previous run ended with a fade-out.
        useCardAct.setColor(1f, 1f, 1f, 1f);
        useCardAct.setPosition(vPoint.x - useCardAct.getWidth() / 2, vPoint.y - useCardAct.getHeight() / 2);
        // It starts almost invisible at COLLAPSE_SCALE, so it appears to grow out of the start
        // point.
        useCardAct.setScale(COLLAPSE_SCALE);
        addActor(useCardAct);

        if (useCardAct != null)
        {
            listener.onSound(GameRes.SoundType.seCardFly);
            // Clearing first, and taking off a magic still playing, makes a repeated call restart
            // the sequence instead of running two at once or ending with the old magic.
            useCardAct.clearActions();
            aaCardMagic.remove();
            // Timeline: a 0.5 s flight with rotation and scaling to USE_SCALE, a 0.8 s hold, then
            // the magic starts and the card fades over 0.5 s while it plays.
            useCardAct.addAction(
                    sequence(
                            parallel(
                                    moveTo(vUse.x - useCardAct.getWidth() / 2, vUse.y - useCardAct.getHeight() / 2, 0.5f, Interpolation.pow2Out),
                                    rotateTo(0, 0.5f, Interpolation.pow2Out),
                                    scaleTo(USE_SCALE, USE_SCALE, 0.5f, Interpolation.pow2Out)
                            ),
                            delay(0.8f),
                            new Action()
                            {
                                @Override
                                public boolean act(float delta)
                                {
                                    // Returning true ends this action in one frame, so fadeOut
                                    // starts at once and runs alongside the magic animation.
                                    addActor(aaCardMagic);
                                    aaCardMagic.startAnim();

                                    listener.onSound(GameRes.SoundType.seCardMagicApply);

                                    return true;
                                }
                            },
                            fadeOut(0.5f)
                    )
            );
        }
    }

    public interface IListener
    {
        public void onSound(GameRes.SoundType soundType);
    }
}
