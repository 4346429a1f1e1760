/*
 * Plays a fire lump that flies from the player to the enemy and bursts there. start sets the
 * flying animation moving with a shared MoveToAction. When the flight animation ends, it asks the
 * listener whether it hit and starts the burst at the enemy. The burst's armed event plays the
 * impact sound on a hit, and its end reports onFinish. The move and the sequence live for the
 * whole act, so each cast restarts them instead of building new ones.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class FireLumpAct extends CastableAct implements ISpellAct {

    private AnimAct spaFly;
    private AnimAct spaBoom;
    /**
     * One move action shared by every cast; start retargets and restarts it.
     */
    private final MoveToAction mta = new MoveToAction();
    private final SequenceAction sa;
    private boolean isHit;

    public FireLumpAct(SpellLoader spellLoader) {

        mta.setInterpolation(Interpolation.linear);
        // The flight lasts 1.4 s at constant speed.
        mta.setDuration(1.4f);

        sa = new SequenceAction(
            Actions.fadeIn(.3f),
            Actions.delay(.3f),
            Actions.fadeOut(.4f)
        );
        // Reused on every cast, so its pooled steps must not go back to the pool when it ends.
        for (Action action : sa.getActions()) action.setPool(null);

        /* Летящий огонек */
        spaFly = new AnimAct(spellLoader.getTA("spells/firelump.txt").getRegions(), 20, 37, 64);
        spaFly.setScale(144f / 72f);
        spaFly.shiftY(-30);
        spaFly.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

                if (event == AnimAct.AnimEvent.aeBegin) {
                    getListener().onSound(GameRes.SoundType.seFireballFly);
                }

                if (event == AnimAct.AnimEvent.aeEnd) {
                    // The hit is asked when the flight animation ends, and isHit is set before the
                    // burst starts so the burst's event sees this cast's result.
                    isHit = getListener().onHit();
                    spaBoom.startAnim();
                }
            }
        });

        /* Взрыв */
        spaBoom = new AnimAct(spellLoader.getTA("spells/firelump.txt").getRegions(), 20, 0, 36);
        spaBoom.setScale(144f / 72f);
        spaBoom.setEvent(12);
        spaBoom.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

                if (event == AnimAct.AnimEvent.aeEvent) {
                    if (isHit) {
                        sa.restart();
                        getListener().onSound(GameRes.SoundType.seFireLumpBoom);
                    }
                }

                if (event == AnimAct.AnimEvent.aeEnd) {
                    getListener().onFinish(FireLumpAct.this);
                }
            }
        });

        addActor(spaFly);
        addActor(spaBoom);
    }

    @Override
    public void start(float playerX, float playerY, float enemyX, float enemyY) {

        isHit = false;

        float rotation = playerY < enemyY ? 0 : 180f;

        spaFly.setRotation(rotation);
        spaFly.setPosition(playerX, playerY);

        // The target is shifted by a tenth of the sprite height along the facing: with rotation 0
        // and a height of 100 it ends at enemyY + 10, and with rotation 180 at enemyY - 10.
        float yk = enemyY + (float) Math.cos(Math.toRadians(rotation)) * spaFly.getHeight() * .100f;
        mta.setPosition(enemyX, yk);

        spaBoom.setPosition(enemyX, enemyY);

        // restart resets the action's elapsed time so the shared move runs from the beginning
        // again for this cast.
        mta.restart();

        spaFly.addAction(mta);
        spaFly.startAnim();
    }
}
