/*
 * Plays its own copy of a particle effect at the actor's position and reports progress to a
 * listener. startAnim resets and starts the copy and marks every emitter as running. Each act
 * moves the effect to the actor, updates it, sends onPhaseEnd for emitters that have just finished
 * and, once the whole effect is complete, stops and sends onEnd. draw renders the effect only
 * while it is running.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class ParticlesActor extends Actor {
    //----------------------------------------------------------------------
//region Поля
    private ParticleEffect particleEffect;
    private volatile boolean animate;
    /**
     * One flag per emitter, index-aligned with the effect's emitter list; a flag stays true until
     * that emitter's onPhaseEnd has been sent.
     */
    private boolean[] emittersAnimate;
    private IListener listener;
    //endregion
    //----------------------------------------------------------------------
//region Интерфейс IListener
    public interface IListener {
        void onPhaseEnd(String phase);

        void onEnd();
    }

    public void setListener(IListener listener) {

        this.listener = listener;
    }
    //endregion
    //----------------------------------------------------------------------

    public ParticlesActor(ParticleEffect particleEffect) {
        //копируем в свой , чтоы на анимировать нужное количество раз
        this.particleEffect = new ParticleEffect(particleEffect);
        animate = false;
        //здесь фиксируем какой из эмиттеров работает
        emittersAnimate = new boolean[particleEffect.getEmitters().size];
        // Actor size comes from the source effect's bounding box, with the position at the origin.
        BoundingBox bb = particleEffect.getBoundingBox();
        setBounds(0, 0, bb.getWidth(), bb.getHeight());
        setTouchable(Touchable.disabled);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (animate) {
            // Set every frame so the particles follow the actor when it moves.
            particleEffect.setPosition(getX(), getY());
            particleEffect.update(delta);
            // Emitters are checked before the whole effect, so phase-end callbacks arrive before
            // onEnd on the same frame.
            checkEndEmitter();
            if (particleEffect.isComplete()) {
                animate = false;
                if (listener != null) listener.onEnd();
            }
        }
    }

    private void checkEndEmitter() {
        for (int i = 0; i < emittersAnimate.length; i++) {
            if (emittersAnimate[i] && particleEffect.getEmitters().get(i).isComplete()) {
                if (listener != null) {
                    listener.onPhaseEnd(particleEffect.getEmitters().get(i).getName());
                    // Clearing the flag makes each emitter report once per startAnim.
                    emittersAnimate[i] = false;
                }
            }
        }
    }

    public void setFlipY(boolean flip) {
        // Flips vertically only; horizontal flip is always off.
        particleEffect.setFlip(false, flip);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1, 1, 1, parentAlpha);
        if (animate)
            particleEffect.draw(batch);
    }

    public void startAnim() {
        animate = true;
        for (int i = 0; i < emittersAnimate.length; i++)
            emittersAnimate[i] = true;
        // Reset before start so the copy replays from the beginning each time.
        particleEffect.reset();
        particleEffect.start();
    }
}
