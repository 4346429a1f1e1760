/*
 * Shows the splash picture, a progress bar and an optional version label while the game's
 * resources load, and plays background music. Each render() call copies the load progress into the
 * bar. The first frame on which loading is complete calls onLoad once. Two dialog methods add a
 * warning box on top of the splash for connection and version problems. show() starts the music,
 * hide() stops it, and dispose() frees the stage, texture and music.
 */
package Screens;

import Resources.GameRes;

import UI.UniversalDialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.FitViewport;

import game.ProgressBarAct;

public class SplashScreen implements INamedScreen {
    public interface IListener {
        void onConnect(); // Подключиться
        void onExit();
        void onLoad(); // После загрузки игры.
    }

    private GameRes gameRes = null;
    private Label lVersion = null;
    /**
     * Must be set before loading finishes, because render() calls onLoad on it without a check;
     * the dialog buttons do check for null.
     */
    private IListener iListener = null;

    private Stage stage; // Библиотечная сцена.
    private Image imBkg; // Фоновая картинка.
    private Texture tex;
    private ProgressBarAct progBar; // Полоса прогресса.
    /**
     * Makes sure onLoad fires only once, even though render keeps seeing the finished load on
     * every later frame.
     */
    private boolean loaded;

    // Музыка заставки
    private Music music;

    // Конструктор
    public SplashScreen(GameRes gameRes) {
        this.gameRes = gameRes;

        // Создание библиотечной сцены.
        stage = new Stage(new FitViewport(1280, 720));

        // Фоновая картинка
        tex = new Texture(Gdx.files.internal("splash.jpg"));
        // Linear filtering smooths the picture when the viewport scales it.
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        imBkg = new Image(tex);
        // fillX scales the picture to the stage width and keeps its aspect ratio.
        imBkg.setScaling(Scaling.fillX);
        imBkg.setTouchable(Touchable.disabled);

        progBar = new ProgressBarAct(
                gameRes.getTAR("common.txt", "bkg_move"),
                gameRes.getTAR("common.txt", "fill_move"),
                19, 5);
        // Rounding keeps the centred bar on a whole-unit x position; the bar sits 44 units above
        // the bottom.
        progBar.setPosition(Math.round((stage.getWidth() - progBar.getWidth()) / 2), 44);
        loaded=false;
        // Фоновая музыка
        music = Gdx.audio.newMusic(Gdx.files.internal("sounds/meSplash.mp3"));
    }

    @Override
    public String getName() {
        return "Splash";
    }

    @Override
    public Stage getStage() {
        return stage;
    }

    public void setiListener(IListener iListener) {
        this.iListener = iListener;
    }

    /**
     * Only creates the label; show() adds it to the stage, so this must be called before show().
     * It is centred at x 640, y 20.
     */
    public void setVersion(String version) {
        lVersion = new Label(version, gameRes.getSkin(), "book-text");
        lVersion.setAlignment(Align.center);
        lVersion.setPosition(stage.getWidth() / 2, 20, Align.center);
    }

    /**
     * A new dialog is added on top each time; OK calls onConnect. The input processor is pointed
     * at the stage again so the dialog receives taps.
     */
    public void showConnectDialog(String text) {
        UniversalDialog universalDialog = new UniversalDialog(gameRes).addTitle("Внимание").addDesk(text)
                .addDialogButton("OK", gameRes.getAcceptBtnStyle(), new UniversalDialog.IClickListener() {
            @Override
            public void onClick(UniversalDialog dialog) {
                if (iListener != null)
                    iListener.onConnect();
            }
        });
        stage.addActor(universalDialog);
        Gdx.input.setInputProcessor(stage);
        universalDialog.showDialog();
    }

    /**
     * The exit button calls onExit and then removes this dialog from the stage.
     */
    public void showVersionDialog(String text) {
        UniversalDialog universalDialog = new UniversalDialog(gameRes).addTitle("Внимание").addDesk(text).addButton(
                "Выйти", gameRes.getAcceptBtnStyle(), new UniversalDialog.IClickListener() {
                    @Override
                    public void onClick(UniversalDialog self) {
                        if (iListener != null)
                            iListener.onExit();
                        self.remove();
                    }
                });
        stage.addActor(universalDialog);
        Gdx.input.setInputProcessor(stage);
        universalDialog.showDialog();
    }

    @Override
    public void show() {
        stage.clear();
        stage.addActor(imBkg);
        stage.addActor(progBar);
        if (lVersion != null) {
            stage.addActor(lVersion);
        }
        // Включение фоновой музыки
        music.setVolume(0.6f);
        // Music.play starts from the beginning after hide() has stopped it.
        music.play();
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        if(gameRes!=null) {
            progBar.setProgress(gameRes.getLoadProgress());
            // After the flag is set, only the progress bar keeps updating.
            if(!loaded&gameRes.isLoaded()){
                loaded=true;
                iListener.onLoad();
            }
        }
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Отрисовка сцены - всех ее объектов.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, false);
    }

    @Override
    public void dispose() {
        stage.dispose();
        tex.dispose();
        music.dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Only the music is stopped; the input processor is left on this stage.
        music.stop();
    }
}
