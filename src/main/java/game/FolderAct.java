/*
 * A toggle button drawn from one texture region; it grows when switched on and bounces back to
 * normal size when switched off. A touch flips the state through setEnabled, which animates and
 * reports to the listener only when the state actually changes.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class FolderAct extends Actor {
    public interface IListener {
        void onEnabled(boolean enable);
    }

    private IListener listener;
    private TextureRegion tr;
    private boolean enabled;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public FolderAct(TextureRegion tr) {
        this.tr = tr;
        setTouchable(Touchable.enabled);
        setSize(tr.getRegionWidth(), tr.getRegionHeight());
        // Origin at the centre, so the scale animation grows the image around its middle.
        setOrigin(tr.getRegionWidth()/2f, tr.getRegionHeight()/2f);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setEnabled(!enabled);
                return true;
            }
        });
        enabled = false;
    }

    public void init() {
        // Resets the size animation to normal without changing the state or calling the listener.
        animEnabled(false);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            animEnabled(enabled);
            if (this.listener != null) {
                listener.onEnabled(this.enabled);
            }
        }
    }

    private void animEnabled(boolean enabled) {
        // Clearing first lets a quick second tap reverse an unfinished animation from the current
        // scale.
        clearActions();
        if (enabled) {
            addAction(scaleTo(1.4f, 1.4f, 0.3f, Interpolation.pow2In));
        } else {
            addAction(scaleTo(1f, 1f, .5f, Interpolation.bounceOut));
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The colour is reset so the region takes the parent's alpha and no tint left by an
        // earlier draw.
        batch.setColor(1, 1, 1, parentAlpha);
        batch.draw(tr, getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                getRotation());
    }
}
