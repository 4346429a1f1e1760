/*
 * Draws a background texture and, inset by shiftX and shiftY, a fill strip whose width is progress
 * percent of the inner track width; callers set progress and can read it back.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public class ProgressBarAct extends WidgetGroup {
    private TextureRegion texBkg;
    private TextureRegion texFill;
    private float shiftX;
    private float shiftY;
    /**
     * Progress as a percent of the inner track width.
     */
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public ProgressBarAct(TextureRegion bkg, TextureRegion fill, float shiftX, float shiftY) {
        this.texBkg = bkg;
        texFill = fill;
        this.shiftX = shiftX;
        this.shiftY = shiftY;
        progress = 0;
        // Size is the background region times the actor scale, which is 1 on a new actor.
        setBounds(0, 0, texBkg.getRegionWidth() * getScaleX(), texBkg.getRegionHeight() * getScaleY());
        setOrigin(getWidth() * getScaleX() / 2, getHeight() * getScaleY() / 2);
        setTouchable(Touchable.disabled);
    }

    @Override

    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1, 1, 1, parentAlpha);
        if (texBkg != null && texFill != null) {
            // Inner track width, e.g. a 200-pixel region with shiftX 10 at scale 1 gives 180.
            int barWidth = (int) Math.ceil(texBkg.getRegionWidth() * getScaleX() - shiftX * 2 * getScaleX());
            batch.draw(texBkg, getX(), getY(), texBkg.getRegionWidth() * getScaleX(), texBkg.getRegionHeight() * getScaleY());
            // Fill position is rounded up to whole pixels; its width is progress percent of the
            // track, e.g. 50 of 180 gives 90.
            batch.draw(texFill, (float) (Math.ceil(getX() + shiftX)), (float) (Math.ceil(getY() + shiftY)),
                    (int) (progress * barWidth / 100f)
                    , (int) (texFill.getRegionHeight() * getScaleY()));
        }
    }
}
