/*
 * Connects lobby data to Lobby2Screen and turns screen clicks into calls on IListener. lobbyLines
 * receives server snapshots through updLobby and reports added and removed lines to the callbacks
 * built in the constructor, which draw them on the screen. fGameCreated tracks whether this user
 * has an open game and sets whether the create button is enabled. While the lobby is shown, a
 * repeating timer asks the listener for updates. setListener and setLobby2Screen must both be
 * called before show, updLobby or any click, because every one of these reaches through listener
 * or lobby2Screen.
 */
package Controllers;

import Common.UserPersonage.LobbyHelper;

import Resources.GameRes;

import Screens.Lobby2Screen;

import com.badlogic.gdx.utils.Timer;

public class LobbyCtrl {
    public interface IListener {
        void onBack();
        void onScreen();
        void onUpdateRequest();
        void onCreateGame();
        void onJoinGame(String userId, String persId);
        void onCancelGame();
        void onSound(GameRes.SoundType soundType);
    }

    /**
     * Time between lobby refresh requests, in seconds, as the libGDX Timer expects.
     */
    private final float REFRESH_TIMEOUT = 5f;
    private IListener listener;
    private Lobby2Screen lobby2Screen;

    private boolean fGameCreated;
    private Timer.Task timerUpdate;
    private LobbyHelper.LobbyLines lobbyLines = new LobbyHelper.LobbyLines();
    private String userId;

    public LobbyCtrl() {

        lobbyLines.setListener(new LobbyHelper.LobbyLines.IListener() {
            @Override
            public void addCreateLine(LobbyHelper.OnePlLine line) {
                Lobby2Screen.Pers pers = new Lobby2Screen.Pers();
                pers.persName = line.pers.persName;
                pers.persType = line.pers.persType;
                pers.lvl = line.pers.lvl;
                // line.start is divided by 1000 and cut to an int, so 65432 gives 65. Bot lines
                // ignore this value and pass -1.
                int dur = (int)(line.start / 1000);

                if (line.lineType == LobbyHelper.LineType.ltBotFindGame) {
                    lobby2Screen.addJoinLine(line.id, -1, pers, true);
                }

                if (line.lineType == LobbyHelper.LineType.ltPlayerFindGame) {
                    // A searching line that belongs to this user is shown as the user's own line,
                    // and all other searching lines are shown as joinable.
                    if (line.pers.userId.equals(userId)) {
                        lobby2Screen.addMyLine(line.id, dur, pers, false);
                    } else {
                        lobby2Screen.addJoinLine(line.id, dur, pers, false);
                    }
                }

                // Game lines carry two personages. pers, built from line.pers, is passed second,
                // and the personage from pers1 is passed first along with its bot flag.
                if (line.lineType == LobbyHelper.LineType.ltGame) {
                    Lobby2Screen.Pers pers1 = new Lobby2Screen.Pers();
                    LobbyHelper.TwoPlLine pl = (LobbyHelper.TwoPlLine)line;
                    pers1.persName = pl.pers1.persName;
                    pers1.persType = pl.pers1.persType;
                    pers1.lvl = pl.pers1.lvl;
                    lobby2Screen.addGameLine(line.id, dur, pers1, pers, pl.fPers1Bot);
                }
            }

            @Override
            public void removeLine(int lineId) {
                lobby2Screen.removeLine(lineId);
            }
        });

        clear();
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void setLobby2Screen(Lobby2Screen lobby2Screen) {
        this.lobby2Screen = lobby2Screen;
        this.lobby2Screen.setListener(new Lobby2Screen.IListener() {
            @Override
            public void onCreateClick() {
                listener.onSound(GameRes.SoundType.seScreenChange);
                listener.onCreateGame();
                // The game is marked as created only after the listener has been asked to create
                // it, so the create button turns off until the game is cancelled or joined.
                setCreated(true);
                listener.onUpdateRequest();
            }

            @Override
            public void onCancelClick() {
                cancelGame();
                listener.onUpdateRequest();
            }

            @Override
            public void onJoinClick(int id) {
                listener.onSound(GameRes.SoundType.seBtnClick);

                // The id may no longer match a stored line, for example if it was removed by an
                // update. In that case the click plays its sound and does nothing else.
                LobbyHelper.OnePlLine line = lobbyLines.getById(id);
                if (line != null) {
                    setCreated(false);
                    listener.onJoinGame(line.pers.userId, line.pers.persId);
                }
            }

            @Override
            public void onBack() {
                cancelGame();
                hide();
                listener.onBack();
            }
        });
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreated(boolean fCreated) {
        fGameCreated = fCreated;
        // The create button is enabled only while no game of this user is open.
        lobby2Screen.setCreateEnable(!fGameCreated);
    }

    public void show() {
        listener.onScreen();
        listener.onUpdateRequest();

        // Cancelling any earlier task stops repeated show calls from stacking refresh timers.
        if (timerUpdate != null)
            timerUpdate.cancel();
        // The immediate request above covers the first refresh, so the timer first fires after one
        // REFRESH_TIMEOUT.
        timerUpdate = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                listener.onUpdateRequest();
            }
        }, REFRESH_TIMEOUT, REFRESH_TIMEOUT);

        setCreated(false);
    }

    public void hide() {
        // This needs show to have run, because timerUpdate is set only there.
        timerUpdate.cancel();
    }

    /**
     * This does nothing unless a game was created, so back and cancel clicks with no open game
     * send no cancel request and play no sound.
     */
    private void cancelGame() {
        if (fGameCreated) {
            listener.onSound(GameRes.SoundType.seScreenChange);
            listener.onCancelGame();
            setCreated(false);
        }
    }

    public void clear() {
        lobbyLines.clear();
    }

    public void updLobby(LobbyHelper.LobbyLines lines) {
        // lobbyLines reports the results of the update through the callbacks set in the
        // constructor, which call the screen directly.
        lobbyLines.update(lines);
    }
}
