/*
 * Runs an intro slideshow on a 1280x720 fit viewport with a framed slide, a sound icon and a skip
 * button. Each nextSlide fades the stage out and back in, then after 1.5 s hands the slide index
 * and a completion callback to the listener, and when that callback runs the next slide follows.
 * After the last slide, or on skip, finish signals the end of sound, fades out and calls onFinish.
 * fExit blocks a second finish and stops late timers from starting sound.
 */
package Other;

import Resources.GameRes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Music.OnCompletionListener;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class StoryScreen implements Screen {
    private GameRes gameRes;
    private Stage stage;
    private Image imFrame;
    private Image imSlide;
    private Image imSound;

    private int slideIndex;
    /**
     * Slides are numbered 0 to 4; the advance after index 4 finishes instead.
     */
    private int slideCount = 5;
    private boolean fExit;
    private OnCompletionListener onCompListener;

    private TextButton bNext;

    private IListener listener = null;
    public interface IListener {
        void onFinish();
        void onSound(Integer slideIndex, OnCompletionListener onCompListener);
    }
    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public StoryScreen(GameRes gameRes) {
        this.gameRes = gameRes;
        stage = new Stage(new FitViewport(1280, 720));
    }

    @Override
    public void show() {
        stage.clear();

        // A nine-patch frame with 12 px borders, stretched over the whole stage above the slide
        // and made untouchable.
        imFrame = new com.badlogic.gdx.scenes.scene2d.ui.Image(new NinePatchDrawable(
                new NinePatch(gameRes.getTAR("story.txt", "frame"),
                        12,12,12,12)) );
        imFrame.setSize(stage.getWidth(), stage.getHeight());
        imFrame.setTouchable(Touchable.disabled);

        // Starts at -1 so the first nextSlide moves to slide 0.
        slideIndex = -1;
        imSlide = new Image();
        imSlide.setSize(stage.getWidth(), stage.getHeight());
        imSlide.setAlign(Align.center);
        imSlide.setOrigin(Align.center);

        imSound = new Image(gameRes.getTAR("story.txt", "sound"));
        imSound.setPosition(20,20);

        bNext = new TextButton("Пропустить", gameRes.getMainBtnStyle());
        bNext.setPosition(stage.getWidth() - 20, 20, Align.bottomRight);
        bNext.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                finish();
            }
        });

        stage.addActor(imSlide);
        stage.addActor(imFrame);
        stage.addActor(imSound);
        stage.addActor(bNext);

        Gdx.input.setInputProcessor(stage);

        // Runs when the listener's music reports completion, moving the show on to the next slide.
        onCompListener = new OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                nextSlide();
            }
        };

        // Makes the stage transparent at once so the first slide fades in from nothing.
        stage.addAction(Actions.fadeOut(0));
        fExit = false;
        nextSlide();
    }

    private void finish() {
        // Skip pressed again, or the last sound ending after a skip, finishes nothing more.
        if (fExit) return;
        // A null index and a null callback tell the listener that slide sound should end.
        listener.onSound(null, null);
        fExit = true;
        stage.addAction(
            Actions.sequence(
                Actions.fadeOut(0.6f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        listener.onFinish();
                        return true;
                    }
                }
            )
        );
    }

    private void nextSlide() {
        // Reached from the completion callback; once slide 4 has played, or after a skip, the
        // advance turns into finish.
        if(fExit || slideIndex >= slideCount - 1)
            finish();
        else {
            slideIndex++;

            // The whole stage fades out for 0.6 s, then back in for 0.6 s.
            stage.addAction(
                Actions.sequence(
                    Actions.fadeOut(0.6f),
                    new Action() {
                        @Override
                        public boolean act(float delta) {
                            return true;
                        }
                    },
                    Actions.fadeIn(0.6f)
                )
            );

            // The 1.5 s delay outlasts the 1.2 s of fading above, so sound starts after the slide
            // is shown.
            Timer.schedule(new Timer.Task() {
               @Override
               public void run() {
                   // After a skip the slide's sound no longer starts.
                   if (!fExit) listener.onSound(slideIndex, onCompListener);
               }
            }, 1.5f);
        }

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Refits the 1280x720 world to the new window size without recentring the camera.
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
        // Releases input so the stage stops taking touches once the screen is left.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
