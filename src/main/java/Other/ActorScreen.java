/*
 * A scene2d actor that stretches one texture over the full stage size, faded only by the parent
 * alpha.
 */
package Other;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ActorScreen extends Actor {
    private Texture texture = null;
    private Stage stage;
    private AlphaAction alphaAction;
    private Image image;

    public ActorScreen(Stage stage, Texture texture) {
        this.stage = stage;
        this.texture = texture;
        // Size is taken once from the stage at construction, so later stage resizes do not change
        // it.
        setBounds(0,0,stage.getWidth(), stage.getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Resetting the batch colour to white draws the texture in its own colours, faded by
        // parentAlpha; the actor's own colour and alpha are not applied.
        batch.setColor(1,1,1,parentAlpha);
        if (texture != null) {
            batch.draw(texture, getX(), getY(), getWidth(), getHeight());
        }
    }

    public void startAnim(){
    }
}
