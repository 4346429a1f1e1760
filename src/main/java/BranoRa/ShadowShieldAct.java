/*
 * Runs a shadow shield whose life follows setEnabled. Enabling starts aaCast and aaRune; aaCast's
 * end starts the looping aaLoop and reports a hit and the end of the shield cast, and each aaLoop
 * wrap replays aaStar. block plays aaBlock at most once per enabled period. Disabling fades aaLoop
 * out and then stops the loop and the rune, while aaDest plays and reports finish at its end.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;
import Utils.AnimAct.AnimEvent;
import Utils.AnimAct.IListener;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class ShadowShieldAct extends CastableAct implements IShieldAct {
    private final static float SCALE = 2.0869565f;
    private final AnimAct aaRune, aaCast, aaLoop, aaStar, aaBlock, aaDest;
    /**
     * isBlock limits block to one aaBlock per enabled period; enabled records the state that
     * setEnabled changes.
     */
    private boolean isBlock, enabled;

    public ShadowShieldAct(SpellLoader spellLoader) {
        aaRune = new AnimAct(spellLoader.getTA("spells/shadowshield.txt").getRegions(), 20, 0, 79);
        aaRune.setScale(2.0452175f);
        aaRune.setListener(new IListener() {
            @Override
            public void onEvent(AnimEvent event) {
                // After its first play the rune spins without end, one full turn every 50 s.
                if (event == AnimEvent.aeEnd)
                    aaRune.addAction(Actions.forever(Actions.rotateBy(360, 50)));
            }
        });

        aaCast = new AnimAct(spellLoader.getTA("spells/shadowshield.txt").getRegions(), 20, 80, 169);
        aaCast.setScale(SCALE);
        aaCast.setListener(new IListener() {
            @Override
            public void onEvent(AnimEvent event) {
                if (event == AnimEvent.aeBegin)
                    getListener().onSound(GameRes.SoundType.seFireShieldCast);

                if (event == AnimEvent.aeEnd) {
                    aaLoop.startAnim(0);
                    getListener().onHit();
                    getListener().onShieldCastFinish();
                }
            }
        });

        aaLoop = new AnimAct(spellLoader.getTA("spells/shadowshield.txt").getRegions(), 20, 170, 219);
        aaLoop.setScale(SCALE);
        aaLoop.setListener(new IListener() {
            @Override
            public void onEvent(AnimEvent event) {
                // Each time aaLoop wraps around, aaStar plays once more.
                if (event == AnimEvent.aeLoop)
                    aaStar.startAnim();
            }
        });

        aaStar = new AnimAct(spellLoader.getTA("spells/shadowshield.txt").getRegions(), 20, 220, 242);
        aaStar.shiftY(-4);
        aaStar.setScale(SCALE);

        aaBlock = new AnimAct(spellLoader.getTA("spells/shadowshield.txt").getRegions(), 20, 243, 284);
        aaBlock.setScale(SCALE);
        aaBlock.setListener(new IListener() {
            @Override
            public void onEvent(AnimEvent event) {
                if (event == AnimEvent.aeBegin)
                    getListener().onSound(GameRes.SoundType.seFireShieldBlock);
            }
        });

        aaDest = new AnimAct(spellLoader.getTA("spells/shadowshield.txt").getRegions(), 20, 285, 0);
        aaDest.setScale(SCALE);
        aaDest.setListener(new IListener() {
            @Override
            public void onEvent(AnimEvent event) {
                if (event == AnimEvent.aeBegin)
                    getListener().onSound(GameRes.SoundType.seFireShieldDest);

                if (event == AnimEvent.aeEnd)
                    getListener().onFinish(ShadowShieldAct.this);
            }
        });

        // Later children draw over earlier ones, so aaRune lies above the cast, loop and star
        // layers, with aaBlock and aaDest on top.
        addActor(aaCast);
        addActor(aaLoop);
        addActor(aaStar);
        addActor(aaRune);
        addActor(aaBlock);
        addActor(aaDest);

        enabled = false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A call with the current value does nothing, so the cast and destroy animations start
        // only on a real change.
        if (this.enabled != enabled) {
            this.enabled = enabled;

            if (enabled) {
                // Restores aaLoop's alpha, which the previous disable faded to 0.
                aaLoop.addAction(Actions.fadeIn(0));
                aaCast.startAnim();
                aaRune.stayLastFrame(true);
                aaRune.startAnim();
                isBlock = false;
            } else {
                // The rune and loop are stopped only after aaLoop has faded out over 0.4 s, while
                // aaDest plays over them.
                aaLoop.addAction(new SequenceAction(Actions.fadeOut(0.4f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        aaRune.stopAnim();
                        aaRune.clearActions();
                        aaLoop.stopAnim();
                        return true;
                    }
                }));
                aaDest.startAnim();
            }
        }
    }

    @Override
    public void block() {
        if (!isBlock) {
            isBlock = true;
            aaBlock.startAnim();
        }
    }

    @Override
    public void setPosition(float x0, float y0, float x1, float y1) {
        // Only x0 and y0 are used; every layer sits at the same point.
        aaCast.setPosition(x0, y0);
        aaStar.setPosition(x0, y0);
        aaLoop.setPosition(x0, y0);
        aaRune.setPosition(x0, y0);
        aaBlock.setPosition(x0, y0);
        aaDest.setPosition(x0, y0);
    }
}
