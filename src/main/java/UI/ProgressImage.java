/*
 * Draws a horizontal fill bar. Each frame, the source region is cropped to the left percent of its
 * pixel width, and the crop is drawn over the same share of the actor's width, tinted by the actor
 * color and parent alpha.
 */
package UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * An image drawn from its left edge to percent (0..100) of its width.
 */
public class ProgressImage extends Image {
    private final TextureRegion region;
    private final TextureRegion part = new TextureRegion();
    private float percent = 100;

    public ProgressImage(TextureRegion region) {
        super(region);
        this.region = region;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Pixel width is rounded: a 200-pixel region at 37.5 gives a 75-pixel crop.
        part.setRegion(region, 0, 0, Math.round(region.getRegionWidth() * percent / 100), region.getRegionHeight());
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(part, getX(), getY(), getWidth() * percent / 100, getHeight());
    }
}
