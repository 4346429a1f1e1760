/*
 * Builds a hidden 250×250 panel with a doubled microphone icon above a two-line black caption, on
 * a stretchable white background; callers show it with setVisible.
 */
package game;

import Resources.GameRes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class MicrophoneWidget extends Table {
    //----------------------------------------------------------------------
//region Поля
    private final Image imMicrophone;
    private final Label lCaption;
    //endregion

    public MicrophoneWidget(GameRes gameRes) {
        Skin skin = gameRes.getSkin();
        imMicrophone = new Image(gameRes.getTAR("utils.txt","microphone"));
        // Scale applies only when drawing, so the table lays the image out at its unscaled size.
        imMicrophone.setScale(2);
        lCaption = new Label( "ПРОИЗНЕСИТЕ\nЗАКЛИНАНИЕ", skin, "book-title");
        lCaption.setColor(Color.BLACK);
        setSize(250,250);
        TextureAtlas.AtlasRegion tex =  gameRes.getTAR("utils.txt","white-block");
        // The 20-pixel borders keep their size while the middle of the white block stretches to
        // the panel size.
        setBackground(new NinePatchDrawable(new NinePatch(tex,20,20,20,20)));
        top();
        add(imMicrophone).fillY().row();
        add(lCaption).padTop(10).center();
        // Starts hidden.
        setVisible(false);

    }
}
