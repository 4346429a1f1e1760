/*
 * Plays an energy strike from the player to the enemy. A spark fades in at the player, then a bolt
 * animation runs from the player; at its armed event the bolt asks the listener whether it hit and
 * starts an explosion at the enemy. The explosion sounds only on a hit, and its end reports
 * onFinish; the bolt's end fades the spark out. start resets the hit flag and every position, so
 * it is called once per cast.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import Utils.AnimAct;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class EnergyStrikeAct extends CastableAct implements ISpellAct {

    private final static float SCALE = 40f / 18f;

    private Image imSpark;
    private AnimAct aaFly;
    private AnimAct aaBoom;
    /**
     * Result of onHit for the current cast, read when the explosion begins.
     */
    private boolean isHit;

    public EnergyStrikeAct(SpellLoader spellLoader) {

        /* Искра */
        imSpark = new Image(spellLoader.getTAR("spells/energystrike.txt", "spark"));
        imSpark.setScale(SCALE);
        imSpark.setOrigin(Align.center);

        /* Молния */
        aaFly = new AnimAct(spellLoader.getTA("spells/energystrike.txt").getRegions(), 20, 0, 25);
        aaFly.shiftY(50);
        aaFly.setScale(32f / 18f);
        aaFly.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

                if (event == AnimAct.AnimEvent.aeEvent) {
                    // isHit is set before the explosion starts so its aeBegin check sees this
                    // cast's result, not the previous one.
                    isHit = getListener().onHit();
                    aaBoom.startAnim();
                }

                else if (event == AnimAct.AnimEvent.aeEnd) {
                    imSpark.addAction(Actions.fadeOut(.3f));
                }
            }
        });

        /* Взрыв */
        aaBoom = new AnimAct(spellLoader.getTA("spells/energystrike.txt").getRegions(), 20, 26, 60);
        aaBoom.setScale(SCALE);
        aaBoom.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {

                if (event == AnimAct.AnimEvent.aeBegin) {
                    if (isHit) {
                        getListener().onSound(GameRes.SoundType.seEnergyStrikeBoom);
                    }
                }

                if (event == AnimAct.AnimEvent.aeEnd) {
                    getListener().onFinish(EnergyStrikeAct.this);
                }
            }
        });

        addActor(imSpark);
        addActor(aaFly);
        addActor(aaBoom);
    }

    @Override
    public void start(float playerX, float playerY, float enemyX, float enemyY) {

        isHit = false;

        // Faces up (0°) when the player is below the enemy, otherwise turned 180°.
        float rotation = playerY < enemyY ? 0 : 180f;

        imSpark.setRotation(rotation);
        // Subtracting half the width and height centres the spark on the player, and with the
        // centre origin its rotation and scale pivot there too.
        imSpark.setPosition(
            playerX - imSpark.getWidth() / 2f,
            playerY - imSpark.getHeight() / 2f);
        // Alpha 0 so the fade-in below starts from invisible, including after the previous cast's
        // fade-out.
        imSpark.setColor(1f, 1f, 1f, 0f);

        aaFly.setRotation(rotation);
        aaFly.setPosition(
            playerX,
            playerY);
        
        aaBoom.setPosition(enemyX, enemyY);

        imSpark.addAction(
            Actions.sequence(
                Actions.fadeIn(0.3f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        aaFly.setEvent(5);
                        aaFly.startAnim();
                        return true;
                    }
                }
            )
        );
    }
}
