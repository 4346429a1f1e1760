/*
 * Shows a recognition-sensitivity slider above an "Ok" button in a table centred on a 1280x720
 * stage. Ok reports the current slider value through onSubmit, and the Back key calls onBack. Both
 * calls are skipped while no listener is set. Input goes to the stage only between show() and
 * hide().
 */
package Screens;

import Resources.GameRes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class SettingsScreen implements Screen {
    public interface IListener {
        void onSubmit(float recogSens);
        void onBack();
    }
    private IListener iListener = null;
    private Stage stage;
    private final Skin skin;
    private final Slider slRecogSens;
    private final TextButton bOk;
    private final Table table;

    public SettingsScreen(GameRes gameRes, float recogSens) {
        stage = new Stage(new FitViewport(1280, 720));

        skin = gameRes.getSkin();
        // The range is 3 to 4.6 in steps of 0.2, which gives nine positions; the starting value
        // passed to the constructor is applied to this range by setValue.
        slRecogSens = new Slider(3f,4.6f,0.2f,false,gameRes.getSliderStyle());
        // Sets the track's minimum width to 500 to match the table cell and the knob's minimum
        // height to 50.
        slRecogSens.getStyle().background.setMinWidth(500);
        slRecogSens.getStyle().knob.setMinHeight(50);
        slRecogSens.setValue(recogSens);
        bOk = new TextButton("Ok", gameRes.getStrongBtnStyle());
        bOk.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(iListener != null)
                    iListener.onSubmit(slRecogSens.getValue());
            }
        });
        table = new Table(skin);
        // Every cell gets 10 units of padding; row() places the button below the slider, and
        // setFillParent centres the table on the stage.
        table.defaults().pad(10);
        table.add(slRecogSens).width(500).row();
        table.add(bOk).row();
        table.setFillParent(true);

    }

    public void setiListener(IListener iListener) {
        this.iListener = iListener;
    }

    @Override
    public void show() {
        // Clearing drops listeners added by earlier show() calls, so only one Back key handler
        // stays active.
        stage.clear();
        stage.addActor(table);
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);
        stage.addListener(new InputListener(){
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if(keycode == Input.Keys.BACK){
                    if(iListener != null)
                        iListener.onBack();
                }
                // Returning false leaves the key event unmarked as handled.
                return false;
            }
        });
    }

    @Override
    public void render(float delta) {
        // No clear colour is set here, so the screen is cleared with whatever colour GL currently
        // holds.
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
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }
}
