/*
 * Plays a renew heal at the caster: a cast animation, then a heal animation that reports the hit,
 * then a glow that grows and shrinks before the spell ends. The cast's aeEvent starts the heal,
 * and the heal's end restarts the shared glow sequence on the image. The last step of that
 * sequence reports onFinish. The glow starts at scale 0 in start(), so it stays hidden until the
 * heal ends.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class RenewAct extends CastableAct implements ISpellAct {
    private final static float SCALE = 2f + 2f / 9f;
    private AnimAct aaCast;
    private AnimAct aaHeal;
    private final Image imGlow;
    /**
     * The glow grows to the spell scale in 0.2 s, holds for 0.2 s, shrinks to nothing in 0.2 s,
     * then reports onFinish, about 0.6 s in all.
     */
    private final SequenceAction saGlow = new SequenceAction(
        Actions.scaleTo(SCALE, SCALE, 0.2f),
        Actions.delay(0.2f),
        Actions.scaleTo(0f, 0f, 0.2f, Interpolation.pow2In),
        new Action() {
        @Override
        public boolean act(float delta) {
            getListener().onFinish(RenewAct.this);
            // Returning true ends this step at once, so onFinish is reported a single time per run
            // of the sequence.
            return true;
        }
    });


    public RenewAct(SpellLoader spellLoader) {
        // Reused on every cast, so its pooled steps must not go back to the pool when it ends.
        for (Action action : saGlow.getActions()) action.setPool(null);
        aaCast = new AnimAct(spellLoader.getTA("spells/renew.txt").getRegions(), 20, 0, 22);
        aaCast.setScale(SCALE);
        aaCast.setListener(new AnimAct.IListener() {
            public void onEvent(AnimAct.AnimEvent event) {
                if (event == AnimAct.AnimEvent.aeEvent) {
                    // Arms the heal's aeEvent just before starting it; that event reports the hit.
                    aaHeal.setEvent(30);
                    aaHeal.startAnim();
                }
            }
        });

        aaHeal = new AnimAct(spellLoader.getTA("spells/renew.txt").getRegions(), 24, 24, 0);
        aaHeal.setScale(SCALE);
        aaHeal.setListener(new AnimAct.IListener() {
            public void onEvent(AnimAct.AnimEvent event) {
                if (event == AnimAct.AnimEvent.aeEvent) {
                    getListener().onHit();
                }

                if (event == AnimAct.AnimEvent.aeEnd) {
                    // Rewinds the shared sequence so the glow replays from its first step on each
                    // cast.
                    saGlow.restart();
                    imGlow.addAction(saGlow);
                }
            }
        });

        imGlow = new Image(spellLoader.getTAR("spells/renew.txt", "Glow_L"));
        // A centred origin makes the glow grow and shrink about its middle.
        imGlow.setOrigin(Align.center);
        imGlow.setTouchable(Touchable.disabled);

        // Children are drawn in the order added, so the glow draws over the cast and the cast over
        // the heal.
        addActor(aaHeal);
        addActor(aaCast);
        addActor(imGlow);
    }

    public void start(float srcX, float srcY, float dstX, float dstY) {
        float rotation;
        // The effect points up (0 degrees) when the source is below the target, else it is turned
        // 180 degrees.
        if (srcY < dstY) {
            rotation = 0f;
        } else {
            rotation = 180f;
        }

        aaCast.setRotation(rotation);
        aaHeal.setRotation(rotation);
        imGlow.setRotation(rotation);

        aaCast.setPosition(srcX, srcY);
        aaHeal.setPosition(srcX, srcY);
        imGlow.setPosition(srcX, srcY, Align.center);
        // Hides the glow until the sequence scales it up after the heal.
        imGlow.setScale(0f);

        // Arms the cast's aeEvent, which starts the heal animation.
        aaCast.setEvent(8);

        aaCast.startAnim();
        getListener().onSound(GameRes.SoundType.seRenewBoom);
    }
}
