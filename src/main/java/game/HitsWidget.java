/*
 * Creates a new HitWidget centred in a 200 by 200 box on each start, so several hits can float up
 * at once, and removes each one from the group when its animation finishes.
 */
package game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public class HitsWidget extends Group {
    private Skin skin;

    public HitsWidget(Skin skin) {
        this.skin = skin;
        setTouchable(Touchable.disabled);
        setSize(200, 200);
    }

    public void start(String strHit, Color color) {
        final HitWidget hitWidget = new HitWidget(skin);
        hitWidget.setPosition(getWidth()/2, getHeight()/2, Align.center);
        hitWidget.setListener(new HitWidget.IListener() {
            // The listener is set before start because the animation's last step calls it.
            @Override
            public void onFinish(HitWidget hitWidget) {
                removeActor(hitWidget);
            }
        });
        addActor(hitWidget);
        hitWidget.start(strHit, color);
    }
}
