/*
 * A full-screen name entry step: a title, a text field capped at 12 characters and an OK button on
 * a panel over a background, laid out on a 1280x720 FitViewport stage. OK passes the typed text to
 * IListener.onSubmit only when it is 3 to 12 characters long, and the back key calls onBack. show
 * must run before render so that the stage holds the root table and receives input. hide releases
 * input and the on-screen keyboard, and dispose frees the stage.
 */
package Other;

import Resources.GameRes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class PlayerNameScreen implements Screen {

    private  Stage stage;
    private  Table table;

    private GameRes gameRes = null;

    private IListener iListener = null;

    public interface IListener{
        void onBack();
        void onSubmit(String name);
    }

    public void setiListener(IListener iListener) {
        this.iListener = iListener;
    }

    private final Skin skin;

    private final Image imBkg;
    private final Image imGroup;

    private final Label lTitle;
    private final TextField tfName;
    private final TextButton bOk;
    private final Table panel;



    public PlayerNameScreen(GameRes gameRes) {
        skin = gameRes.getSkin();

        stage = new Stage(new FitViewport(1280, 720));


        this.imBkg = new Image(gameRes.getTex("profile/bkg.jpg"));
        this.imGroup = new Image(gameRes.getTex("profile/group.png"));

        this.lTitle = new Label("", skin, "title");
        lTitle.setText("Введите имя");

        this.tfName = new TextField("", gameRes.getEditStyle());
        this.tfName.setMessageText("введите имя");
        this.tfName.setMaxLength(12);

        bOk = new TextButton("Ok", gameRes.getStrongBtnStyle());
        bOk.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Shorter text is ignored, so "Al" sends nothing while "Alex" is submitted; the
                // upper bound matches setMaxLength(12).
                if (iListener != null && tfName.getText().length() >= 3 && tfName.getText().length() <= 12)
                    iListener.onSubmit(tfName.getText());
            }
        });

        panel = new Table(skin);
        panel.setBackground(imGroup.getDrawable());
        panel.add(tfName).width(300).padBottom(30).row();
        panel.add(bOk).padBottom(30);

        //root table
        table = new Table(skin);
        table.setFillParent(true);
        table.setBackground(imBkg.getDrawable());
        table.top();
        table.add(lTitle).pad(30).row();
        table.add(panel);
    }

    public String getHeroName(){
        return tfName.getText();
    }

    public void setHeroName(String value){
        tfName.setText(value);
    }

    @Override
    public void show() {
        // Clearing the stage also clears its root's listeners, so each show leaves exactly one
        // root table and one back-key listener.
        stage.clear();
        stage.addActor(table);

        Gdx.input.setInputProcessor(stage);
        // Catching the back key stops the platform's default back handling, so keyUp below can
        // turn it into onBack. Returning false leaves the event unhandled.
        Gdx.input.setCatchBackKey(true);
        stage.addListener(new InputListener(){
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if(keycode == Input.Keys.BACK) {
                    if(iListener != null) iListener.onBack();
                }

                return false;
            }
        });
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // stage.act() with no argument takes its time step from Gdx.graphics, not from delta.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // false keeps the camera where it is instead of centring it on the 1280x720 world.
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
        Gdx.input.setOnscreenKeyboardVisible(false);
        // With no input processor the stage gets no input until show sets it again.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
