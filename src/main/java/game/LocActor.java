/*
 * Shows a location's Spine skeleton animation as a scene2d actor. load builds the skeleton and
 * animation state from GameRes data for a location type. start sets a looping base animation and
 * turns animation on. anim plays a one-shot that hands back to that loop. act advances the
 * animation state only while animation is on, and draw pauses the stage batch to render the
 * skeleton with the actor's own batch. Until load has run, start and anim change nothing on
 * screen.
 */
package game;

import Common.Locations.Location;

import Resources.GameRes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

public class LocActor extends Actor {
    /**
     * Batch owned by this actor and used only for mesh rendering of the skeleton; dispose releases
     * it.
     */
    private PolygonSpriteBatch batch = null;
    private SkeletonMeshRenderer renderer = null;
    private AnimationState animationState = null;
    private Skeleton skeleton = null;
    private boolean animate = false;
    private GameRes gameRes;
    private String baseAnim;
    private Location.LocType locType;

    public LocActor(GameRes gameRes) {
        this.gameRes = gameRes;
        batch = new PolygonSpriteBatch();
        renderer = new SkeletonMeshRenderer();
        // The renderer treats the location atlas textures as having non-premultiplied alpha.
        renderer.setPremultipliedAlpha(false);
        locType = Location.LocType.ltNone;
    }


    public void load(Location.LocType locType, float scale, boolean flip) {
        this.locType = locType;
        SkeletonJson json = gameRes.getLocationJson(locType);
        json.setScale(scale);
        SkeletonData skeletonData = gameRes.getLocationData(locType, json);

        AnimationStateData animationData = new AnimationStateData(skeletonData);
        // Any two animations without an explicit mix crossfade over 0.2 seconds.
        animationData.setDefaultMix(0.2F);
        animationState = new AnimationState(animationData);
        skeleton = new Skeleton(skeletonData);
        // Puts the bones in their setup pose so the skeleton has a defined shape before the first
        // update.
        skeleton.setToSetupPose();
        if(flip)
            skeleton.setFlipX(true);
        // The actor's bounds come from the skeleton data's width and height, read after the JSON
        // scale is set.
        setSize(skeletonData.getWidth(), skeletonData.getHeight());
        skeleton.setPosition(getX(), getY());
        // Clears the previous base loop so anim() queues nothing until start() names a new one.
        baseAnim = null;
    }

    public void start(String name) {
        baseAnim = name;
        // With no loaded state the name is still stored but animation stays off.
        if (animationState != null) {
            animationState.setAnimation(0, baseAnim, true);
            animate = true;
        }
    }

    /**
     * The one-shot replaces track 0, and the base loop is queued behind it so the location returns
     * to its loop when the one-shot ends.
     */
    public void anim(String name) {
        if (animationState != null) {
            animationState.setAnimation(0, name, false);
            if (baseAnim != null)
                animationState.addAnimation(0, baseAnim, true, 0);
        }
    }

    public String getAnim(int trackIndex) {
        // Returns the name of the animation playing on the given track, or null before load.
        return animationState != null ? animationState.getCurrent(trackIndex).getAnimation().getName() : null;
    }

    public void add(String name, boolean loop, float delay) {
        if (animationState != null) {
            animationState.addAnimation(0, name, loop, delay);
        }
    }

    /**
     * Freezes updates and hides the skeleton in draw; the animation state is kept, and a later
     * start turns it back on.
     */
    public void stop() {
        animate = false;
    }

    public void dispose() {
        batch.dispose();
    }


    @Override
    protected void positionChanged() {
        // Keeps the skeleton at the actor's bottom-left corner; before load there is no skeleton
        // to move.
        if (skeleton != null)
            skeleton.setPosition(getX(), getY());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (animate) {
            // Order matters: advance time, pose the bones from the state, then compute world
            // transforms, which the renderer reads.
            animationState.update(delta);
            animationState.apply(skeleton);
            skeleton.updateWorldTransform();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.setColor(1, 1, 1, parentAlpha);
        // The stage batch must end before the private batch begins, since only one batch can draw
        // at a time.
        batch.end();
        if (animate) {
            // Copies the stage projection so the skeleton is drawn in the same camera space as the
            // other actors.
            this.batch.setProjectionMatrix(batch.getProjectionMatrix());
            this.batch.begin();
            renderer.draw(this.batch, skeleton);
            this.batch.end();
        }
        // Restarts the stage batch so the actors drawn after this one keep working.
        batch.begin();
    }

}
