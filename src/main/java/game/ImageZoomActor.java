/*
 * Shows a texture region that zooms in from nothing, holds, zooms out and then notifies a
 * listener. show builds a new sequence on each call and sets animate; the sequence's last step
 * clears animate and calls onHide, and draw paints only while animate is set.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class ImageZoomActor extends Actor {
    public interface IListener {
        void onHide();
    }

    private SequenceAction se;
    private TextureAtlas.AtlasRegion tex;
    private volatile boolean animate;
    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public ImageZoomActor(TextureAtlas.AtlasRegion tex) {
        this.tex = tex;
        animate = false;
        // Origin at the region centre keeps scaling centred; draw also centres the region on the
        // actor's position.
        setOrigin(tex.getRegionWidth()/2f, tex.getRegionHeight()/2f);
        setScale(0);
        listener = null;
        setTouchable(Touchable.disabled);
    }

    public void init() {
        // Stops the image from being drawn at once.
        animate = false;
    }

    public void show(float duration) {
        // The total time is the duration plus 0.4 s for zooming in and out.
        se = new SequenceAction(
                scaleTo(1, 1, 0.2f),
                delay(duration),
                scaleTo(0, 0, 0.2f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        animate = false;
                        if (listener != null) {
                            listener.onHide();
                        }
                        return true;
                    }
                });
        animate = true;
        se.restart();
        addAction(se);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1, 1, 1, parentAlpha);
        if (animate) {
            batch.draw(tex, getX() - tex.getRegionWidth()/2, getY() - tex.getRegionHeight()/2,
                    getOriginX(), getOriginY(),
                    tex.getRegionWidth(), tex.getRegionHeight(),
                    getScaleX(), getScaleY(),
                    getRotation());
        }
    }
}
