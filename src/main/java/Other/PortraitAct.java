/*
 * Plays an atlas frame sequence forward or in reverse at about 15 frames per second, drawn centred
 * on the actor's position. The actor is hidden until startAnim is called. act() advances time and
 * picks the frame, and draw() paints it. When the last frame for the chosen direction shows,
 * draw() sends "end" once to the listener and can hide the actor. resetAnim rewinds the time and
 * re-arms the "end" report, and stopAnim freezes playback.
 */
package Other;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class PortraitAct extends Actor {
    private final Animation anim;
    private TextureRegion frame = null;
    private int frameIndex = 0;
    private boolean animate = false;
    private float elapsed = 0;
    private String phase = "";

    public interface IAnimListener {
        void onPhase(String phase);
    }

    private IAnimListener iAnimListener;
    private boolean direct;
    private boolean hideWhenEnd;

    public PortraitAct(Array<TextureAtlas.AtlasRegion> frames){
      super();
        setVisible(false);
       // Each frame lasts 0.0667 s, so 10 frames take about 0.67 s. The raw Animation type is why
       // frames are cast to TextureRegion.
       anim = new Animation(0.06666667f/*duration*/, frames);
       frame = (TextureRegion) anim.getKeyFrame(elapsed, false);
       setBounds(frame.getRegionX(), frame.getRegionY(), frame.getRegionWidth(), frame.getRegionHeight());

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1f, 1f, 1f, parentAlpha);
        // x and y are treated as the centre. Nothing is drawn unless animate is set, even while
        // the actor is visible.
        if(frame!=null && animate) batch.draw(frame, getX()-frame.getRegionWidth()*getScaleX()/2, getY()-frame.getRegionHeight()*getScaleY()/2, frame.getRegionWidth() * getScaleX(), frame.getRegionHeight() * getScaleY());
        // Forward play ends on the last index and reverse play ends on index 0. The phase guard
        // makes this fire once until resetAnim clears it, and it is checked only when draw runs.
        if(iAnimListener!=null && ((direct && frameIndex==(anim.getKeyFrames().length-1)) || (!direct && frameIndex==0)) && !phase.equals("end")){
            phase="end";
            if(hideWhenEnd) setVisible(false);
            iAnimListener.onPhase(phase);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(animate) {
            if(direct) {
                frameIndex = anim.getKeyFrameIndex(elapsed);
            } else {
                //play reverse
                frameIndex = anim.getKeyFrames().length-1 - anim.getKeyFrameIndex(elapsed);
            }
            frame = (TextureRegion) anim.getKeyFrames()[frameIndex];
            // Time advances after the frame is picked, so each frame shows the previous step's
            // time.
            elapsed += delta;
        }
    }

    public void resetAnim() {
        // Only time and phase are reset; animate and the current frame are left unchanged.
        phase = ""; // play start phase
        elapsed = 0;

    }

    public void startAnim(boolean direct, boolean hideWhenEnd){
        this.direct = direct;
        this.hideWhenEnd = hideWhenEnd;
        animate = true;
        setVisible(true);
        // Picks a frame at once so the first draw already matches the direction; a zero step
        // keeps the time where stopAnim left it.
        act(0);
    }
    public void stopAnim(){
        // elapsed is kept, so the next startAnim continues from the same point.
        animate = false;
    }

    public void setiAnimListener(IAnimListener iAnimListener) {
        this.iAnimListener = iAnimListener;
    }

}
