/*
 * Shows a bar with a knob that slides from left to right over a set time and then hides itself.
 * start takes a duration in milliseconds and makes the actor visible. act advances the progress as
 * a percentage and calls finish once the time is exceeded. draw places the knob along the bar's
 * inner track according to that percentage.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class ThrowBarAct extends Actor {
    private float timeOut;
    private float elapsed;
    private float prog;
    private boolean animate;
    private final TextureAtlas.AtlasRegion texBar;
    private final TextureAtlas.AtlasRegion texKnob;

    public ThrowBarAct(TextureAtlas.AtlasRegion texBar, TextureAtlas.AtlasRegion texKnob) {
        super();
        this.texBar = texBar;
        this.texKnob = texKnob;

        prog = 0;
        // Scale is still its default at this point, so the size equals the region size.
        setSize(texBar.getRegionWidth() * getScaleX(), texBar.getRegionHeight() * getScaleY());
        setOrigin(getWidth() * getScaleX() / 2, getHeight() * getScaleY() / 2);
        setTouchable(Touchable.disabled);
        setVisible(false);
    }

    public void start(int timeOut) {
        // Converts milliseconds to seconds to match the delta passed to act, so 3000 becomes 3.0.
        this.timeOut = timeOut / 1000.0f;
        elapsed = 0;
        prog = 0;
        animate = true;
        setVisible(true);
    }

    public boolean isWorked() {
        return animate;
    }

    public void finish() {
        animate = false;
        setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (animate) {
            elapsed += delta;
            // For example, 1.5 s elapsed of 3.0 gives 50.
            prog = (elapsed / timeOut) * 100.0f;

            // Finishing hides the actor, so a value above 100 from the last step is never drawn.
            if (elapsed > timeOut) {
                finish();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1, 1, 1, parentAlpha);
        if (texBar != null && texKnob != null) {
            // usable track width: bar minus left (25) and right (40) margins
            int barWidth = texBar.getRegionWidth() - 25 - 40;
            batch.draw(texBar, getX(), getY(), texBar.getRegionWidth(), texBar.getRegionHeight());
            // Centres the knob at x + 25 + barWidth * prog / 100; for a bar region 265 wide,
            // barWidth is 200 and prog 50 puts the centre at x + 125, with the knob raised 10
            // above y.
            batch.draw(texKnob, getX() + (barWidth * prog / 100.0f) + 25 - texKnob.getRegionWidth() / 2.0f, getY() + 10, texKnob.getRegionWidth(), texKnob.getRegionHeight());
        }
    }
}
