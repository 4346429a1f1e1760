/*
 * Draws a 0 to 100 percentage bar from five texture layers plus a number, and animates each change
 * of value. setValue clamps the new target and, when it differs, starts a one-second animation
 * whose remaining gap, dValue, act shrinks along a cubic ease-in curve. draw fills the bar to the
 * target at once, while the printed number and a highlight strip cover the gap still animating. A
 * drop from 80 to 50 shows the lost part highlighted and the number counting down to 50. Callers
 * set the value, let the stage call act each frame, then draw.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public class AdvBarAct extends Actor
{
    private float shiftX;
    private float shiftY;

    private TextureRegion texBkg;
    private TextureRegion texFill;
    private TextureRegion texHighlight;
    private TextureRegion texRim;
    private TextureRegion texGlow;

    private BitmapFont font;

    /**
     * Target percentage, kept in 0..100 by setValue.
     */
    private int value;
    /**
     * Part of the change still shown as animating, in percentage points; 0 when idle.
     */
    private float dValue;
    private volatile boolean animate;
    /**
     * True when the last change lowered the value, so the gap lies above the target.
     */
    private boolean dec;
    private float elapsed;
    /**
     * Starting size of the gap; with a ttl of one second it equals the whole change.
     */
    private float hlStep;

    private static final float ttl = 1.0f;

    private final Interpolation.Pow pow;

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        if (value > 100) value = 100;
        if (value < 0) value = 0;

        // The gap is measured from the previous target, so a call mid-animation starts a new gap
        // from there rather than from the number being shown.
        if (this.value - value != 0)
        {
            elapsed = 0f;
            dec = (this.value - value) > 0;
            dValue = Math.abs(this.value - value);
            hlStep = dValue / ttl;
            animate = true;
        }

        this.value = value;
    }

    public AdvBarAct(TextureRegion texBkg, TextureRegion texFill, TextureRegion texHighlight, TextureRegion texRim, TextureRegion texGlow, BitmapFont font)
    {
        this.texBkg = texBkg;
        this.texFill = texFill;
        this.texHighlight = texHighlight;
        this.texRim = texRim;
        this.texGlow = texGlow;
        this.font = font;
        this.shiftX = 9f;
        this.shiftY = 15f;

        value = 0;
        dValue = 0;
        animate = false;
        pow = Interpolation.pow3In;

        // Scale is still the default 1 here, so the bounds match the background region's pixel
        // size.
        setBounds(0, 0, texBkg.getRegionWidth() * getScaleX(), texBkg.getRegionHeight() * getScaleY());
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);

        if (animate)
        {
            // pow3In(t) is t cubed: for a change of 30, at 0.5 s the gap is 30 × (1 − 0.125) =
            // 26.25, and at 1 s it reaches 0.
            dValue = hlStep * (1 - pow.apply(elapsed));
            // Past ttl the curve goes above 1 and would make the gap negative, so the gap is
            // forced to zero and the animation stops.
            if (elapsed >= ttl)
            {
                dValue = 0f;
                animate = false;
            }
            elapsed += delta;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        batch.setColor(1, 1, 1, parentAlpha);

        if (!((texBkg == null) || (texFill == null)))
        {
            // The shown number adds the gap back on the side the value came from: dropping from 80
            // to 50 with a gap of 26.25 shows round(76.25) = 76.
            int curValue = Math.round(value + (dec ? 1 : -1) * dValue);
            float barWidth = texFill.getRegionWidth() * getScaleX();
            batch.draw(
                    texBkg,
                    getX(), getY(),
                    texBkg.getRegionWidth() * getScaleX(), texBkg.getRegionHeight() * getScaleY());
            batch.draw(
                    texFill,
                    getX() + shiftX * getScaleX(), getY() + shiftY * getScaleY(),
                    value * barWidth / 100f, texFill.getRegionHeight() * getScaleY());
            // The glow is drawn with its right edge at the fill's end, and skipped when the shown
            // number is below 5 or at 100.
            if ((curValue >= 5) && (curValue < 100))
            {
                batch.draw(
                        texGlow,
                        getX() + shiftX * getScaleX() + value * barWidth / 100f - texGlow.getRegionWidth() * getScaleX(), getY() + shiftY * getScaleY(),
                        texGlow.getRegionWidth() * getScaleX(), texGlow.getRegionHeight() * getScaleY());
            }

            if (animate)
            {
                // After a drop the width is positive and the strip extends right over the lost
                // part; after a rise it is negative and extends left over the gained part.
                batch.draw(
                        texHighlight,
                        getX() + shiftX * getScaleX() + value * barWidth / 100f, getY() + shiftY * getScaleY(),
                        ((dec) ? 1 : -1) * barWidth * dValue / 100f, texHighlight.getRegionHeight() * getScaleY());
            }

            font.draw(
                    batch,
                    String.valueOf(curValue),
                    getX() + barWidth / 2f - 30 + shiftX,
                    getY() + 40,
                    60,
                    Align.center,
                    false);

            // The rim is drawn last so it lies over every other layer and the number.
            batch.draw(
                    texRim,
                    getX() - 3, getY() + 7,
                    texRim.getRegionWidth() * getScaleX(), texRim.getRegionHeight() * getScaleY());
        }
    }
}
