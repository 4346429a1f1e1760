/*
 * Builds the portrait main menu: a logo and one column of six buttons over a background image,
 * drawn on a stage with a 720x1280 virtual size. Each button click is forwarded to the IListener
 * given through setiListener, so that listener must be set before the screen takes input. show()
 * rebuilds the stage, routes input to it and starts an intro animation in which the logo drops in
 * with a bounce and the buttons fade in one after another. hide() releases input, and dispose()
 * frees the stage.
 */
package Other;

import Resources.GameRes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FitViewport;

import device.PlaySound;

public class MainScreen implements Screen
{
    private final PlaySound playSound;
    private final Skin skin;
    private final Stage stage;
    private final Table table;

    /**
     * Receives every menu choice. It stays null until setiListener is called, and the click
     * handlers below call it without a check.
     */
    private IListener iListener = null;
    private final Image imLogo;
    private final TextButton bPlay;
    private final TextButton bHelp;
    private final TextButton bSpells;
    private final TextButton bLibrary;
    private final TextButton bExit;
    private final TextButton bDebug;


    public MainScreen(GameRes gameRes, PlaySound playSound)
    {
        this.playSound = playSound;
        skin = gameRes.getSkin();
        // FitViewport scales the 720x1280 virtual area uniformly to the window and letterboxes any
        // leftover space, so the layout keeps its portrait proportions.
        stage = new Stage(new FitViewport(720, 1280));
        imLogo = new Image(gameRes.getTex("logo.png"));

        bPlay = new TextButton("КОМНАТА", gameRes.getMainBtnStyle());
        // Only this handler plays the click sound before forwarding; the other buttons forward
        // straight to the listener.
        bPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                playSound.play(GameRes.SoundType.seBtnClick);
                iListener.onPlay();
            }
        });
        bHelp = new TextButton("УПРАВЛЕНИЕ", gameRes.getMainBtnStyle());
        bHelp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                iListener.onHelp();
            }
        });
        bSpells = new TextButton("ЗАКЛИНАНИЯ", gameRes.getMainBtnStyle());
        bSpells.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                iListener.onSpells();
            }
        });
        bLibrary = new TextButton("ФАН-КЛУБ", gameRes.getMainBtnStyle());
        bLibrary.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                iListener.onForum();
            }
        });
        bExit = new TextButton("ВЫХОД", gameRes.getMainBtnStyle());
        bExit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                iListener.onExit();
            }
        });
        bDebug = new TextButton("DEBUG", gameRes.getMainBtnStyle());
        bDebug.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                iListener.onDebug();
            }
        });


        table = new Table(skin);
        // Because of setFillParent below, the table and its background cover the whole stage.
        table.setBackground(new Image(gameRes.getTex("main/bkg.jpg")).getDrawable());
        table.setFillParent(true);
        table.center();
        // Each cell gets 6 units of padding on every side, so two stacked buttons end up 12 units
        // apart.
        table.defaults().pad(6);

        // Each row() call starts a new row, so the buttons form a single column in this order,
        // centred by table.center().
        table.add(bPlay).row();
        table.add(bHelp).row();
        table.add(bSpells).row();
        table.add(bLibrary).row();
        table.add(bExit).row();
        table.add(bDebug).row();
    }

    public void setiListener(IListener iListener){this.iListener = iListener;}

    @Override
    public void show()
    {
        // Clearing first removes what an earlier show() added, so showing the screen again does
        // not stack duplicate actors. The logo is added after the table so it is drawn on top of
        // it.
        stage.clear();
        stage.addActor(table);
        stage.addActor(imLogo);
        Gdx.input.setInputProcessor(stage);
        // The back key is not caught here, so the platform handles it as usual.
        Gdx.input.setCatchBackKey(false);

        // animation

        bPlay.addAction(Actions.fadeOut(0.0001f));
        // These near-instant fades make the buttons invisible before the staggered fade-ins below
        // run.
        bHelp.addAction(Actions.fadeOut(0.0001f));
        bSpells.addAction(Actions.fadeOut(0.0001f));
        bLibrary.addAction(Actions.fadeOut(0.0001f));
        bExit.addAction(Actions.fadeOut(0.0001f));

        // Both moves start on the same frame. This first one finishes almost at once and puts the
        // logo, centred horizontally, fully above the top edge. The second one, added after it,
        // then starts from there and bounces down over 1.2 s until the logo's top sits 140 units
        // below the stage top (y = 1280 - 140 - logo height).
        imLogo.addAction(Actions.moveTo((stage.getWidth() - imLogo.getWidth()) / 2.0f, stage.getHeight() + imLogo.getHeight(), 0.0001f));
        imLogo.addAction(Actions.moveTo((stage.getWidth() - imLogo.getWidth()) / 2.0f, stage.getHeight() - imLogo.getHeight() - 140, 1.2f, Interpolation.bounce));

        // The delays step from 0.7 to 1.1 s in 0.1 s steps and each fade-in takes 0.5 s, so the
        // last button is fully shown at 1.6 s, after the logo lands at 1.2 s.
        bPlay.addAction(Actions.delay(0.7f, Actions.fadeIn(0.5f)));
        bHelp.addAction(Actions.delay(0.8f, Actions.fadeIn(0.5f)));
        bSpells.addAction(Actions.delay(0.9f, Actions.fadeIn(0.5f)));
        bLibrary.addAction(Actions.delay(1.0f, Actions.fadeIn(0.5f)));
        bExit.addAction(Actions.delay(1.1f, Actions.fadeIn(0.5f)));
    }

    @Override
    public void render(float delta)
    {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The no-argument act() takes its frame time from the graphics module, not from the delta
        // passed in.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // false leaves the camera where the stage first placed it instead of re-centring it on
        // each resize.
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
        // Detaching input keeps a hidden menu from reacting to touches.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void dispose() {
        // Only the stage is disposed. The skin and textures come from GameRes and are left alone.
        stage.dispose();
    }

    public interface IListener
    {
        void onPlay();
        void onExit();
        void onSettings();
        void onSpells();
        void onHelp();
        void onForum();
        void onDebug();
    }

}
