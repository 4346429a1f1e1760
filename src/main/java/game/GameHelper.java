/*
 * Manages two on-screen hints, a microphone widget and a hand-move animation, which can be shown
 * and hidden until the player succeeds at the matching action. After voiceSuccess or
 * handMoveSuccess, the matching show and hide calls do nothing, so that hint stays as it was at
 * that moment. addActor puts both on a stage near its top centre.
 */
package game;

import Resources.GameRes;

import Utils.AnimAct;

import com.badlogic.gdx.scenes.scene2d.Stage;

public class GameHelper {
    private boolean handMoveSuccess = false;
    private boolean voiceSuccess = false;
    private final MicrophoneWidget microphoneWidget;
    private final AnimAct spaHandMove;

    public GameHelper(GameRes gameRes) {
        microphoneWidget = new MicrophoneWidget(gameRes);
        microphoneWidget.setColor(1, 1, 1, 0.8f);
        spaHandMove = new AnimAct(gameRes.getTA("utils.txt").getRegions(), 15, 0, 8);
        spaHandMove.setScale(2);
    }

    public void addActor(Stage stage) {
        stage.addActor(microphoneWidget);
        microphoneWidget.setPosition(
                Math.round((stage.getWidth() - microphoneWidget.getWidth())/2),
                stage.getHeight() - microphoneWidget.getHeight() - 40);
        stage.addActor(spaHandMove);
        spaHandMove.setPosition(stage.getWidth()/2, stage.getHeight() - 300);
    }

    public void showVoiceHint() {
        if (!voiceSuccess) {
            microphoneWidget.setVisible(true);
        }
    }

    public void hideVoiceHint() {
        if (!voiceSuccess) {
            microphoneWidget.setVisible(false);
        }
    }

    public void showHandMoveHint() {
        if (!handMoveSuccess) {
            spaHandMove.startAnim(6);
        }
    }

    public void hideHandMoveHint() {
        if (!handMoveSuccess) {
            spaHandMove.stopAnim();
        }
    }

    public void voiceSuccess() {
        voiceSuccess = true;
    }

    public void handMoveSuccess() {
        handMoveSuccess = true;
    }
}
