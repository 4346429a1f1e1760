/*
 * Plays an energy shield around the player as a chain of sprite animations cut from one atlas: a
 * cast, a repeating idle loop with an occasional glow, a block flash and a destruction. setEnabled
 * drives the chain. The end of the cast starts the loop and reports onHit and onShieldCastFinish
 * to the listener, and the end of the destruction reports onFinish. setPosition places the drawn
 * layers on the player and ignores the enemy coordinates.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class EnergyShieldAct extends CastableAct implements IShieldAct {

    /**
     * One scale shared by every layer, so the cast, loop, glow, block and destruction line up.
     */
    private final static float SCALE = 1.495327f;

    private AnimAct spaCast;
    private AnimAct spaLoop;
    private AnimAct spaGlow;
    private AnimAct spaBlock;
    private AnimAct spaWad;
    private AnimAct spaDest;
    /**
     * Counts idle-loop repeats since the loop last began; its parity decides when the glow plays.
     */
    private int loopCounter;
    private boolean enabled;

    public EnergyShieldAct(SpellLoader spellLoader) {

        /* Кастование */
        spaCast = new AnimAct(spellLoader.getTA("spells/energyshield.txt").getRegions(), 20, 0, 46);
        spaCast.setScale(SCALE);
        spaCast.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

                if (event == AnimAct.AnimEvent.aeBegin) {
                    getListener().onSound(GameRes.SoundType.seEnergyShieldCast);
                }

                // fadeIn(0) sets the loop's alpha to full at once before it starts, so it shows
                // opaque whatever alpha it was left with.
                if (event == AnimAct.AnimEvent.aeEnd) {
                    spaLoop.addAction(Actions.fadeIn(0));
                    spaLoop.startAnim(0);
                    getListener().onHit();
                    getListener().onShieldCastFinish();
                }
            }
        });

        /* Нейтрал */
        spaLoop = new AnimAct(spellLoader.getTA("spells/energyshield.txt").getRegions(), 20, 47, 70);
        spaLoop.setScale(SCALE);
        spaLoop.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

                if (event == AnimAct.AnimEvent.aeBegin) {
                    loopCounter = 0;
                }

                // The counter is reset on aeBegin, so the first repeat sees 0 and plays no glow,
                // while the second sees 1 and plays it. The glow therefore runs on every second
                // repeat: the 2nd, 4th, 6th and so on.
                if (event == AnimAct.AnimEvent.aeLoop) {
                    if (loopCounter % 2 == 1) {
                        spaGlow.startAnim();
                    }
                    loopCounter++;
                }
            }
        });

        /* Голое свечение */
        spaGlow = new AnimAct(spellLoader.getTA("spells/energyshield.txt").getRegions(), 20, 71, 85);
        spaGlow.setScale(SCALE);
        spaGlow.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

            }
        });

        /* Блок */
        spaBlock = new AnimAct(spellLoader.getTA("spells/energyshield.txt").getRegions(), 20, 86, 108);
        spaBlock.setScale(SCALE);
        spaBlock.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

                if (event == AnimAct.AnimEvent.aeBegin) {
                    getListener().onSound(GameRes.SoundType.seEnergyShieldBlock);
                }
            }
        });

        /* Затыкание */
        spaWad = new AnimAct(spellLoader.getTA("spells/energyshield.txt").getRegions(), 20, 109, 132);
        spaWad.setScale(SCALE);
        spaWad.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

            }
        });

        /* Уничтожение */
        spaDest = new AnimAct(spellLoader.getTA("spells/energyshield.txt").getRegions(), 15, 133, 160);
        spaDest.setScale(SCALE);
        spaDest.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

                if (event == AnimAct.AnimEvent.aeBegin) {
                    getListener().onSound(GameRes.SoundType.seEnergyShieldDest);
                }

                if (event == AnimAct.AnimEvent.aeEnd) {
                    getListener().onFinish(EnergyShieldAct.this);
                }
            }
        });

        // Children draw in insertion order, so the glow, added after the block, draws over it, and
        // the destruction draws over everything.
        addActor(spaCast);
        addActor(spaLoop);
        addActor(spaBlock);
        addActor(spaGlow);
        addActor(spaDest);

        enabled = false;
    }

    @Override
    public void setPosition(float playerX, float playerY, float enemyX, float enemyY) {

        spaCast.setPosition(playerX, playerY);
        spaLoop.setPosition(playerX, playerY);
        spaBlock.setPosition(playerX, playerY);
        spaGlow.setPosition(playerX, playerY);
        spaDest.setPosition(playerX, playerY);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {

        // Only a real change acts: enabling an already enabled shield does not restart the cast,
        // and disabling twice does not replay the destruction.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                spaCast.startAnim();
            }
            else {
                // Disabling stops the idle layers first so only the destruction shows; its aeEnd
                // then hands the act back through onFinish.
                spaGlow.stopAnim();
                spaLoop.stopAnim();
                spaDest.startAnim();
            }
        }
    }

    @Override
    public void block() {

        // A running glow is stopped so it does not sit over the block flash, while the idle loop
        // keeps running beneath.
        spaGlow.stopAnim();
        spaBlock.startAnim();
    }
}
