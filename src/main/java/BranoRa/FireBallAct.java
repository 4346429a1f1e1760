/*
 * Plays a fireball as one animation started at the player and turned toward the enemy. Its begin
 * plays the fly sound, and its armed event asks the listener whether it hit, playing the impact
 * sound only on a hit. Its end reports onFinish.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

public class FireBallAct extends CastableAct implements ISpellAct {

    private AnimAct aaFly;
    private boolean isHit;

    public FireBallAct(SpellLoader spellLoader) {

        aaFly = new AnimAct(spellLoader.getTA("spells/fireball.txt").getRegions(), 20);
        aaFly.setScale(2.7f);
        aaFly.shiftY(32);
        aaFly.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

                if (event == AnimAct.AnimEvent.aeBegin) {
                    getListener().onSound(GameRes.SoundType.seFireballFly);
                }

                if (event == AnimAct.AnimEvent.aeEvent) {
                    isHit = getListener().onHit();
                    if (isHit) {
                        getListener().onSound(GameRes.SoundType.seFireballBoom);
                    }
                }

                if (event == AnimAct.AnimEvent.aeEnd) {
                    getListener().onFinish(FireBallAct.this);
                }
            }
        });

        addActor(aaFly);
    }

    @Override
    public void start(float playerX, float playerY, float enemyX, float enemyY) {

        // Cleared on each cast; the armed event then overwrites it with the listener's answer.
        isHit = false;

        // 0° when the player is below the enemy, otherwise 180°.
        float rotation = playerY < enemyY ? 0 : 180f;

        aaFly.setRotation(rotation);
        aaFly.setPosition(playerX, playerY);
        aaFly.setEvent(25);
        aaFly.startAnim();
    }
}
