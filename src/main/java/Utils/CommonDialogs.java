/*
 * Builds one lost-connection dialog and lets callers attach it to a stage to show it, then hide
 * and detach it for reuse.
 */
package Utils;

import Resources.GameRes;

import UI.UniversalDialog;

import com.badlogic.gdx.scenes.scene2d.Stage;

public class CommonDialogs
{
    private UniversalDialog udDiscon;
    public CommonDialogs(GameRes gameRes){
        udDiscon = new UniversalDialog(gameRes)
                .addTitle("Соединение")
                .addDesk("Потеряно соединение. Установите соединение с интернет.");
    }
    public void showConLost(Stage stage){
        stage.addActor(udDiscon);
        udDiscon.showDialog();
    }
    /**
     * Hides first, then removes the dialog from its stage, so showConLost can add and show it
     * again.
     */
    public void hideConLost(){
        udDiscon.hideDialog();
        udDiscon.remove();
    }
}
