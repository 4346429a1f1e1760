/*
 * Plays a frame animation of atlas regions as a scene2d actor that ignores touch input. startAnim
 * sets how many passes to play and resets time. act advances the elapsed time, picks the current
 * frame and reports frame, loop and end events to a single listener. draw renders that frame
 * centred on the actor position with rotation, scale and an optional vertical shift. The frame
 * field is state written by act and getHeight and read by draw.
 */
package Utils;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

public class AnimAct extends Actor
{
    public enum AnimEvent {aeNone, aeBegin, aeEnd, aeLoop, aeEvent}

    public interface IListener {void onEvent(AnimAct.AnimEvent ae);}

    private final Animation anim;
    /**
     * Passes left after the current one: -1 repeats forever, 0 means the current pass is the last.
     */
    private int loopCount;
    private TextureRegion frame = null;
    private int frameIndex = 0;
    /**
     * Frame index at which aeEvent fires once; null when no event is pending.
     */
    private Integer frameEventIndex = null;
    private float elapsed = 0.f;
    private float shiftYPercent = 0.f;
    private boolean stayLastFrame = false;

    private Array<TextureAtlas.AtlasRegion> fms; //кадры AtLas
    private IListener listener = null;
    private volatile boolean animate = false;

    public AnimAct(Array<TextureAtlas.AtlasRegion> frames, int fps)
    {
        anim = new Animation(1.f / fps, frames);
        setTouchable(Touchable.disabled);
    }

    public AnimAct(Array<TextureAtlas.AtlasRegion> frames, int fps, int begFrame, int endFrame)
    {
        this(frames, fps, begFrame, endFrame, false);
    }

    public AnimAct(Array<TextureAtlas.AtlasRegion> frames, int fps, int begFrame, int endFrame, boolean reversed)
    {
        // An endFrame of 0 selects up to the last frame. The range is inclusive, e.g. begFrame 2
        // and endFrame 5 copy four frames.
        if (endFrame == 0)
        {
            endFrame = frames.size - 1;
        }
        fms = new Array<TextureAtlas.AtlasRegion>(endFrame - begFrame + 1);
        fms.addAll(frames, begFrame, endFrame - begFrame + 1);
        if (reversed)
        {
            fms.reverse();
        }
        anim = new Animation(1.f / fps, fms);
        fms.clear();
        setTouchable(Touchable.disabled);
    }

    public void setListener(IListener listener)
    {
        this.listener = listener;
    }

    public void setEvent(int frameIndex)
    {
        this.frameEventIndex = frameIndex;
    }

    public void shiftY(float shiftPercent)
    {
        this.shiftYPercent = shiftPercent;
    }

    public void stayLastFrame(boolean active)
    {
        this.stayLastFrame = active;
    }

    @Override
    public float getHeight()
    {
        // Also refreshes the frame field using a looping lookup at the current time, so the height
        // is that of the frame act would pick.
        frame = (TextureRegion) anim.getKeyFrame(elapsed, true);
        return frame.getRegionHeight() * getScaleY();
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        if (animate)
        {
            // - update frame
            frame = (TextureRegion) anim.getKeyFrame(elapsed, true);
            frameIndex = anim.getKeyFrameIndex(elapsed);
            // Time advances after the lookup, so this tick shows the frame for the time before
            // delta was added.
            elapsed += delta;

            // - hit frame?
            if (frameEventIndex != null && frameIndex >= frameEventIndex)
            {
                // Cleared before notifying, so the event fires once per setEvent call even though
                // later frames also pass the index.
                frameEventIndex = null;
                if (listener != null)
                    listener.onEvent(AnimEvent.aeEvent);
            }
            // - check for endanimation
            if (anim.isAnimationFinished(elapsed))
            {
                // With -1 the time rewinds without limit; with a positive count each rewind uses
                // one up, and at 0 playback stops with aeEnd.
                if (loopCount == -1){
                    elapsed = 0;
                    if (listener != null)
                        listener.onEvent(AnimEvent.aeLoop);
                } else
                if (loopCount > 0) {
                    elapsed = 0;
                    loopCount--;
                    if (listener != null)
                        listener.onEvent(AnimEvent.aeLoop);
                }else{
                    animate = false;
                    if (listener != null)
                        listener.onEvent(AnimEvent.aeEnd);
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // The actor colour is set on the batch and stays there after this draw.
        batch.setColor(getColor());
        if ((animate || stayLastFrame) && frame != null)
        {
            // The cast relies on every frame being an atlas region, which all constructors take.
            TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion)frame;
            float angS = (float) Math.sin(Math.toRadians(getRotation()));
            float angC = (float) Math.cos(Math.toRadians(getRotation()));
            // Shift is a percentage of the scaled untrimmed height, e.g. originalHeight 100,
            // scaleY 2 and 10 percent give 20 units. It is added as sine times shift to x and
            // cosine times shift to y, so with no rotation the frame moves straight up.
            float shiftY = region.originalHeight * getScaleY() * shiftYPercent / 100.f;
            // The actor position is taken as the centre of the untrimmed frame: half the original
            // size is subtracted, the atlas trim offsets are rotated and scaled before being
            // added, and rotation and scale apply about that centre.
            batch.draw(frame,
                    angS * shiftY + (getX() - region.originalWidth/2.f + region.offsetX * angC * getScaleX() - region.offsetY * angS * getScaleY()),
                    angC * shiftY + (getY() - region.originalHeight/2.f + region.offsetX * angS * getScaleX() + region.offsetY * angC * getScaleY()),
                    region.originalWidth/2.f, region.originalHeight/2.f,
                    frame.getRegionWidth(), frame.getRegionHeight(),
                    getScaleX(), getScaleY(),
                    getRotation());
        }
    }

    public void startAnim(){
        startAnim(1); // just once
    }

    public void startAnim(int loopCount){
        // Stores passes beyond the first: startAnim(1) gives 0 and plays once, startAnim(3) gives
        // 2 and plays three times, and startAnim(0) gives -1 and loops until stopAnim.
        this.loopCount = loopCount - 1;
        elapsed = 0F;
        animate = true;
        // act with zero delta fills frame without moving time, which setSize below needs; if an
        // event is set at frame 0 the listener sees aeEvent before aeBegin.
        act(elapsed);
        setSize(frame.getRegionWidth(), frame.getRegionHeight());
        if (listener != null) listener.onEvent(AnimEvent.aeBegin);
    }

    public void stopAnim(){
        // Clearing stayLastFrame as well means draw shows nothing after a stop; the listener gets
        // aeEnd even if nothing was playing.
        animate = false;
        stayLastFrame = false;
        elapsed = 0F;
        if (listener != null) listener.onEvent(AnimEvent.aeEnd);
    }

    public void dispose()
    {
    }
}
