/*
 * Shows a character-selection form: background, title, character picker, an instructions book and
 * an OK button, laid out in one full-screen table. Clicking OK sends the picker's current type
 * through onSubmit, and the back key calls onBack. getCharType and setCharType read and set the
 * picker directly. The stage and table are built once in the constructor, and show() re-attaches
 * them each time.
 */
package Other;

import Common.UserPersonage.Personage;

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
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class ProfileScreen implements Screen {

    private GameRes gameRes;
    private IListener iListener;
    public interface IListener{
        void onSubmit(Personage.PersTypeEnum persType);
        void onBack();
    }

    public void setiListener(IListener iListener) {
        this.iListener = iListener;
    }

    public Personage.PersTypeEnum getCharType(){
        return charSelWidget.getCharType();
    }

    public void setCharType(Personage.PersTypeEnum value){
        charSelWidget.setCharType(value);
    }

    private final Skin skin;
    private Stage stage;
    private final Image imBkg;
    private final Label lTitle;
    private final BookActor wBook;
    private final CharSelWidget charSelWidget;
    private final TextButton bOk;
    private final Table table;

    public ProfileScreen(GameRes gameRes) {
        super();
        this.gameRes = null;
        iListener = null;
        skin = gameRes.getSkin();
        stage = new Stage(new FitViewport(1280f, 720f));
        imBkg = new Image(gameRes.getTex("profile/bkg.jpg"));
        lTitle = new Label("", skin, "title");
        lTitle.setText("Выбери героя");
        wBook = new BookActor(gameRes);
        wBook.setCaption("Инструкция");
        wBook.setDescription("Мы создали игру с необычным управлением, чтобы ты мог почувствовать себя настоящим волшебником в реальном мире! Произноси вслух заклинания, используй свой смартфон как волшебную палочку и побеждай других волшебников!");
        charSelWidget = new CharSelWidget(gameRes);
        // Selection changes are not handled here; the choice is read from the picker only when OK
        // is clicked.
        charSelWidget.setiListener(new CharSelWidget.IListener() {
            @Override
            public void onSelect(Personage.PersTypeEnum charType) {

            }
        });
        bOk = new TextButton("Ok", gameRes.getStrongBtnStyle());
        bOk.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Sends the type shown at click time, which starts as the default set at the end
                // of the constructor.
                if(iListener!=null) iListener.onSubmit(charSelWidget.getCharType());
            }
        });
        table = new Table(skin);
        table.setFillParent(true);
        // Only the image's drawable is used, as the table background; the Image actor is not added
        // to the stage.
        table.setBackground(imBkg.getDrawable());
        table.add(lTitle).pad(10).row();
        table.add(charSelWidget).row();
        // Negative padding pulls the book 40 units left, 45 up and 50 down, so it overlaps its
        // neighbours.
        table.add(wBook).padLeft(-40).padTop(-45).padBottom(-50).row();
        table.add(bOk).row();
        // Preselects the enum constant at index 1, so the enum needs at least two values.
        charSelWidget.setCharType(Personage.PersTypeEnum.values()[1]);

    }

    @Override
    public void show() {
        //init the form
        stage.clear();
        // The stage was cleared just before, which removes the back-key listener added by an
        // earlier show.
        stage.addActor(table);
        Gdx.input.setInputProcessor(stage);
        // Unlike the lobby, the back key is not caught here, so the platform's own back handling
        // stays active while onBack is still reported.
        Gdx.input.setCatchBackKey(false);
        stage.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if(keycode==Input.Keys.BACK && iListener!=null) iListener.onBack();
                return false;
            }
        });
    }

    @Override
    public void render(float delta) {
        // Clear the screen
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing false leaves the camera where it is, unlike the lobby, which re-centres it.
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
        // Unset our input processor so that the back press doesn't trigger on the next screen too! (Android only)
        Gdx.input.setInputProcessor(null);
    }
}
