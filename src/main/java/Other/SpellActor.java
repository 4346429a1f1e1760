/*
 * Plays named frame-sequence animations of atlas regions and draws the current frame centred on
 * the actor's position, with its scale and rotation. addAnim registers each phase as an Animation.
 * startAnim picks a phase, resets the clock and primes the first frame. act then advances the
 * clock, fires a one-off event at a progress percentage, and replays or stops when the pass ends,
 * with IAnimListener told of begin, event and end.
 */
package Other;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class SpellActor extends Actor {

    private TextureRegion frame = null;
    private int frameIndex = 0;
    /**
     * Gates both drawing and advancing; cleared after the last pass or by stopAnim.
     */
    private volatile boolean animate = false;
    private float elapsed;
    private String phase;

    private Map<String, Animation> animations;
    private Array<TextureAtlas.AtlasRegion> phaseFrames;

    private IAnimListener iAnimListener;
    /**
     * Progress threshold, 0 to 100, for the one-off onEvent; null once fired or when none was
     * asked for.
     */
    private Integer percent;
    private int loopCount;

    public interface IAnimListener {
        void onBegin(String phase);
        void onEvent(String phase);
        void onEnd(String phase);
    }

    public void setiAnimListener(IAnimListener iAnimListener) {
        this.iAnimListener = iAnimListener;
    }

    public SpellActor() {
        animations = new HashMap<String, Animation>();
        setTouchable(Touchable.disabled);
    }

    /**
     * An endFrame of 0 means up to the last frame, and both bounds are inclusive, so begFrame 2
     * and endFrame 5 give four frames. An fps of 10 gives 0.1 s per frame, and reusing a phase
     * name replaces its animation.
     */
    public void addAnim(String phase, Array<TextureAtlas.AtlasRegion> frames, int begFrame,int endFrame, int fps) {
        if(endFrame == 0) endFrame = frames.size - 1;

        phaseFrames = new Array(endFrame - begFrame + 1);
        phaseFrames.addAll(frames,begFrame,endFrame - begFrame + 1);
        Animation animation = new Animation(1 / (float)fps, phaseFrames);
        animations.put(phase, animation);
        phaseFrames.clear();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1, 1, 1, parentAlpha);
        if(animate) {
            if(frame != null)
                batch.draw(frame,
                    getX() - frame.getRegionWidth() / 2.0f,
                    getY() - frame.getRegionHeight() / 2.0f,
                    frame.getRegionWidth() / 2.0f, frame.getRegionHeight() / 2.0f,
                    frame.getRegionWidth(), frame.getRegionHeight(),
                    getScaleX(), getScaleY(), getRotation());
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(animate) {
            Animation anim = animations.get(phase);
            // The frame is read before elapsed grows, so the first tick after startAnim shows
            // frame 0.
            frame = (TextureRegion)anim.getKeyFrame(elapsed,true);
            frameIndex = anim.getKeyFrameIndex(elapsed);
            elapsed += delta;
            if(percent != null) {
                // Progress is the frame index over the last index: with 5 frames, index 2 gives
                // 0.5, so a percent of 50 fires here.
                float time = (float)frameIndex / (anim.getKeyFrames().length - 1);
                if(time * 100 >= percent) {
                    percent = null;
                    if(iAnimListener != null)
                        iAnimListener.onEvent(phase);
                }
            }
            // With 2 replays left, elapsed restarts twice before onEnd is sent.
            if (anim.isAnimationFinished(elapsed)) {
                if(loopCount > 0) {
                    elapsed = 0;
                    loopCount--;
                } else {
                    animate = false;
                    if(iAnimListener != null)
                        iAnimListener.onEnd(phase);
                }
            }
        }
    }

    public void startAnim(String phase) {
        startAnim(phase, null, 1);
    }

    public void startAnim(String phase, Integer percent) {
        startAnim(phase, percent, 1);
    }

    public void startAnim(String phase, Integer percent, int loopCount) {
        this.phase = phase;
        this.percent = percent;
        // Stored as extra replays, so a loopCount of 3 gives three passes and the default 1 gives
        // one.
        this.loopCount = loopCount - 1;
        elapsed = 0;
        if(animations.containsKey(phase)) {
            animate = true;
            // A zero-delta act fills frame with the first key frame so setSize has a region to
            // measure; an unknown phase skips this and sends no onBegin.
            act(elapsed);
            setSize(frame.getRegionWidth(), frame.getRegionHeight());

            if(iAnimListener != null)
                iAnimListener.onBegin(phase);
        }
    }

    /**
     * Sends onEnd for the current phase even if nothing was playing.
     */
    public void stopAnim() {
        animate = false;
        elapsed = 0;

        if(iAnimListener != null)
            iAnimListener.onEnd(phase);
    }

}
