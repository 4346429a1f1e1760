/*
 * Host that switches screens and reports the current screen's name and stage.
 */
package Screens;

import com.badlogic.gdx.scenes.scene2d.Stage;

public interface IScreens {
	void setScreen(INamedScreen screen);	
	String getScreenName();
	Stage getStage();
}
