/*
 * Draws an experience bar: a background texture, a fill texture whose width follows xp out of
 * xpPerLvl, and the level number above it. The values are plain fields read on each draw, so
 * setting them changes the next frame, and a null xp or lvl leaves that part undrawn.
 */
package game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;

public class LevelBarAct extends WidgetGroup {
    private int xpPerLvl;
    /**
     * Null until set; xpPerLvl defaults to 1000 in the constructor.
     */
    private Integer xp;
    private Integer lvl;
    private Texture texBkg;
    private Texture texFill;
    private float shiftX;
    private float shiftY;
    private int lvlShiftY;
    private final Label lLvl;


    public Integer getXp() {
        return xp;
    }

    public void setXp(Integer xp) {
        this.xp = xp;
    }

    public Integer getLvl() {
        return lvl;
    }

    public void setLvl(Integer lvl) {
        this.lvl = lvl;
    }

    public int getXpPerLvl() {
        return xpPerLvl;
    }

    public void setXpPerLvl(int xpPerLvl) {
        this.xpPerLvl = xpPerLvl;
    }

    public LevelBarAct(Skin skin, Texture texBkg, Texture texFill, int shiftX, int shiftY, String playerLvlLabelStyle, int lvlShiftY) {
        this.texBkg = texBkg;
        this.texFill = texFill;
        this.lvlShiftY = lvlShiftY;
        this.shiftX = shiftX;
        this.shiftY = shiftY;
        this.lvl = null;
        this.xp = null;
        this.xpPerLvl = 1000;
        // Sized from the background texture; the scale is still the default here, so this equals
        // the texture's size.
        setBounds(0, 0, texBkg.getWidth()*getScaleX(), texBkg.getHeight()*getScaleY());
        setOrigin(getWidth()*getScaleX()/2, getHeight()*getScaleY()/2);
        setTouchable(Touchable.disabled);

        // The label is not added as a child; draw positions and paints it itself.
        lLvl = new Label("", skin, playerLvlLabelStyle);
        lLvl.setAlignment(Align.center);
    }

    @Override
    public float getMinWidth() {
        return texBkg.getWidth()*getScaleX();
    }

    @Override
    public float getMinHeight() {
        return texBkg.getHeight()*getScaleY();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1, 1, 1, parentAlpha);
        if (texBkg != null && texFill != null) {
            // The fill can span the background minus shiftX at each side; a 300 wide background
            // with shiftX 10 gives 280.
            int barWidth = Math.round(texBkg.getWidth()*getScaleX() - shiftX*2*getScaleX());
            batch.draw(texBkg, getX(), getY(), texBkg.getWidth()*getScaleX(), texBkg.getHeight()*getScaleY());
            if (xp != null) {
                // The fill width uses integer arithmetic: xp 500 of 1000 on a 280 bar gives 140.
                batch.draw(texFill, Math.round(getX() + shiftX), Math.round(getY() + shiftY),
                        0, 0,
                        xp * barWidth / xpPerLvl,
                        (int)(texFill.getHeight() * getScaleY()));
            }
            if (lvl != null) {
                // The text is set each frame from lvl and placed over the middle of the
                // background, lvlShiftY above its top.
                lLvl.setPosition(getX() + texBkg.getWidth()/2, getY() + texBkg.getHeight() + lvlShiftY);
                lLvl.setText(String.valueOf(lvl));
                lLvl.draw(batch, parentAlpha);
            }
        }
    }


}
