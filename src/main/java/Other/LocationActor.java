/*
 * A scene2d actor that draws its sprite, when one is set, with a white tint faded by the parent
 * alpha.
 */
package Other;

import Resources.GameRes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class LocationActor extends Actor {
    private Sprite spr = null;
    private GameRes gameRes;

    public LocationActor(GameRes gameRes) {
        this.gameRes = gameRes;
    }

    public void next() {

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1,1,1,parentAlpha);
        if (spr != null) {
            // The sprite is drawn at 0,0 at its own size, regardless of the actor's position and
            // size.
            batch.draw(spr, 0, 0);
        }
    }
}
