/*
 * Pops a region up at the actor's position. startAnim grows it from scale 0 to 1 over 0.3 s, holds
 * it for 1.5 s and shrinks it back to 0 over 0.3 s, and a final action stops drawing. One
 * SequenceAction is built once and restarted for each run.
 */
package Other;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class SpotActor extends Actor {

    private TextureRegion trSpot;
    private final BitmapFont font;
    /**
     * The region is drawn only while this is true; the last step of the sequence or stopAnim
     * clears it.
     */
    private volatile boolean animate;
    private final SequenceAction sa;

    public SpotActor(BitmapFont font) {
        this.font = font;

        ScaleToAction staIn = new ScaleToAction();
        staIn.setScale(1f);
        staIn.setDuration(0.3f);
        staIn.setInterpolation(Interpolation.circleIn);

        ScaleToAction staOut = new ScaleToAction();
        staOut.setScale(0f);
        staOut.setDuration(0.3f);
        staOut.setInterpolation(Interpolation.circleOut);

        Action finishAct = new Action() {
            @Override
            public boolean act(float delta) {
                animate = false;
                return true;
            }
        };

        sa = new SequenceAction(
                staIn,
                new DelayAction(1.5f),
                staOut,
                finishAct
                );
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1, 1, 1, parentAlpha);
        if(animate) {
            // Drawn centred on the actor's position and scaled and rotated about the region's
            // centre.
            batch.draw(trSpot,
                    getX() - trSpot.getRegionWidth() / 2.0f,
                    getY() - trSpot.getRegionHeight() / 2.0f,
                    trSpot.getRegionWidth() / 2.0f, trSpot.getRegionHeight() / 2.0f,
                    trSpot.getRegionWidth(), trSpot.getRegionHeight(),
                    getScaleX(), getScaleY(), getRotation());
        }
    }

    public void resetAnim() {
        sa.reset();
    }

    public void startAnim(String text) {
        // Scale is set to 0 first so the grow step starts from nothing; restart rewinds the shared
        // sequence so it can be added again.
        setScale(0);
        sa.restart();
        addAction(sa);
        animate = true;
    }

    public void stopAnim() {
        animate = false;
        // Detaching the sequence freezes the scale wherever it had reached.
        removeAction(sa);
    }
}
