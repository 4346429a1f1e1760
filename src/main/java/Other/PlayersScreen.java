/*
 * Runs the lobby screen: the player's own card on top and a grid of other players below, with all
 * user actions passed out through IListener. setPlayers reads the first list entry as the local
 * player and the rest as opponents. Picking an opponent sends a proposal and opens a waiting
 * dialog, while receiveInviteDialog opens a yes/no dialog and remembers the inviter. Both dialogs
 * report back through onProposeGameResponse with inviteUserId. show() installs the stage as input
 * processor and starts a repeating refresh timer, which hide() cancels.
 */
package Other;

import Common.OutObjects.PlayerInfo;

import Resources.GameRes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;

import device.PlaySound;

import java.util.Iterator;
import java.util.List;

public class PlayersScreen implements Screen {
    /**
     * Used in show() as both the first delay and the repeat interval of the refresh timer.
     */
    private final int PLAYERS_REFRESH_TIMEOUT = 5; //sec
    public interface IListener {
        void onSearch(String filter);
        void onBack();
        void onUpdateRequest();
        void onProposeGameRequest(String userId);
        void onProposeGameResponse(String opponentId, boolean agreement);
        void onStatus(PlayerInfo.UserStateEnum state);
    }
    private IListener listener;
    /**
     * Written by onSel for outgoing invites and by receiveInviteDialog for incoming ones; the
     * dialog result reports whichever id was written last.
     */
    private String inviteUserId; // id of the player being invited or inviting you

    /**
     * Repeating refresh task, created in show() and cancelled in hide().
     */
    private Timer.Task task;

    public void setListener(IListener listener) {
        this.listener = listener;
    }
    private PlaySound playSound;

    private Stage stage;
    private GameRes gameRes;
    private Skin skin;

    private PlayerItem selPlayer;
    private final PlayerWidget wPlayer;
    private final PlayersTable playersTable;
    private final Table table;
    private final PlayDialog playDialog;

    public void setPlayers(List<PlayerInfo> players) {
        // The first entry fills the player's own widget and every later entry becomes a grid cell,
        // so a list of 4 gives 1 header and 3 opponents; an empty list leaves the widget unchanged
        // and the grid empty.
        Iterator<PlayerInfo> iter = players.iterator();
        if(iter.hasNext()){
            PlayerInfo pinfo = iter.next();
            wPlayer.setChar(pinfo.persType); //player self character
            wPlayer.setPlayerName(pinfo.name);
            wPlayer.setStats(pinfo.gameCount, pinfo.winCount, pinfo.xp);
        }
        //fill the list of players
        playersTable.itemsClear();
        while(iter.hasNext()) {
            PlayerInfo pinfo = iter.next();
            playersTable.addPlayer(new PlayerItem(gameRes, gameRes.getPersTex(pinfo.persType), pinfo.userId, pinfo.name, pinfo.xp, pinfo.state, false));
        }
    }
    //call playDialog with the request for a game
    public void inviteDialog(final String name, final int inviteTimeout){
        // The outgoing invite passes false as the last flag and the incoming one passes true; both
        // share one PlayDialog instance.
        playDialog.showDialog(stage, "Вызов " + name + " на бой", inviteTimeout, false);
    }

    //call playDialog with the request for a game
    public void receiveInviteDialog(final String userId, final String name, final int inviteTimeout){
        // Stored before the dialog opens so that onResult answers this inviter.
        inviteUserId = userId;
        playDialog.showDialog(stage, "Сразиться с " + name + " ?", inviteTimeout, true);
        playSound.play(GameRes.SoundType.seConnect);
    }

    public void inviteDecline(String userId, String userName, boolean accept) {
        // Only closes the open dialog; the arguments do not change what happens.
        playDialog.hideDialog();
    }

    public PlayersScreen(GameRes gameRes, PlaySound playSound){
        this.playSound = playSound;
        // Fixed 1280x720 virtual size; the FitViewport scales it to the window while keeping the
        // aspect ratio.
        stage = new Stage(new FitViewport(1280f, 720f));
        this.gameRes = gameRes;
        skin = gameRes.getSkin();
        selPlayer = null;
        wPlayer = new PlayerWidget(gameRes);
        // Built from the virtual stage size, so with 3 columns each cell is about 426.7 by 180
        // units.
        playersTable = new PlayersTable(gameRes, stage.getWidth(), stage.getHeight(), 3/*columns*/);
        playersTable.setiChange(new PlayersTable.IChange() {
            @Override
            public void onSel(PlayerItem player) {
                selPlayer = player;
                inviteUserId=selPlayer.getUserId();
                // The proposal is sent first, then the waiting dialog opens; the timeout value
                // goes to PlayDialog unchanged.
                if(listener!=null)  listener.onProposeGameRequest(selPlayer.getUserId());
                inviteDialog(selPlayer.getName(), 10000); //timeout waiting for response
            }
        });

        table = new Table(skin);
        table.setFillParent(true);
        table.defaults();
        table.add(wPlayer).expandX().fillX().row();
        table.add(playersTable).expand().fill();

        playDialog = new PlayDialog(gameRes);
        playDialog.setiListener(new PlayDialog.IListener() {
            @Override
            public void onResult(boolean res) {
                // One handler serves both outgoing and incoming dialogs, so the target is whatever
                // inviteUserId holds now.
                if(listener!=null) listener.onProposeGameResponse(inviteUserId, res);
            }
            @Override
            public void onTimeout() {}
        });

    }

    @Override
    public void show() {
        // Clearing the stage also drops listeners on its root, so showing the screen again does
        // not stack another back-key listener.
        stage.clear();
        stage.addActor(table);
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);
        stage.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // Returns false, so the key event is not marked as handled.
                if(keycode==Input.Keys.BACK && listener!=null) listener.onBack();
                return false;
            }

   });

        //update the list
        task = Timer.schedule(
                // Define a new Task and override its implementation of the run method:
                new Timer.Task(){
                    @Override
                    public void run()
                    {
                        // First runs 5 s after show(), then every 5 s until hide() cancels the
                        // task.
                        if(listener!=null) listener.onUpdateRequest();
                    }
                },
                // Define when to run the task, in this case add a delay of 5 seconds
                 PLAYERS_REFRESH_TIMEOUT,
                // Define after what amount of time to run the task again
                PLAYERS_REFRESH_TIMEOUT
        );

    }

    @Override
    public void hide() {
        // Unset our input processor so that the back press doesn't trigger on the next screen too! (Android only)
        Gdx.input.setInputProcessor(null);
        //cancel update the list
        task.cancel();
    }

    @Override
    public void render(float delta) {
        // Clear the screen
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Without an argument the stage uses the frame delta, capped at 1/30 s.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true re-centres the camera on the 1280x720 virtual area after each resize.
        stage.getViewport().update(width, height, true);
    }


    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }


}
