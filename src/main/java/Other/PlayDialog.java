/*
 * Shows a modal prompt with a player name, a countdown bar and, when request is true, a pair of
 * buttons, then reports the outcome to an IListener. Each showDialog call rebuilds the whole
 * Dialog through build, fills the label and starts the countdown. A button, Enter or Escape ends
 * in onResult; if the countdown runs out, the dialog is hidden and onTimeout is called. hideDialog
 * needs an earlier showDialog, because dialog and tpbTimeout stay null until build runs.
 */
package Other;

import Resources.GameRes;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import game.TimerProgressBarAct;

public class PlayDialog {

    public void setiListener(IListener iListener) {
        this.iListener = iListener;
    }

    public interface IListener {
        void onResult(boolean play);
        void onTimeout();
    }

    private IListener iListener;

    private Dialog dialog;

    private Label label;

    private TimerProgressBarAct tpbTimeout;

    private GameRes gameRes;
    private final Skin skin;

    private void build(boolean request){
        // Button and key values are Booleans, so result casts object straight to Boolean: true
        // from the first button or Enter, false from the second button or Escape.
        dialog = new Dialog("", gameRes.getMenuDialogStyle()){
            @Override
            protected void result(Object object) {
                if(iListener != null) iListener.onResult((Boolean)object);
            }
        };
        dialog.padTop(40).padBottom(40);
        dialog.getContentTable().defaults().pad(10);

        label = new Label("", skin, "book-title");
        label.setAlignment(Align.center);
        dialog.getContentTable().add(label).width(400).row();

        tpbTimeout = new TimerProgressBarAct(
                gameRes.getTAR("battle.txt", "bar/bkg_move"),
                gameRes.getTAR("battle.txt", "bar/bkg_move"),
                19, 5);

        tpbTimeout.setChange(new TimerProgressBarAct.IChange() {
            @Override
            public void onTimeOut() {
                hideDialog();
                if(iListener != null) {
                    iListener.onTimeout();
                }
            }
        });

        dialog.getContentTable().add(tpbTimeout).width(tpbTimeout.getWidth()).height(tpbTimeout.getHeight());

        dialog.getButtonTable().defaults().size(200, 85).pad(5);

        // With request false only the label and countdown appear, but Enter and Escape registered
        // below still report true and false.
        if(request){
            dialog.button(new TextButton("Играть", gameRes.getStrongBtnStyle()), true);
            dialog.button(new TextButton("Отмена", gameRes.getStrongBtnStyle()), false);
        }

        dialog.key(Input.Keys.ENTER, true).key(Input.Keys.ESCAPE, false);
        // Forces a layout pass over the rows just added, so sizes are current before show places
        // the dialog.
        dialog.invalidateHierarchy();
        dialog.invalidate();
        dialog.layout();
    }

    public PlayDialog(GameRes gameRes) {
        this.gameRes =  gameRes;
        skin = gameRes.getSkin();
    }

    public void showDialog(Stage stage, String playerName, int timeOutSec, boolean request){
        build(request);
        label.setText(playerName);

        tpbTimeout.start(timeOutSec);
        dialog.show(stage);
    }

    public void hideDialog(){
        dialog.hide();
        tpbTimeout.finish();
    }
}
