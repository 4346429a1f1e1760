/*
 * Screen that also exposes a name and its scene2d stage.
 */
package Screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;

public interface INamedScreen extends Screen {
	String getName();
	Stage getStage();
}
