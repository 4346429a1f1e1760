/*
 * Plays a mana-steal effect as two AnimAct animations built from the same atlas regions with
 * different frame arguments. start() places the supplier animation at the target and the consumer
 * animation at the caster, turns both to face the same way and starts the supplier. When the
 * supplier reaches its event frame, the listener is told of the hit and the consumer starts. When
 * the consumer ends, the listener is told that this act is finished.
 */
package Other;

import Resources.GameRes;
import Resources.SpellLoader;

import BranoRa.CastableAct;
import BranoRa.ISpellAct;

import Utils.AnimAct;

public class ManaSteal1Act extends CastableAct implements ISpellAct
{
    private AnimAct aaSupplier;
    private AnimAct aaConsumer;
    /**
     * 50/22 is about 2.27, applied to both animations.
     */
    private static final float SCALE = 50f/22f;

    public ManaSteal1Act(SpellLoader spellLoader) {
        aaSupplier = new AnimAct(spellLoader.getTA("spells/manasteal.txt").getRegions(), 20, 0, 115);
        aaSupplier.shiftY(-30);
        aaSupplier.setScale(SCALE);
        aaSupplier.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {
                // Only the event signal matters here. The hit is reported before the consumer
                // animation starts.
                if (event == AnimAct.AnimEvent.aeEvent) {
                    getListener().onHit();
                    aaConsumer.startAnim();
                }
            }
        });

        aaConsumer = new AnimAct(spellLoader.getTA("spells/manasteal.txt").getRegions(), 20, 116, 0);
        aaConsumer.shiftY(30);
        aaConsumer.setScale(SCALE);
        aaConsumer.setListener(new AnimAct.IListener() {
            @Override
            public void onEvent(AnimAct.AnimEvent event) {
                if (event == AnimAct.AnimEvent.aeEnd) {
                    getListener().onFinish(ManaSteal1Act.this);
                }
            }
        });

        addActor(aaSupplier);
        addActor(aaConsumer);
    }

    @Override
    public void start(float x0, float y0, float x1, float y1)
    {
        // The angle is 0 when the target is above the caster, and 180 otherwise, including when
        // both y values are equal.
        float angle = y0 < y1 ? 0 : 180;
        aaSupplier.setRotation(angle);
        aaConsumer.setRotation(angle);
        // The supplier plays at the end point (x1, y1) and the consumer at the start point (x0,
        // y0).
        aaSupplier.setPosition(x1, y1);
        aaConsumer.setPosition(x0, y0);
        // The event trigger is set before the animation starts. The aeEvent it produces is the
        // only thing that starts aaConsumer.
        aaSupplier.setEvent(20);
        aaSupplier.startAnim();
        getListener().onSound(GameRes.SoundType.seManaStealFly);
    }
}
