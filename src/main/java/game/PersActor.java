/*
 * Shows a game character as a Spine skeleton inside a 100×200 actor and reports presses through
 * IListener. setPers loads the skeleton for a character type and anchors it at the actor's
 * bottom-center. start sets a looping base animation. anim plays a one-shot that returns to that
 * loop, except death, which is left holding. nextAnim steps through the non-idle animations,
 * bringing back the idle loop after a death. act and draw advance the state and render it through
 * a private batch while animation is on.
 */
package game;

import Common.UserPersonage.Personage;

import Resources.GameRes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class PersActor extends Actor {
    //----------------------------------------------------------------------
//region Константы
    private static final float CHAR_WIDTH = 100f;
    private static final float CHAR_HEIGHT = 200f;
    //endregion
    //----------------------------------------------------------------------
//region Интерфейс IListener
    public interface IListener {
        void onClick();
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }
    //endregion
    //----------------------------------------------------------------------
//region enum Типы анимации персонажа
    public enum PersAnimEnum{
        paeIdle,
        paeCast1,
        paeCast2,
        paeDmg1,
        paeDmg2,
        paeJoy,
        paeDeath,

    };
    //endregion
    //----------------------------------------------------------------------
//region Поля
    private IListener listener;
    private PolygonSpriteBatch batch = null;
    private SkeletonMeshRenderer renderer = null;
    private AnimationState animationState = null;
    private Skeleton skeleton = null;
    private boolean animate = false;
    private GameRes gameRes;
    private PersAnimEnum baseAnim;
    private PersAnimEnum curAnim;
    private Personage.PersTypeEnum persType;
    private static Random random = new Random();
    /**
     * Index-aligned with PersAnimEnum ordinals, which getAnimName relies on; a new enum constant
     * needs its name at the same position here.
     */
    private static String[] persAnimNames = {"idle","cast1","cast2","damage1","damage2","joy","death"};
    //endregion
    //----------------------------------------------------------------------
//region Поля для анимации речи
    private static List<PersAnimEnum> speechAnimList = Arrays.asList(
            PersAnimEnum.paeCast1,
            PersAnimEnum.paeCast2,
            PersAnimEnum.paeJoy
            );
    //endregion
    //----------------------------------------------------------------------
//region Доступ к полям

    public static PersAnimEnum getRandomSpeechAnim()
    {
        // Picks one of cast1, cast2 and joy with equal chance.
        return speechAnimList.get(random.nextInt(speechAnimList.size()));
    }

    //endregion
    //----------------------------------------------------------------------


    public PersActor(GameRes gameRes) {
        this.gameRes = gameRes;
        batch = new PolygonSpriteBatch();
        renderer = new SkeletonMeshRenderer();
        // The character textures are drawn with premultiplied alpha.
        renderer.setPremultipliedAlpha(true);
        setTouchable(Touchable.enabled);
        addListener(new ClickListener(){
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (listener!=null)
                                listener.onClick();
                            return true;
                        }
                    }
        );
        //тут можно использовать функцию getScaleX() и getScaleY()
        setSize(CHAR_WIDTH, CHAR_HEIGHT);
        // Origin at bottom-center, so scaling the actor grows it from the feet.
        setOrigin(getWidth()/2f, 0);
    }

    private void loadModel(Personage.PersTypeEnum persType, float scale, boolean flip) {
        SkeletonJson json = gameRes.getPersSkeletonJson(persType);
        json.setScale(scale);
        SkeletonData skeletonData = gameRes.getPersSkeletonData(json, persType);

        AnimationStateData animationData = new AnimationStateData(skeletonData);
        animationData.setDefaultMix(0.2F);
        animationState = new AnimationState(animationData);
        skeleton = new Skeleton(skeletonData);
        // The setup pose is not applied here; start applies it before the first animation.
        if(flip)
            skeleton.setFlipX(true);
        baseAnim = null;
    }

    public Personage.PersTypeEnum getPersType()
    {
        return persType;
    }

    public void setPers(Personage.PersTypeEnum type, float scale, boolean flip) {
        persType = type;
        // The medusa skeleton is loaded at 0.4 of the requested scale, e.g. 1.0 becomes 0.4; the
        // actor's own scale below stays at the full value.
        loadModel(type, type== Personage.PersTypeEnum.cteMedusa ? (scale * 0.4f) : scale, flip); //Медуза здоровая
        // Actor scale changes the touch area around the origin, not the skeleton, which takes its
        // size from the JSON scale.
        setScale(scale);
        // The skeleton root sits at the horizontal center of the actor's bottom edge.
        skeleton.setPosition(getX() + getWidth()/2f, getY());
    }

    public void start(PersAnimEnum persAnim) {
        baseAnim = persAnim;
        if (animationState != null) {
            // The setup pose and a cleared track drop any held pose or queued entries, so the base
            // loop starts clean, e.g. after death.
            skeleton.setToSetupPose();
            animationState.clearTrack(0);
            animationState.setAnimation(0, getAnimName(baseAnim), true);
            animate = true;
            reset = false;
        }
    }

    private void anim(PersAnimEnum persAnim, boolean replace) {
        if (animationState != null) {
            animationState.setAnimation(0, getAnimName(persAnim), false);
            // With replace set, nothing is queued, so the one-shot's last frame stays on screen.
            if (baseAnim != null && !replace) {
                animationState.addAnimation(0, getAnimName(baseAnim), true, 0);
            }
        }
    }

    /**
     * True after death has played; nextAnim uses it to restart the idle loop first.
     */
    private boolean reset = false;

    public void anim(PersAnimEnum persAnim )
    {
        // Only death sets reset, and only death skips queuing the base loop.
        reset = (persAnim == PersAnimEnum.paeDeath);
        curAnim = persAnim;
        anim(persAnim,reset);
    }

    public void stop() {
        animate = false;
    }

    public void dispose() {
        batch.dispose();
    }


    @Override
    protected void positionChanged() {
        if (skeleton != null)
            skeleton.setPosition(getX()+getWidth()/2f, getY());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (animate) {
            animationState.update(delta);
            animationState.apply(skeleton);
            skeleton.updateWorldTransform();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.setColor(1, 1, 1, parentAlpha);
        // Stage batch ends so the private batch can draw, and it restarts afterwards for later
        // actors.
        batch.end();
        if (animate) {
            this.batch.setProjectionMatrix(batch.getProjectionMatrix());
            this.batch.begin();
            renderer.draw(this.batch, skeleton);
            this.batch.end();
        }
        batch.begin();
    }

    private String getAnimName(PersAnimEnum persAnim)
    {
        // Maps the enum to its Spine animation name by ordinal.
        return persAnimNames[persAnim.ordinal()];
    }

    public void nextAnim()
    {
        // Steps forward through the enum and wraps to index 1, skipping idle; a null current
        // animation also gives index 1, e.g. paeJoy then paeDeath then paeCast1.
        if(curAnim!=null && curAnim.ordinal()<PersAnimEnum.values().length-1 )
            curAnim = PersAnimEnum.values()[curAnim.ordinal() + 1];
        else
            curAnim = PersAnimEnum.values()[1]; // 0 - idle
        // After death, the idle loop is restored first so the next one-shot has a base loop to
        // return to.
        if(reset) {
            start(PersAnimEnum.paeIdle);
            reset = false;
        }
        anim(curAnim);
    }


}//class
