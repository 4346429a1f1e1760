/*
 * Dims the screen with a full-size overlay: a 1x1 white texture stretched and tinted black fades
 * in to 0.6 alpha and then blocks touches, and fades back out on request, letting input through
 * again. fDark records that the fade-in has completed and gates endDark.
 */
package game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

/**
 * Виджет затмения.
 */
public class DarkAct extends Group {

    /** Константы. */
    // Время затмения/просветления экрана.
    private static final float darkTime = 1;

    /** Зависимости. */
    private Timer.Task timerUpdate;

    /** Данные. */
    // Таймер
    private int time;
    /**
     * Created with empty text and fully transparent.
     */
    private final Label lTimer;
    // Затмение
    private final Image imDark;
    /**
     * Owned by this widget; released by dispose.
     */
    private final Texture pixmapTexture;

    /** Статусы. */
    private boolean fDark;

    public DarkAct(Skin skin, float width, float height) {

        // A single white pixel can be tinted to any colour through the image's colour.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.drawPixel(0, 0, 0xFFFFFFFF);

        pixmapTexture = new Texture(pixmap);
        // The texture has been created from the pixmap, so the pixmap is no longer needed.
        pixmap.dispose();

        imDark = new Image(pixmapTexture);
        // Starts invisible and untouchable, so input passes through until begDark finishes.
        imDark.setTouchable(Touchable.disabled);
        imDark.setColor(new Color(0, 0, 0, 0));
        imDark.setWidth(width);
        imDark.setHeight(height);

        lTimer = new Label("", skin, "lobby-title");
        lTimer.setAlignment(Align.center);
        lTimer.setPosition(width / 2F, height / 2F, Align.center);
        lTimer.setColor(new Color(1, 1, 1, 0));

        addActor(imDark);
        addActor(lTimer);

        fDark = false;
    }

    public void dispose() {
        pixmapTexture.dispose();
    }

    /** Затемняет экран. */
    public void begDark() {
        // Alpha rises from its current value to 0.6 over darkTime, one second; only after that
        // does the overlay start catching touches and fDark become true.
        imDark.addAction(
                Actions.sequence(
                        Actions.alpha(0.6F, darkTime),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                imDark.setTouchable(Touchable.enabled);
                                fDark = true;
                                return true;
                            }
                        }
                )
        );
    }

    public void endDark() {
        // A call made before the fade-in has finished does nothing; fadeOut brings alpha to 0,
        // then touches pass through again.
        if (fDark) {
            imDark.addAction(
                    Actions.sequence(
                            Actions.fadeOut(darkTime),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    imDark.setTouchable(Touchable.disabled);
                                    fDark = false;
                                    return true;
                                }
                            }
                    )
            );
        }
    }
}
