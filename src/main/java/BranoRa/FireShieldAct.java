/*
 * Plays a fire shield around the player as a cast, a repeating flight loop, a block flash and a
 * closing animation, all from one atlas. setEnabled(true) starts the cast, whose end reports
 * onHit, starts the loop and reports onShieldCastFinish. setEnabled(false) only clears the flag;
 * the loop checks it at each repeat and switches to the closing animation, whose end reports
 * onFinish. block plays its flash at most once per enable.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

public class FireShieldAct extends CastableAct implements IShieldAct {

    private AnimAct spaCast;
    private AnimAct spaLoop;
    private AnimAct spaDest;
    private AnimAct spaBlock;
    /**
     * Set by the first block after an enable and cleared only by setEnabled(true).
     */
    private boolean isBlock;
    private boolean enabled;

    private final static float SCALE = 1.6f;

    public FireShieldAct(SpellLoader spellLoader) {

        /* Кастование */
        spaCast = new AnimAct(spellLoader.getTA("spells/fireshield.txt").getRegions(), 24, 0, 73);
        spaCast.setScale(SCALE);
        spaCast.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

                if (event == AnimAct.AnimEvent.aeBegin) {
                    getListener().onSound(GameRes.SoundType.seFireShieldCast);
                }

                if (event == AnimAct.AnimEvent.aeEnd) {
                    getListener().onHit();
                    spaLoop.startAnim(0);
                    getListener().onShieldCastFinish();
                }
            }
        });

        /* В воздухе */
        spaLoop = new AnimAct(spellLoader.getTA("spells/fireshield.txt").getRegions(), 24, 74, 112);
        spaLoop.setScale(SCALE);
        spaLoop.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

                // Disabling takes effect only at a loop boundary, so the loop finishes its current
                // pass before the closing animation starts.
                if (event == AnimAct.AnimEvent.aeLoop) {
                    if (!enabled) {
                        spaLoop.stopAnim();
                        spaDest.startAnim();
                    }
                }
            }
        });

        /* Конец */
        spaDest = new AnimAct(spellLoader.getTA("spells/fireshield.txt").getRegions(), 24, 113, 162);
        spaDest.setScale(SCALE);
        spaDest.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

                if (event == AnimAct.AnimEvent.aeBegin) {
                    getListener().onSound(GameRes.SoundType.seFireShieldDest);
                }

                if (event == AnimAct.AnimEvent.aeEnd) {
                    getListener().onFinish(FireShieldAct.this);
                }
            }
        });

        /* Блок */
        spaBlock = new AnimAct(spellLoader.getTA("spells/fireshield.txt").getRegions(), 24, 163, 187);
        spaBlock.setScale(SCALE);
        spaBlock.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

                if (event == AnimAct.AnimEvent.aeBegin) {
                    getListener().onSound(GameRes.SoundType.seFireShieldBlock);
                }
            }
        });

        // Children draw in insertion order, so the closing animation draws above the block and the
        // loop.
        addActor(spaCast);
        addActor(spaLoop);
        addActor(spaBlock);
        addActor(spaDest);

        enabled = false;
    }

    @Override
    public void setPosition(float playerX, float playerY, float enemyX, float enemyY) {

        spaCast.setPosition(playerX, playerY);
        spaLoop.setPosition(playerX, playerY);
        spaBlock.setPosition(playerX, playerY);
        spaDest.setPosition(playerX, playerY);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {

        // There is no change check here: enabling an already enabled shield restarts the cast and
        // clears isBlock.
        this.enabled = enabled;
        if (enabled) {
            spaCast.startAnim();
            isBlock = false;
        }
    }

    @Override
    public void block() {

        // Further blocks are ignored until the shield is enabled again.
        if (!isBlock) {

            isBlock = true;
            spaBlock.startAnim();
        }
    }
}
