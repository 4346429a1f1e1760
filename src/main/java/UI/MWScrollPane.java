package UI;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Base of the game's paged scroll panes.
 */
public class MWScrollPane extends ScrollPane {
    public MWScrollPane(Actor widget) {
        super(widget);
    }
}
