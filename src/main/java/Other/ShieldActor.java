/*
 * Draws a shield centred on the actor's position that grows horizontally from zero width with a
 * bounce when enabled and shrinks back when disabled. setEnabled switches between two
 * SequenceActions built once in the constructor and restarted on each use. Each sequence calls the
 * listener's onEnd when it finishes. The animate flag is set by show() and cleared by the end of
 * the hide sequence, so the shield stays drawn after it grows and disappears once it has shrunk.
 */
package Other;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class ShieldActor extends Actor {

    public interface IListener {
        void onEnd();
    }

    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    private TextureRegion trShield;
    private SequenceAction saShow, saHide;
    private boolean enabled;
    /**
     * Controls drawing. Set by show() and cleared only when the hide sequence finishes.
     */
    private volatile boolean animate;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if(enabled) {
            show();
        } else {
            hide();
        }
    }

    private void show(){
        // Only the x scale starts at zero, so the shield grows in width while its height stays
        // full.
        setScale(0f, 1f);
        // An unfinished hide would go on shrinking the shield and end it.
        removeAction(saHide);
        // The sequences are reused, so they need a restart; one that has already finished would
        // complete at once without scaling.
        saShow.restart();
        addAction(saShow);
        animate = true;
    }
    private void hide(){
        // Hiding always starts from full width, so a half-grown shield jumps to full size before
        // it shrinks.
        setScale(1f, 1f);
        // Removing the running show stops the two sequences from driving the scale at the same
        // time.
        removeAction(saShow);
        saHide.restart();
        addAction(saHide);
    }

    public ShieldActor(Texture tex){
        super();
        trShield = new TextureRegion(tex);
        ScaleToAction staIn = new ScaleToAction();
        staIn.setScale(1f,1f);
        staIn.setDuration(0.8f);
        staIn.setInterpolation(Interpolation.bounceOut);
        Action finishIn = new Action() {
            @Override
            public boolean act(float delta) {
                if(listener!=null) listener.onEnd();
                // Returning true completes the step, so onEnd fires once per show; animate stays
                // set and the shield stays drawn.
                return true;
            }
        };
        ScaleToAction staOut = new ScaleToAction();
        staOut.setScale(0f,1f);
        staOut.setDuration(0.6f);
        staOut.setInterpolation(Interpolation.bounceIn);

        Action finishOut = new Action() {
            @Override
            public boolean act(float delta) {
                // Clearing animate here stops drawing only after the shrink has finished.
                animate = false;
                if(listener!=null) listener.onEnd();
                return true;
            }
        };
        saShow = new SequenceAction(staIn, finishIn);
        saHide = new SequenceAction(staOut, finishOut);
        // The shield starts disabled and not drawn until setEnabled(true).
        enabled = false;
        animate = false;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1f, 1f, 1f, parentAlpha);
       // The origin is the region's centre, so scaling and rotation happen around the actor's x
       // and y, which mark the centre.
       if(animate)  batch.draw(trShield, getX()-trShield.getRegionWidth()/2f, getY()-trShield.getRegionHeight()/2f,
               /*точка вращения*/trShield.getRegionWidth()/2f,trShield.getRegionHeight()/2f,
               /*размеры заливки*/trShield.getRegionWidth(), trShield.getRegionHeight(),
               /*скаллинг*/getScaleX(),getScaleY(),
               /*вращение*/getRotation());

    }

}
