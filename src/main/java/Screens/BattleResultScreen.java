package Screens;

import Resources.GameRes;

import UI.AnimateProgress;
import UI.ProgressImage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * Battle result screen
 *
 */
public class BattleResultScreen implements Screen {

    /**
     * All positions and sizes in this screen are in this 720 x 1280 virtual space.
     */
    private Stage stage = new Stage(new FitViewport(720, 1280));

    /**
     * Table for arranging view components.
     */
    private Table screenLayoutTable = new Table();

    /**
     * Background Images
     */
    private Image background, backgroundFrame;

    /**
     * Win/lose images
     */
    private Image imageWin, imageLose, imageResult;

    /**
     * Stars images
     */
    private Image starsBack, star1, star2, star3;
    private WidgetGroup starGroup;

    /**
     *  Label for all level info
     */
    private Label level;

    /**
     * Image for progress bar
     */
    private ProgressImage progress;

    private WidgetGroup progressBarGroup;

    /**
     * Buttons
     */
    private TextButton bContinue, bPlayAgain;


    /**
     * Result of battle
     */
    private BattleResult result;


    /**
     * Create scene with battle result info
     * @param gameRes is a resource manager of the game
     */
    public BattleResultScreen(GameRes gameRes) {
        // creates table root with size of stage
        screenLayoutTable.setFillParent(true);
        screenLayoutTable.top();

        // Background
        background = new Image(gameRes.getTAR("battle_res.txt", "bg"));

        // The 10-pixel nine-patch borders keep the frame corners unscaled when it is stretched.
        backgroundFrame = new Image(new NinePatch(gameRes.getTAR("battle_res.txt", "frame-bg"), 10, 10, 10, 10));
        backgroundFrame.setSize(690, 1250);
        backgroundFrame.setPosition(15, 15);

        // Win/Lose
        imageWin = new Image(gameRes.getTAR("battle_res.txt", "win"));
        imageWin.setOrigin(imageWin.getWidth() / 2 , imageWin.getHeight() / 2);

        imageLose = new Image(gameRes.getTAR("battle_res.txt", "lose"));
        imageLose.setOrigin(imageWin.getWidth() / 2 , imageWin.getHeight() / 2);

        imageResult = new Image(imageWin.getDrawable());
        imageResult.setOrigin(imageResult.getWidth() / 2 , imageResult.getHeight() / 2);


        // Stars
        starsBack = new Image(gameRes.getTAR("battle_res.txt", "star-base"));
        // The star base ends up at 1.5 scale. Table layout ignores actor scale, so the star cell
        // size below is set to 1.5 times the base.
        starsBack.scaleBy(0.5f);


        star1 = new Image(gameRes.getTAR("battle_res.txt", "star"));
        star1.setOrigin(star1.getWidth() / 2, star1.getHeight() / 2);
        star1.setRotation(8.8f);
        star1.setPosition(3, 18);


        star2 = new Image(gameRes.getTAR("battle_res.txt", "star"));
        star2.setOrigin(star2.getWidth() / 2, star2.getHeight() / 2);
        star2.setPosition(113, 20);


        star3 = new Image(gameRes.getTAR("battle_res.txt", "star"));
        star3.setOrigin(star3.getWidth() / 2, star3.getHeight() / 2);
        star3.setRotation(-8.8f);
        star3.setPosition(223, 18);

        starGroup = new WidgetGroup();
        starGroup.addActor(starsBack);
        starGroup.addActor(star1);
        starGroup.addActor(star2);
        starGroup.addActor(star3);


        // Progress
        Image progressBarBack1 = new Image(gameRes.getTAR("battle_res.txt", "pb_1"));

        Image progressBarBack2 = new Image(gameRes.getTAR("battle_res.txt", "pb_3"));

        Label.LabelStyle ls = new Label.LabelStyle();
        ls.font = gameRes.getFont("result-title");
        level = new Label("", ls);
        level.setPosition(12, 43);

        progressBarBack2.setPosition(0, 8);

        progress = new ProgressImage(gameRes.getTAR("battle_res.txt", "pb_2"));
        progress.setPercent(0f);
        progress.setPosition(65, 25);

        progressBarGroup = new WidgetGroup();
        progressBarGroup.addActor(progressBarBack1);
        progressBarGroup.addActor(progress);
        progressBarGroup.addActor(progressBarBack2);
        progressBarGroup.addActor(level);


        // Buttons
        bContinue = new TextButton("\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c", gameRes.getAcceptBtnStyle());
        bPlayAgain = new TextButton("\u0421\u044b\u0433\u0440\u0430\u0442\u044c \u0435\u0449\u0435", gameRes.getDeclineBtnStyle());

        Table buttons = new Table();
        buttons.add(bPlayAgain).padLeft(20).padRight(20);
        buttons.add(bContinue).padLeft(20).padRight(20);


        // The frame is added as a free actor rather than a table cell, so it keeps its own size
        // and position. With a 15 unit margin on each side, 15 + 690 + 15 = 720 and 15 + 1250 + 15
        // = 1280.
        screenLayoutTable.background(background.getDrawable());

        screenLayoutTable.addActor(backgroundFrame);
        screenLayoutTable.add(imageResult).padTop(50f).padLeft(27f).colspan(2);

        screenLayoutTable.row();
        screenLayoutTable.add(starGroup).size(starsBack.getWidth() + starsBack.getWidth() / 2,
                                                    starsBack.getHeight() + starsBack.getHeight() / 2).padTop(40).colspan(2);

        screenLayoutTable.row();
        // A WidgetGroup reports no size from freely placed children, so the cell is sized from the
        // bar background images.
        screenLayoutTable.add(progressBarGroup).size(progressBarBack2.getWidth(), progressBarBack1.getHeight()).padTop(80).colspan(2);

        screenLayoutTable.row();
        screenLayoutTable.add(bPlayAgain).width(270).padLeft(20).padRight(20).padTop(300);
        screenLayoutTable.add(bContinue).width(270).padLeft(20).padRight(20).padTop(300);

        // Raises the star group above its siblings in draw order.
        starGroup.setZIndex(10);

        // default result
        result = new BattleResult();

        // These defaults apply if setResult is not called before show: a loss at level 1 with an
        // empty bar.
        result.win = false;
        result.begLvl = 1;
        result.endLvl = 1;
        result.begPercXp = 0;
        result.endPercXp = 0;
        result.starCount = 3;

    }

    /**
     * Set result of battle
     * @param win is truth if user win
     * @param begLvl is level before battle
     * @param endLvl is level after battle
     * @param begXp is progress bar position before battle
     * @param endXp is progress bar position after battle
     * @param starCount is number of stars earned
     */
    public void setResult(boolean win, int begLvl, int endLvl, int begXp, int endXp, int starCount){
        // These values are read only in show, so set them before the screen is shown. XP values
        // are bar percentages from 0 to 100.
        result.win = win;
        result.begLvl = begLvl;
        result.endLvl = endLvl;
        result.begPercXp = begXp;
        result.endPercXp = endXp;
        result.starCount = starCount;
    }


    /**
     * Set listener to accept battle button
     * @param listener is listener that processing press to accept battle button
     */
    public void setAcceptButtonListener(final IListener listener) {
        // Each call adds one more listener, and earlier ones stay attached.
        bPlayAgain.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onClick();
            }
        });
    }

    /**
     * Set listener to decline battle button
     * @param listener is listener that processing press to decline battle button
     */
    public void setDeclineButtonListener(final IListener listener) {
        bContinue.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onClick();
            }
        });
    }


    /**
     * Called when this screen becomes the current screen for a Game.
     */
    @Override
    public void show() {

        // Clearing before re-adding keeps repeated show calls from stacking the layout table.
        stage.clear();
        stage.addActor(screenLayoutTable);
        // The stage receives input only while this screen is shown, and hide releases it.
        Gdx.input.setInputProcessor(stage);

        if (result.win){
            imageResult.setDrawable(imageWin.getDrawable());
        } else {
            imageResult.setDrawable(imageLose.getDrawable());
        }


        float delay = 0;
        /**
         * Set animation WIN/LOSE
         */
        delay += 0.8f;

        // The image is made transparent and shrunk to 0.3 at once, and then held for the delay.
        // Since a parallel lasts as long as its longest child, the fade and swing to full size
        // begin only after 0.8 s.
        imageResult.addAction(Actions.sequence(
                Actions.parallel(
                    Actions.alpha(0),
                    Actions.delay(delay),
                    Actions.scaleTo(0.3f, 0.3f)
                ),
                Actions.parallel(
                        Actions.fadeIn(0.5f),
                        Actions.scaleTo(1f, 1f, 0.5f, Interpolation.swing)
                )
            ));

        // Adding the 0.5 s fade-in time means the stars start only once the result image has fully
        // appeared.
        delay += 0.5f;


        /**
         * Set animation stars
         */
        starGroup.addAction(Actions.alpha(0));
        // Every star is reset to transparent on each show. On a loss they and their group stay
        // invisible.
        star1.addAction(Actions.alpha(0));
        star2.addAction(Actions.alpha(0));
        star3.addAction(Actions.alpha(0));

        // stars are shown only if the fight was won
        if (result.win) {
            starGroup.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeIn(0.5f)));

            // Stars are cumulative: a count of 2 shows the first and second stars. Each shown star
            // pushes later animations back by 0.5 s.
            if (result.starCount >= 1) {
                star1.addAction(Actions.sequence(
                        Actions.parallel(Actions.scaleTo(5, 5), Actions.delay(delay)),
                        Actions.parallel(Actions.fadeIn(0.5f), Actions.scaleTo(1, 1, 0.5f, Interpolation.swing))
                ));

                delay += 0.5f;
            }
            if (result.starCount >= 2) {

                // The middle star settles at 1.35 scale, while the outer stars settle at 1.
                star2.addAction(Actions.sequence(
                        Actions.parallel(Actions.scaleTo(5, 5), Actions.delay(delay)),
                        Actions.parallel(Actions.fadeIn(0.5f), Actions.scaleTo(1.35f, 1.35f, 0.5f, Interpolation.swing))
                ));

                delay += 0.5f;
            }
            // The third star appears only when the count is exactly 3.
            if (result.starCount == 3) {

                star3.addAction(Actions.sequence(
                        Actions.parallel(Actions.scaleTo(5, 5), Actions.delay(delay)),
                        Actions.parallel(Actions.fadeIn(0.5f), Actions.scaleTo(1, 1, 0.5f, Interpolation.swing))
                ));

                delay += 0.5f;
            }

        }


        /***
         * Set animate progress
         */

        int levelsAnimate  = result.endLvl - result.begLvl + 1;
        // Counts the levels the bar passes through, including the start and end levels. For
        // example, going from level 3 to 5, or from 5 to 3, gives 3, and staying on the same level
        // gives 1.
        if (result.endLvl < result.begLvl){
            levelsAnimate = result.begLvl - result.endLvl + 1;
        }

        SequenceAction animateProgress = new SequenceAction(); // Action for progress bar
        progressBarGroup.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(delay), Actions.fadeIn(0.25f))); // Appearance animation of progress bar

        // A zero duration snaps the bar to the starting value before anything animates.
        animateProgress.addAction(animateProgress(result.begPercXp, 0)); // Set start position of progress bar
        // The bar waits the accumulated delay, so it starts only after the result image and stars
        // have finished appearing.
        animateProgress.addAction(Actions.delay(delay)); // Start progress bar animation after delay

        // Set start level
        if (result.begLvl < 10) {
            // One-digit levels get a leading space, and changeText removes it again before
            // parsing.
            level.setText(" " + String.valueOf(result.begLvl));
        } else {
            level.setText(String.valueOf(result.begLvl));
        }

        // Set task for changing level
        Runnable changeText = new Runnable() {
            @Override
            public void run () {
                // Padding spaces are stripped before parsing, so the label must hold only the
                // level digits and whitespace. Both the start-level code and this runnable keep it
                // that way.
                String value = level.getText().toString().replaceAll("\\s+","");
                int valueNum = Integer.parseInt(value);

                if (result.endLvl < result.begLvl) {
                    valueNum--;
                } else {
                    valueNum++;
                }

                if (valueNum < 10) {
                    level.setText(" " + String.valueOf(valueNum));
                } else {
                    level.setText(String.valueOf(valueNum));
                }

                level.addAction(Actions.alpha(0));
                level.addAction(Actions.fadeIn(1));
            }
        };


        // Set actions depending on starting position and destination
        // If animate in one level
        if (levelsAnimate == 1){
            // When the level stays the same, the bar moves straight to the end value at 100
            // percent points per second. For example, going from 20 to 70 takes 0.5 s.
            animateProgress.addAction(animateProgress(result.endPercXp, Math.abs(result.endPercXp - result.begPercXp) / 100f));
            delay += (Math.abs(result.endPercXp - result.begPercXp)) / 100f;
        } else {
            if (result.endLvl < result.begLvl) {
                // When the level goes down, the bar first drains from the starting value to 0.
                // Then changeText lowers the displayed level by one.
                animateProgress.addAction(Actions.sequence(animateProgress(0, Math.abs(result.begPercXp) / 100f), Actions.run(changeText) ));
                delay += (result.begPercXp) / 100f;
            } else {
                // When the level goes up, the bar first fills to 100. For example, starting at 40
                // this takes 0.6 s, and then changeText raises the displayed level by one.
                animateProgress.addAction(Actions.sequence(animateProgress(100, Math.abs(100 - result.begPercXp) / 100f), Actions.run(changeText)));
                delay += (100 - result.begPercXp) / 100f;
            }
        }
            // Levels animation
            for (int i = 0; i < levelsAnimate -2; i++) {

                // if animate level down
                if (result.endLvl < result.begLvl) {
                    // Each level strictly between the start and end gets one full one-second
                    // sweep. For example, going from 3 to 5 runs one loop pass, and going from 3
                    // to 4 runs none.
                    animateProgress.addAction(Actions.sequence(
                            animateProgress(100, 0), // Set position of progress bar on 100 %
                            animateProgress(0, 1), // Animate from 100% to 0% for 1 second
                            Actions.run(changeText))); // Change level
                } else {
                    animateProgress.addAction(Actions.sequence(
                            animateProgress(0, 0), // Set position of progress bar on 0 %
                            animateProgress(100, 1), // Animate from 0% to 100% for 1 second
                            Actions.run(changeText)));
                }

                delay += 1;
            }

            // Last animation
            if (levelsAnimate > 1) {
                if (result.endLvl < result.begLvl) {
                    // The final leg snaps the bar to 100 and then drains it to the end value. For
                    // example, an end value of 30 takes 0.7 s.
                    animateProgress.addAction(Actions.sequence(animateProgress(100, 0), animateProgress(result.endPercXp, (100 - result.endPercXp) / 100f)));
                    delay += (100 - result.endPercXp) / 100f;
                } else {
                    // The final leg snaps the bar to 0 and then fills it to the end value. For
                    // example, an end value of 30 takes 0.3 s.
                    animateProgress.addAction(Actions.sequence(animateProgress(0, 0), animateProgress(result.endPercXp, (result.endPercXp) / 100f)));
                    delay += (result.endPercXp) / 100f;
                }
            }


        progress.addAction(animateProgress);


        // Set animation of buttons
        progress.addAction(Actions.after(Actions.run(
                new Runnable() {
                    @Override
                    public void run() {

                        // Actions.after waits for every action already on the bar to finish. So
                        // the buttons slide in, moving 400 units off-screen and bouncing back,
                        // only after the progress animation ends.
                        bPlayAgain.addAction(Actions.sequence(Actions.moveBy(-400, 0), Actions.alpha(1), Actions.moveBy(400, 0, 1, Interpolation.bounce)));
                        bContinue.addAction(Actions.sequence(Actions.moveBy(400, 0), Actions.alpha(1), Actions.moveBy(-400, 0, 1, Interpolation.bounce)));

                    }
                })));

        // The buttons start transparent, so they stay hidden until the slide-in makes them opaque.
        bPlayAgain.addAction(Actions.alpha(0));
        bContinue.addAction(Actions.alpha(0));
    }

    /**
     * Called when the screen should render itself.
     *
     * @param delta time in seconds since the last render.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(1f, 1f, 1f, 0);

        stage.act();
        stage.draw();


    }

    /**
     * @param width The new width in pixels.
     * @param height The new height in pixels.
     */
    @Override
    public void resize(int width, int height) {
        // Passing true keeps the camera centered on the virtual space after a resize.
        stage.getViewport().update(width, height, true);
    }

    /**
     * @see com.badlogic.gdx.ApplicationListener#pause()
     */
    @Override
    public void pause() {

    }

    /**
     * @see com.badlogic.gdx.ApplicationListener#resume()
     */
    @Override
    public void resume() {

    }

    /**
     * Called when this screen is no longer the current screen for a Game.
     */
    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    /**
     * Called when this screen should release all resources.
     */
    @Override
    public void dispose() {
        stage.dispose();
    }

    /**
     * Struct for setting battle data
     */
    public class BattleResult{
        public boolean win;
        public int begLvl;
        public int endLvl;
        public int begPercXp;
        public int endPercXp;
        public int starCount;
    }


    /**
     * Interface for listeners
     */
    public interface IListener {
        void onClick();
    }

    /**
     * Animate progress
     */
    public AnimateProgress animateProgress(float percent, float duration) {
        // The action comes from the libGDX action pool and returns to it after it completes.
        AnimateProgress action = Actions.action(AnimateProgress.class);
        action.setEndValue(percent);
        action.setDuration(duration);
        return action;
    }
}
