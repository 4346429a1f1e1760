/*
 * Landscape character picker on a 1280x720 stage: a list box of character names with a select
 * button below it. The names are built from persProfiles in the same order, so a list index also
 * indexes the matching profile. The select button reports the persId of the selected entry, and
 * the back key reports onBack. setPersProfiles fills the data and preselects the character with
 * the given id.
 */
package Other;

import Common.UserPersonage.PersProfile;

import Resources.GameRes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;
import java.util.List;

public class PersScreen implements Screen{
    private IListener listener = null;

    private final Skin skin;
    private final Stage stage;
    /**
     * Kept in step with lbChars: entry i of the list box shows persProfiles.get(i).
     */
    private List<PersProfile> persProfiles;
    /**
     * Written with the full name because java.util.List is also imported.
     */
    private final com.badlogic.gdx.scenes.scene2d.ui.List lbChars;
    private final TextButton bSel;

    private final Table table;

    public PersScreen(GameRes gameRes)
    {
        skin = gameRes.getSkin();
        stage = new Stage(new FitViewport(1280, 720));
        persProfiles = new ArrayList<>();

        lbChars = new com.badlogic.gdx.scenes.scene2d.ui.List(skin);

        bSel = new TextButton("Выбрать", gameRes.getMainBtnStyle());
        bSel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // getSelectedIndex returns -1 when nothing is selected, and then the click does
                // nothing.
                int i = lbChars.getSelectedIndex();
                if (i != -1) {listener.onSubmit(persProfiles.get(i).persId);}
            }
        });


        table = new Table(skin);
        table.setFillParent(true);
        table.pad(10);
        table.center();
        table.add(lbChars).row();
        table.add(bSel).row();
    }

    public void setListener(IListener listener) {this.listener = listener;}

    public void setPersProfiles(List<PersProfile> persProfileList, String persId)
    {
        // New profiles are appended to those already held, and the list box is then rebuilt from
        // the whole collection.
        persProfiles.addAll(persProfileList);
        setListBox();
        // The selection is applied after the items are set, because it indexes into them.
        setPersId(persId);
    }

    public void setListBox()
    {
        PersProfile persProfile;
        String persNames[] = new String[persProfiles.size()];
        for (int i=0; i<persProfiles.size(); i++)
        {
            persProfile = persProfiles.get(i);
            persNames[i] = persProfile.persName;
        }
        // Replaces all items in the list box with the names gathered above.
        lbChars.setItems(persNames);
    }

    public void setPersId(String persId)
    {
        // An id that is not found, including null, gives -1, which clears the selection in the
        // list box.
        lbChars.setSelectedIndex(indexOfPersProfiles(persId));
    }

    private int indexOfPersProfiles(String persId)
    {
        PersProfile persProfile;
        for (int i=0; i<persProfiles.size(); i++)
        {
            persProfile = persProfiles.get(i);
            if (persProfile.persId.equals(persId))
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void show() {
        // Stage.clear() also removes the root's listeners, so the back-key listener added in an
        // earlier show() does not pile up.
        stage.clear();
        stage.addActor(table);
        Gdx.input.setInputProcessor(stage);
        // Catching the back key lets it reach the stage as a key event instead of leaving to the
        // platform.
        Gdx.input.setCatchBackKey(true);
        stage.addListener(new InputListener()
        {
            @Override
            public boolean keyUp(InputEvent event, int keycode)
            {
                if (keycode == Input.Keys.BACK) {listener.onBack();}
                // Returning true marks every key-up as handled, not only BACK.
                return true;
            }
        });
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, false);
    }

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void hide() {
        // Detaching input keeps the hidden screen from reacting.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    public interface IListener
    {
        void onSubmit(String persId);
        void onBack();
    }
}
