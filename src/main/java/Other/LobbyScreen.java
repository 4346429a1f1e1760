/*
 * Lobby screen on a 1280 by 720 scene2d stage offering two choices: search for an arena opponent,
 * or play against the computer. fCancelFind marks a search in progress. While it is set, the arena
 * button reads as cancel, a one-second timer counts elapsed search time and the arena text shows
 * that time instead of the player count. The owner supplies an IListener for find, cancel, bot
 * play and back, feeds statistics through setStats, and calls gameFound to end a search without a
 * cancel event. show and hide attach and detach input and the back-key handler.
 */
package Other;

import Resources.GameRes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class LobbyScreen implements Screen {
    private final Skin skin;
    private final Stage stage;
    private final Image imLeft;
    private final Image imFrame;
    private final Label lArenaCap;
    private final Label lBotCap;
    private final Label lArenaText;
    private final Label lBotText;
    private final ImageButton bClose;
    private final TextButton bArena;
    private final TextButton bBot;
    private final Image imDiv;
    private final Table tab;
    /**
     * Player count and average wait from setStats; secToTime treats waitTime as seconds.
     */
    private int wantPlayCount;
    private long waitTime;
    /**
     * Seconds since the current search started; the timer task increments it.
     */
    private int time;
    /**
     * True while a search is running, when the arena button acts as cancel.
     */
    private boolean fCancelFind;
    private Timer.Task timer = null;
    /**
     * Must be set before any button is clicked or the back key pressed, because the handlers call
     * it without a null check.
     */
    private IListener listener = null;
    /**
     * Kept so that hide() can remove the same listener that show() added.
     */
    private InputListener backListener;

    public interface IListener {
        void onFind();

        void onCancel();

        void onPlayWithBot();

        void onBack();
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void setStats(int wantPlayCount, long waitTime) {
        this.wantPlayCount = wantPlayCount;
        this.waitTime = waitTime;
        updateArenaText();
    }

    public void updateArenaText() {
        String s;
        // Idle wording shows the player count; search wording shows the elapsed search time. Both
        // show the average wait.
        if (!fCancelFind)
            s = String.format("Всего игроков %d\n" +
                            "Среднее время ожидания %s",
                    wantPlayCount, secToTime(waitTime));
        else
            s = String.format("Поиск соперника : %s\n" +
                            "Среднее время ожидания %s",
                    secToTime(time), secToTime(waitTime));
        lArenaText.setText(s);
    }

    /**
     * Example: 125 gives 2 minutes and 5 seconds, printed 02:05; minutes are not folded into
     * hours, so 3725 prints 62:05.
     */
    private String secToTime(long sec) {
        long minutes = sec / 60;
        long seconds = sec % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    public LobbyScreen(final GameRes gameRes) {
        skin = gameRes.getSkin();

        // The FitViewport keeps a 1280 by 720 virtual size, so every position below is in that
        // coordinate space.
        stage = new Stage(new FitViewport(1280, 720));
        imLeft = new Image(gameRes.getTAR("lobby.txt", "leftImage"));
        imDiv = new Image(gameRes.getTAR("lobby.txt", "div"));
        // Nine-patch with 25-unit borders on every side, so the frame corners keep their size when
        // stretched.
        imFrame = new Image(new NinePatchDrawable(new NinePatch(gameRes.getTAR("common.txt", "frame"), 25, 25, 25, 25)));

        lArenaCap = new Label("АРЕНА", skin, "lobby-title");
        lBotCap = new Label("ТРЕНИРОВКА", skin, "lobby-title");
        lArenaText = new Label("нажмите чтобы найти соперника", skin, "lobby-desc");
        lBotText = new Label("играть с компьютером", skin, "lobby-desc");
        bClose = new ImageButton(new Image(gameRes.getTAR("common.txt", "close")).getDrawable(),
                new Image(gameRes.getTAR("common.txt", "close_glow")).getDrawable());
        // Top-right corner with a 20-unit margin from both edges.
        bClose.setPosition(stage.getWidth() - bClose.getWidth() - 20, stage.getHeight() - bClose.getHeight() - 20);
        bClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Cancelling first reports a running search as cancelled before leaving the lobby.
                cancelFind();
                listener.onBack();
            }
        });
        bArena = new TextButton("НАЙТИ", gameRes.getMainBtnStyle());
        bArena.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Toggle: the first click starts a search, the next click cancels it.
                if (!fCancelFind) {
                    fCancelFind = true;
                    listener.onFind();
                    bArena.setText("ОТМЕНА");
                    time = 0;
                    // With delay 0 and interval 1 the task first runs right away, setting time to
                    // 1, then once per second; libGDX Timer runs tasks on the render thread. The
                    // reference is kept so the search can stop it.
                    timer = Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            time++;
                            updateArenaText();
                        }
                    }, 0, 1);
                } else
                    cancelFind();
                // Refreshes the text at once in both branches, switching between idle and search
                // wording.
                updateArenaText();
            }
        });
        bBot = new TextButton("ИГРАТЬ", gameRes.getMainBtnStyle());
        bBot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Any running search is cancelled and reported before switching to bot play.
                cancelFind();
                listener.onPlayWithBot();
            }
        });

        tab = new Table(skin);
        tab.center();
        tab.defaults().pad(15);
        tab.add(lArenaCap).row();
        tab.add(lArenaText).row();
        tab.add(bArena).row();
        tab.add(imDiv).width(546).pad(20).row();
        tab.add(lBotCap).row();
        tab.add(lBotText).row();
        tab.add(bBot).row();

        // Scaled by 1.37 and inset 15 units. The frame is 30 units larger in each axis, so the
        // image sits inside a 15-unit border. Example: a 300-wide image becomes 411 wide, inside a
        // 441-wide frame.
        imLeft.setScale(1.37f);
        imLeft.setPosition(15, 15);
        imFrame.setSize(imLeft.getWidth() * imLeft.getScaleX() + 30, imLeft.getHeight() * imLeft.getScaleY() + 30);
        imFrame.setPosition(0, 0);

        // The table takes the full height and the width left to the right of the frame, so its
        // centred content sits in that area.
        tab.setSize(stage.getWidth() - imFrame.getWidth(), stage.getHeight());
        tab.setPosition(imFrame.getWidth(), 0);

        // Add order is draw order: the frame over the image, with the close button on top of
        // everything.
        stage.addActor(imLeft);
        stage.addActor(imFrame);
        stage.addActor(tab);
        stage.addActor(bClose);

        fCancelFind = false;
    }

    /**
     * Leaves the search state as cancelFind does, but without calling onCancel; does nothing if no
     * search is running.
     */
    public void gameFound() {
        if (fCancelFind) {
            fCancelFind = false;
            bArena.setText("НАЙТИ");
            if (timer != null)
                timer.cancel();
        }
    }

    /**
     * Does nothing when no search is running, so every exit path can call it unconditionally.
     */
    private void cancelFind() {
        if (fCancelFind) {
            listener.onCancel();
            fCancelFind = false;
            bArena.setText("НАЙТИ");
            if (timer != null)
                timer.cancel();
        }
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        // Catching the back key keeps Android from handling it, so the stage listener below
        // receives it.
        Gdx.input.setCatchBackKey(true);
        stage.addListener(backListener = new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK) {
                    cancelFind();
                    listener.onBack();
                }
                // Returning true marks every key-up event as handled, not only BACK.
                return true;
            }
        });
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // act() with no argument takes the frame delta from Gdx.graphics.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing false leaves the camera position unchanged while the viewport rescales.
        stage.getViewport().update(width, height, false);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        // Releasing input stops this stage from receiving events while another screen is shown.
        Gdx.input.setInputProcessor(null);
        stage.removeListener(backListener);
    }

    @Override
    public void dispose() {
        // The stage releases the batch it created for itself.
        stage.dispose();
    }
}
