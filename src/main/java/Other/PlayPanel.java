/*
 * Builds a panel holding a prompt label and a button in an inner table that fills it and draws a
 * nine-patch background loaded from panel.9.png. An IChange listener can be stored with
 * setiChange.
 */
package Other;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class PlayPanel extends Table {


    public void setiChange(IChange iChange) {
        this.iChange = iChange;
    }

    public interface IChange {
        void onPlay();
    }

    private Skin skin;
    private IChange iChange;

    private Table table;

    /**
     * Loads the file as a texture, cuts off the one-pixel guide border of the .9.png format, and
     * splits the rest with 3-pixel fixed edges; a 64x64 file gives a 62x62 region starting at
     * (1,1).
     */
    private static NinePatch processNinePatchFile(String fname) {
        Texture t = new Texture(fname);
        int width  = t.getWidth()  - 2;
        int height = t.getHeight() - 2;
        return new NinePatch( new TextureRegion(t, 1, 1, width, height), 3, 3, 3, 3);
    }

    public PlayPanel(Skin skin) {
        super(skin);
        this.skin = skin;

        this.setBounds(this.getX(), this.getY(), this.getWidth(), this.getHeight());


        Label lPlayer = new Label("Play with xxx ?", skin);

        Button bPlay = new Button(skin);
        bPlay.setSize(100, 30);
        bPlay.setName("Play");

        table = new Table(skin);
        table.setBackground(new NinePatchDrawable(processNinePatchFile("panel.9.png")));
        table.add(lPlayer);
        table.row();
        table.add(bPlay);
        table.row();
        table.setFillParent(true);

        add(table);
    }




}
