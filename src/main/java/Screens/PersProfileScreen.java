/*
 * Shows one character's profile on a fixed 1280x720 stage: a portrait, an animated hero figure,
 * name, description and buff details, plus a zoom mode where the portrait can be dragged,
 * pinch-scaled and twisted. The constructor builds the widgets every character shares, and
 * setPersType builds the per-character ones. setPersType must run before show, which stacks
 * everything onto the stage and routes input first through the gesture detector and then the
 * stage. Zoom state lives in the zooming and pinching flags: the zoom button sets zooming, and
 * hideZoom clears it when called from the overlay, the portrait or the back key. The listener must
 * be set before show and hide, since they call it to start and stop speech.
 */
package Screens;

import Common.Spells.SpeechHelper;
import Common.UserPersonage.Personage;

import Resources.GameRes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;

import game.PersActor;

public class PersProfileScreen implements INamedScreen {

    /**
     * Callbacks to the owner: onBack for the close button and for the back key outside zoom,
     * onPlaySpeech when the screen is shown, onStopSpeech when it is hidden.
     */
    public interface IListener {
        void onBack();

        void onPlaySpeech(Personage.PersTypeEnum aPers, SpeechHelper.SpeechTypeEnum aSpeech);

        void onStopSpeech();
    }

    private IListener listener = null;

    private Personage.PersTypeEnum persType;
    private Stage stage;
    private GameRes gameRes;
    private PersActor actorHero;

    private Image imHeader, imHole, imFrame, imBuffHole, imBg, imBuff;
    private ImageButton ibPlay, ibZoom, ibClose;
    private Label lName, lDesc, lBuffInfo;
    private Image imPers;

    /**
     * zooming is true from the zoom-button click until hideZoom; pinching is true from the first
     * pinch callback of a two-finger gesture until pinchStop, and while it is set clicks do not
     * leave zoom.
     */
    private boolean zooming, pinching;
    /**
     * Snapshot taken when a pinch begins; zoom scales relative to lastZoomScale and pinch rotates
     * relative to lastZoomingAngle.
     */
    private float lastZoomScale, lastZoomingX, lastZoomingY, lastZoomingAngle;
    private Button bCloseZoom;
    private GestureDetector gestureDetector;
    /**
     * 1x1 white texture behind the zoom overlay; this class creates it and disposes it.
     */
    private Texture texture;

    public PersProfileScreen(GameRes aGameRes) {
        gameRes = aGameRes;
        stage = new Stage(new FitViewport(1280, 720));

        // Tap square, tap interval and long-press time are zero, so any finger movement counts as
        // a pan at once; outside zoom every callback returns false, so the stage still gets the
        // touch.
        gestureDetector = new GestureDetector(0, 0, 0, 5, new GestureDetector.GestureListener() {
            @Override
            public boolean touchDown(float x, float y, int pointer, int button) {
                return false;
            }

            @Override
            public boolean tap(float x, float y, int count, int button) {
                return false;
            }

            @Override
            public boolean longPress(float x, float y) {
                return false;
            }

            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                return false;
            }

            @Override
            public boolean pan(float x, float y, float deltaX, float deltaY) {
                if (zooming) {
                    // The drag belongs to the zoomed portrait, so lifting the finger clicks nothing.
                    stage.cancelTouchFocus();
                    // The origin is the centre, so getX/getY give the unscaled box; the centre
                    // comes from that box, and the scaled left and bottom edges are derived from
                    // it.
                    float imPersCX = imPers.getX() + imPers.getWidth() / 2f;
                    float imPersCY = imPers.getY() + imPers.getHeight() / 2f;

                    // deltaY is subtracted because screen y grows down while stage y grows up. The
                    // clamp keeps the portrait's centre inside the stage: for width 300 at scale 2
                    // the scaled left edge stays in -300..980, so the centre stays in 0..1280.
                    float newX = MathUtils.clamp(imPersCX - imPers.getWidth() / 2f * imPers.getScaleX() + deltaX, -imPers.getWidth() * imPers.getScaleX() / 2f, stage.getWidth() - imPers.getWidth() * imPers.getScaleX() / 2f);
                    float newY = MathUtils.clamp(imPersCY - imPers.getHeight() / 2f * imPers.getScaleY() - deltaY, -imPers.getHeight() * imPers.getScaleY() / 2f, stage.getHeight() - imPers.getHeight() * imPers.getScaleY() / 2f);

                    // Converts the scaled edge back to the unscaled position the actor stores,
                    // undoing the step above.
                    imPers.setPosition(newX + imPers.getWidth() / 2f * imPers.getScaleX() - imPers.getWidth() / 2f, newY + imPers.getHeight() / 2f * imPers.getScaleY() - imPers.getHeight() / 2f);
                    return true;
                } else
                    return false;
            }

            @Override
            public boolean panStop(float x, float y, int pointer, int button) {
                return false;
            }

            @Override
            public boolean zoom(float initialDistance, float distance) {
                if (zooming) {
                    // Scale follows the change in finger distance, with a spread of one full stage
                    // width adding 2. From lastZoomScale 2, spreading the fingers 320 px further
                    // gives 2.5, which is clamped to 2; bringing them 640 px closer gives 1.
                    // lastZoomScale is captured by pinch when the gesture starts.
                    imPers.setScale(MathUtils.clamp(lastZoomScale + (distance - initialDistance) / stage.getWidth() * 2f, 0.1f, 2f));
                    return true;
                } else
                    return false;
            }

            @Override
            public boolean pinch(Vector2 aInitialPointer1, Vector2 aInitialPointer2, Vector2 aPointer1, Vector2 aPointer2) {
                if (zooming) {
                    stage.cancelTouchFocus();
                    // First call of this pinch: records the starting scale and finger angle so
                    // later calls work relative to them.
                    if (!pinching) {
                        pinching = true;
                        lastZoomScale = imPers.getScaleX();
                        lastZoomingX = imPers.getX();
                        lastZoomingY = imPers.getY();
                        float dx = aPointer2.x - aPointer1.x;
                        float dy = aPointer2.y - aPointer1.y;
                        // atan2 is given dx before dy, so the angle is measured from the vertical
                        // axis; only differences from this start value are used.
                        lastZoomingAngle = MathUtils.atan2(dx, dy) * MathUtils.radiansToDegrees;
                    }

                    float dx = aPointer2.x - aPointer1.x;
                    float dy = aPointer2.y - aPointer1.y;
                    float angle = MathUtils.atan2(dx, dy) * MathUtils.radiansToDegrees - lastZoomingAngle;
                    // Rotation is set to the change in finger angle since the pinch began.
                    imPers.setRotation(angle);
                    return true;
                } else
                    return false;
            }

            @Override
            public void pinchStop() {
                // Ends the pinch and snaps the portrait upright to the nearer of 0 or 360 degrees,
                // clearing any running actions first so they do not fight the snap.
                pinching = false;
                imPers.clearActions();
                float angle = imPers.getRotation();
                // Folds the angle into 0..360 before choosing: -30 becomes 330 and snaps to 360,
                // 100 snaps to 0, and 200 snaps to 360.
                if (angle < 0)
                    angle = 360 - -angle;
                else if (angle > 360)
                    angle = angle - 360;
                imPers.setRotation(angle);
                imPers.addAction(Actions.parallel(Actions.rotateTo(angle > 180 ? 360 : 0, 0.2f)));
            }
        });

        // Builds a 1x1 white texture that, stretched over the whole stage and tinted black at 30%
        // alpha, dims the screen behind the zoomed portrait.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.drawPixel(0, 0, Color.WHITE.toIntBits());
        texture = new Texture(pixmap);
        pixmap.dispose();
        bCloseZoom = new Button(new Image(texture).getDrawable());
        bCloseZoom.setWidth(stage.getWidth());
        bCloseZoom.setHeight(stage.getHeight());
        bCloseZoom.setColor(0, 0, 0, 0.3f);
        bCloseZoom.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignored during a pinch, so lifting two fingers does not leave zoom.
                if (zooming && !pinching)
                    hideZoom();
            }
        });
        // Starts hidden and not touchable; entering zoom mode makes it visible and touchable.
        bCloseZoom.setTouchable(Touchable.disabled);
        bCloseZoom.setVisible(false);

        // Nine-patch with 25 px borders, so the frame stretches to 400x650 without distorting its
        // corners.
        NinePatchDrawable npdFrame = new NinePatchDrawable(new NinePatch(gameRes.getTAR("pers_profile.txt", "frame"), 25, 25, 25, 25));
        imFrame = new Image(npdFrame);
        imFrame.setWidth(400);
        imFrame.setHeight(650);
        imFrame.setPosition(-10f, -10f);

        imBg = new Image(gameRes.getTAR("pers_profile.txt", "bg_with_fraim"));
        imBg.setScale(4f);

        imHole = new Image(gameRes.getTAR("pers_profile.txt", "hole_with_texture"));
        imHole.setScale(3.5f);

        imBuffHole = new Image(gameRes.getTAR("pers_profile.txt", "buff_bg"));
        imBuffHole.setScale(2f);

        ibClose = new ImageButton(
                new Image(gameRes.getTAR("common.txt", "close")).getDrawable(),
                new Image(gameRes.getTAR("common.txt", "close_glow")).getDrawable()
        );
        ibClose.setPosition(0, 0);
        ibClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onBack();
            }
        });

        ibPlay = new ImageButton(
                new Image(gameRes.getTAR("pers_profile.txt", "button_play")).getDrawable()
        );
        ibPlay.setScale(2f);
        ibPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Both this button and a click on the hero figure step the figure to its next
                // animation.
                actorHero.nextAnim();
            }
        });

        ibZoom = new ImageButton(
                new Image(gameRes.getTAR("pers_profile.txt", "button_zoom")).getDrawable()
        );
        ibZoom.setPosition(0, 0);
        ibZoom.setScale(2f);
        ibZoom.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Shows the dimming overlay at once. The zoom button, header and name then fade
                // out over 0.2 s, after which the portrait moves to the stage centre, turns 90
                // degrees and doubles in size over 0.3 s.
                zooming = true;
                bCloseZoom.setTouchable(Touchable.enabled);
                bCloseZoom.setVisible(true);

                final float delay = 0.2f;
                // bring the portrait above everything once the header fade-out is done
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        // An index past the child count puts the portrait last, so it draws above
                        // the overlay, which show adds last.
                        imPers.setZIndex(1001);
                    }
                }, delay);

                imPers.clearActions();
                // Each transform is added as its own action so they run together; clearActions
                // first stops any hideZoom animation still running.
                imPers.addAction(Actions.parallel(Actions.sequence(Actions.delay(delay), Actions.moveTo((stage.getWidth() - imPers.getWidth()) / 2f, (stage.getHeight() - imPers.getHeight()) / 2f, 0.3f, Interpolation.pow2))));
                imPers.addAction(Actions.parallel(Actions.sequence(Actions.delay(delay), Actions.rotateTo(90, 0.24f))));
                imPers.addAction(Actions.parallel(Actions.sequence(Actions.delay(delay), Actions.scaleTo(2, 2, 0.3f))));
                ibZoom.clearActions();
                imHeader.clearActions();
                lName.clearActions();
                ibZoom.addAction(Actions.fadeOut(delay));
                imHeader.addAction(Actions.fadeOut(delay));
                lName.addAction(Actions.fadeOut(delay));
                // The zoom button stays untouchable until hideZoom re-enables it, so a second zoom
                // cannot start mid-zoom.
                ibZoom.setTouchable(Touchable.disabled);
            }
        });

        actorHero = new PersActor(gameRes);
        actorHero.setListener(new PersActor.IListener() {
            @Override
            public void onClick() {
                actorHero.nextAnim();
            }
        });

        imHeader = new Image(gameRes.getTAR("pers_select.txt", "heroes_header_center"));
        imHeader.setScale(2f);
        imHeader.setRotation(180f);

        // Layout in the 1280x720 stage units of the FitViewport.
        ibPlay.setPosition(985f, 580f);
        ibZoom.setPosition(320f, 580f);
        imHole.setPosition(600f, 350f);
        imBuffHole.setPosition(450f, 37f);
        imFrame.setPosition(32f, 35f);
        imHeader.setPosition(425f, 120f);
        // Top-right corner with a 20-unit margin.
        ibClose.setPosition(stage.getWidth() - ibClose.getWidth() - 20f, stage.getHeight() - ibClose.getHeight() - 20f);
    }

    public void setListener(IListener aListener) {
        listener = aListener;
    }

    /**
     * Reverses the zoom: the portrait turns to the nearer of 0 or 360 and, over 0.2 s, returns to
     * the (42, 45) spot set in setPersType at scale 1, while the overlay is hidden at once.
     */
    private void hideZoom() {
        zooming = false;
        float angle = imPers.getRotation();
        imPers.clearActions();
        imPers.addAction(Actions.parallel(Actions.rotateTo(angle > 180 ? 360 : 0, 0.2f)));
        imPers.addAction(Actions.parallel(Actions.moveTo(42f, 45f, 0.2f, Interpolation.pow2)));
        imPers.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.2f)));
        bCloseZoom.setTouchable(Touchable.disabled);
        bCloseZoom.setVisible(false);
        // restore the original drawing order after the portrait has moved back
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // Runs just after the 0.2 s return animation. Index 1 puts the portrait just above
                // the background again; each larger index then moves one actor to the end, leaving
                // header, frame, zoom button and name on top in that order.
                imPers.setZIndex(1);
                imHeader.setZIndex(302);
                imFrame.setZIndex(303);
                ibZoom.setZIndex(304);
                lName.setZIndex(305);

                ibZoom.clearActions();
                imHeader.clearActions();
                lName.clearActions();
                ibZoom.addAction(Actions.fadeIn(0.2f));
                imHeader.addAction(Actions.fadeIn(0.2f));
                lName.addAction(Actions.fadeIn(0.2f));
                ibZoom.setTouchable(Touchable.enabled);
            }
        }, 0.21000001f);
    }

    /**
     * Builds the widgets that depend on the character, replacing the previous ones. It must be
     * called before show, which adds imPers, lName and the others to the stage, and before any
     * zoom.
     */
    public void setPersType(Personage.PersTypeEnum aPersType) {
        persType = aPersType;

        imPers = new Image(gameRes.getPersSelectTAR(persType));
        imPers.setPosition(42f, 45f);
        imPers.setOrigin(Align.center);
        imPers.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (zooming && !pinching)
                    hideZoom();
            }
        });

        lName = new Label(Personage.getName(aPersType).toUpperCase(), gameRes.getSkin(), "pers-profile-name");
        // Centres the name under the portrait's unscaled width.
        lName.setPosition(imPers.getX() + (imPers.getWidth() - lName.getWidth()) / 2f, 64f);
        lName.setAlignment(Align.center);

        lDesc = new Label(Personage.getPersDesc(aPersType), gameRes.getSkin(), "pers-profile-desc");
        lDesc.setWidth(800f);
        lDesc.setHeight(300f);
        lDesc.setAlignment(Align.left);
        lDesc.setWrap(true);
        lDesc.setPosition(450f, 120f);

        lBuffInfo = new Label(Personage.getBuffDesc(aPersType), gameRes.getSkin(), "pers-profile-buff");
        lBuffInfo.setWidth(600f);
        lBuffInfo.setHeight(200f);
        lBuffInfo.setWrap(true);
        lBuffInfo.setPosition(604f, 7f);

        imBuff = new Image(gameRes.getPersBuffTAR(aPersType));
        imBuff.setPosition(454f, 47f);

        actorHero.setPers(aPersType, 1, false);
        // Centres the hero figure in the hole's scaled bounds, 20 units lower; the hole is drawn
        // at 3.5 times its size, so its width and height are multiplied by its scale.
        actorHero.setPosition(imHole.getX() + (imHole.getWidth() * imHole.getScaleX() - actorHero.getWidth()) / 2f, imHole.getY() + (imHole.getHeight() * imHole.getScaleY() - actorHero.getHeight()) / 2f - 20f);
        actorHero.start(PersActor.PersAnimEnum.paeIdle);
    }

    @Override
    public void show() {
        // Rebuilds the stage each time the screen is shown. Add order is draw order, so the frame
        // covers the portrait's edges, and the overlay, added last, covers everything until the
        // portrait is raised above it.
        stage.clear();
        stage.addActor(imBg);
        stage.addActor(imPers);
        stage.addActor(imHeader);
        stage.addActor(imFrame);
        stage.addActor(ibZoom);
        stage.addActor(imHole);
        stage.addActor(actorHero);
        stage.addActor(ibPlay);
        stage.addActor(lName);
        stage.addActor(lDesc);
        stage.addActor(imBuffHole);
        stage.addActor(lBuffInfo);
        stage.addActor(imBuff);
        stage.addActor(ibClose);
        stage.addActor(bCloseZoom);

        // The gesture detector goes first: it lets touches through to the stage and takes only
        // the drags and pinches of the zoomed portrait.
        Gdx.input.setInputProcessor(new InputMultiplexer(gestureDetector, stage));

        // Catches the Android back key so it reaches the key listener below instead of leaving the
        // app.
        Gdx.input.setCatchBackKey(true);
        stage.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK) {
                    if (zooming)
                        hideZoom();
                    else
                        listener.onBack();
                }
                // Returns true for every key, consuming it.
                return true;
            }
        });

        // Requires setListener and setPersType to have run.
        listener.onPlaySpeech(persType, SpeechHelper.SpeechTypeEnum.seIntro);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // act() with no argument takes its time step from Gdx.graphics, and this step drives the
        // zoom and fade actions.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // FitViewport keeps the 1280x720 layout, adding bars on other aspect ratios.
        stage.getViewport().update(width, height, false);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        // Drops this screen's input routing so gestures and keys stop reaching it.
        Gdx.input.setInputProcessor(null);
        listener.onStopSpeech();
    }

    @Override
    public void dispose() {
        // Frees what this class created; atlas regions from gameRes are not disposed here.
        stage.dispose();
        actorHero.dispose();
        texture.dispose();
    }

    @Override
    public String getName() {
        return "PersProfile";
    }

    @Override
    public Stage getStage() {
        return stage;
    }
}
