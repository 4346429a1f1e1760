/*
 * Plays a fever spell as one animation from a single atlas, drawn at the player and turned to face
 * the enemy. Its armed event reports onHit and plays the impact sound, and its end reports
 * onFinish. start plays the idle and fly sounds right away, before any animation event has fired.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

public class FeverAct extends CastableAct implements ISpellAct {

    private final static float SCALE = 2.5f;

    private AnimAct aaCast;

    public FeverAct(SpellLoader spellLoader) {

        aaCast = new AnimAct(spellLoader.getTA("spells/fever.txt").getRegions(), 25);
        aaCast.shiftY(43f);
        aaCast.setScale(SCALE);
        aaCast.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

                if (event == AnimAct.AnimEvent.aeEvent) {
                    getListener().onHit();
                    getListener().onSound(GameRes.SoundType.seFeverBoom);
                }

                if (event == AnimAct.AnimEvent.aeEnd) {
                    getListener().onFinish(FeverAct.this);
                }
            }
        });

        addActor(aaCast);
    }

    @Override
    public void start(float playerX, float playerY, float enemyX, float enemyY) {

        // 0° when the player is below the enemy, otherwise 180°.
        float rotation = playerY < enemyY ? 0 : 180f;

        aaCast.setRotation(rotation);
        aaCast.setPosition(playerX, playerY);
        // The animation is re-armed on each cast before it starts, so the hit always comes from
        // this run.
        aaCast.setEvent(68);
        aaCast.startAnim();

        getListener().onSound(GameRes.SoundType.seFeverIdle);
        getListener().onSound(GameRes.SoundType.seFeverFly);
    }
}
