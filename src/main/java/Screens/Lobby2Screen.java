/*
 * Builds a lobby screen on a 1280x720 fit-viewport stage, with a background, a title, a create
 * button, a close button and a scrolling list of game rows. Callers add three kinds of row (the
 * player's own game, games open to join, and games with two players) and remove them by id. Each
 * row is kept both as a child of scrollerContent and in gameItems under its id, and
 * itemSeparateIndex fixes where each kind is inserted. Each frame, render advances the stage
 * actions and every row's clock. show and hide attach and detach input, and user actions go out
 * through IListener.
 */
package Screens;

import Common.UserPersonage.Personage;

import Resources.GameRes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.LinkedHashMap;
import java.util.Random;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;

public class Lobby2Screen implements INamedScreen {

    private IListener listener;

    /**
     * Row by id, used by update, anim and removeLine. Insertion order is kept, so rows are visited
     * in the order they were added.
     */
    private LinkedHashMap<Integer, GameItem> gameItems = new LinkedHashMap<>();
    /**
     * Number of own-game and joinable rows in the list, which is also the child index where rows
     * with two players are inserted, so those rows stay below the others. For example, one own row
     * and two joinable rows give 3, so the next two-player row goes in at child index 3.
     */
    private int itemSeparateIndex = 0;

    /**
     * All layout below uses this virtual 1280x720 size: stage.getWidth() is 1280 and
     * stage.getHeight() is 720, whatever the window size.
     */
    private Stage stage = new Stage(new FitViewport(1280, 720));
    private GameRes gameRes;
    private Skin skin;

    private ImageButton ibClose;
    private Label lTitle;
    private TextButton tbCreate;
    private Image imBg;
    private VerticalGroup scrollerContent;
    private FriendsScreen.PagedVerticalScrollPane scroller;
    private Table table;
    private InputListener backListener;


    public Lobby2Screen(GameRes gameRes) {
    	
        this.gameRes = gameRes;
        this.skin = gameRes.getSkin();

        Random rand = new Random();

        //кнопка закрытия
        ibClose = new ImageButton(
                new Image(gameRes.getTAR("common.txt","close")).getDrawable(),
                new Image(gameRes.getTAR("common.txt","close_glow")).getDrawable());
        // Top-right corner with a 10-unit margin on both sides.
        ibClose.setPosition(stage.getWidth()-ibClose.getWidth()-10, stage.getHeight()-ibClose.getHeight()-10);
        ibClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The null check makes a click before setListener do nothing.
                if (listener!=null) listener.onBack();
            }
        });

        //заголовок
        lTitle = new Label("А Р Е Н А", skin, "lobby-title-2");
        lTitle.setAlignment(Align.center);
        // Horizontally centred from the label's current width, and 65 units below the top.
        lTitle.setPosition(stage.getWidth()/2 - lTitle.getWidth()/2, stage.getHeight() - 65);

        //кнопка
        tbCreate = new TextButton("СОЗДАТЬ ИГРУ", gameRes.getLobbyBtnStyle());
        tbCreate.setWidth(300);
        // The width is set first because the centring uses getWidth(): (1280 - 300) / 2 = 490.
        tbCreate.setPosition(stage.getWidth()/2 - tbCreate.getWidth()/2, stage.getHeight()-tbCreate.getHeight()-70);
        tbCreate.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onCreateClick();
            }
        });

        //фоновая тема
        imBg = new Image(gameRes.getTAR("lobby2.txt", "lobby-bg"));
        imBg.setScale(3.11f);

        scrollerContent = new VerticalGroup();
        scrollerContent.padTop(5);

        Pers pers = new Pers();
        pers.lvl = rand.nextInt(20);
        // nextInt(length-1) gives 0..length-2, and the +1 then skips the first enum constant. This
        // needs at least two constants, because nextInt(0) throws.
        int index = rand.nextInt(Personage.PersTypeEnum.values().length-1);
        pers.persType = Personage.PersTypeEnum.values()[index+1];
        pers.persName = Personage.PersTypeEnum.values()[index+1].name();

        Pers pers2 = new Pers();
        pers2.lvl = rand.nextInt(20);
        index = rand.nextInt(Personage.PersTypeEnum.values().length-1);
        pers2.persType = Personage.PersTypeEnum.values()[index+1];
        pers2.persName = Personage.PersTypeEnum.values()[index+1].name();

        scroller = new FriendsScreen.PagedVerticalScrollPane(scrollerContent);
        scroller.setScrollingDisabled(true,false);
        scroller.setFlingTime(0.5f);

        scroller.setPosition(100, 0);

        table = new Table(skin);
        table.setFillParent(true);
        // The table fills the stage. The scroller cell is 1230 wide (1280 - 50) and 560 high, and
        // the table is shifted down 70 so the list sits below the title and the create button.
        table.add(scroller).width(stage.getWidth() - 50).height(560).fill().expand();
        table.setPosition(0, -70);

        stage.clear();

        //добавляем в сцену все компоненты
        stage.addActor(imBg);
        stage.addActor(table);
        stage.addActor(tbCreate);
        stage.addActor(ibClose);
        stage.addActor(lTitle);

    }

    @Override
    public String getName() {
        return "Lobby";
    }

    @Override
    public Stage getStage() {
        return stage;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    //добавить игры, которые создал плеер
    public void addMyLine(int id, int duration, Pers pers, boolean isPersBot) {
        //если в списке уже создана игра плеером - то не создаём новую
        if (scrollerContent.getChildren().items.length > 0 && scrollerContent.getChildren().items[0] instanceof MyGameItem) return;
        MyGameItem item = new MyGameItem(id, duration, pers, isPersBot);
        scrollerContent.addActorAt(0, item);
        // Counted in itemSeparateIndex so that two-player rows are inserted after it.
        gameItems.put(id, item);

        itemSeparateIndex++;
    }

    //добавить игры, к которым может присоединиться плеер
    public void addJoinLine(int id, int duration, Pers pers, boolean isPersBot) {
        // Joinable rows go to the top of the list, or right below an own-game row if one is at
        // index 0, so the newest joinable row comes first among them.
        int index = 0;
        JoinableGameItem item = new JoinableGameItem(id, duration, pers, isPersBot);
        if (scrollerContent.getChildren().items.length > 0 && scrollerContent.getChildren().items[0] instanceof MyGameItem)
            index = 1;
        scrollerContent.addActorAt(index, item);
        gameItems.put(id, item);

        itemSeparateIndex++;
    }

    //добавить игры, в которых уже играют двое
    public void addGameLine(int id, int duration, Pers pers0, Pers pers1, boolean isPersBot) {
        CreatedGameItem item = new CreatedGameItem(id, duration, pers0, pers1, isPersBot);
        // Inserted at the first slot after all own and joinable rows, so the newest two-player row
        // leads its group. These rows don't change the counter.
        scrollerContent.addActorAt(itemSeparateIndex, item);
        gameItems.put(id, item);
    }

    //удалить строку по ID
    public void removeLine(int id) {
        // An unknown id does nothing. The row stays in the list, in gameItems and in the counter
        // until the timer fires, so its clock keeps updating while it slides out; a second
        // removal of the same id before then does not count it twice.
        if (gameItems.containsKey(id)) {
            GameItem item = gameItems.get(id);

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    scrollerContent.removeActor(item);
                    // The counter only goes down if this call actually removed the map entry and
                    // the row is a counted kind. Two-player rows were never counted.
                    if (gameItems.remove(id) != null && (item instanceof MyGameItem || item instanceof JoinableGameItem)) itemSeparateIndex--;
                }
            }, item.delete() - 0.1f);
        }
    }

    public void setCreateEnable(boolean enable) {
        // Only changes whether the button takes touches; its look is left unchanged.
        tbCreate.setTouchable(enable ? Touchable.enabled : Touchable.disabled);
    }

    @Override
    public void show() {
        // The listener is stored so hide can remove exactly this instance. Returning false leaves
        // the key event unhandled.
        stage.addListener(backListener = new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {

                if(keycode == Input.Keys.BACK){
                    if (listener!=null) listener.onBack();
                }

                return false;
            }
        });
        // Replays the entry animation of every current row each time the screen is shown.
        for (GameItem i : gameItems.values()) i.anim();
        Gdx.input.setInputProcessor(stage);
        // Makes the Android back key reach the stage listener above instead of the system's
        // default back handling.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void hide() {
        // Detaching input stops the hidden stage from getting clicks or keys.
        Gdx.input.setInputProcessor(null);
        stage.removeListener(backListener);
    }

    @Override
    public void render(float delta) {
        // act() with no argument takes its frame time from Gdx.graphics. The row clocks use the
        // delta passed to render.
        stage.act();
        for (GameItem item : gameItems.values()) item.update(delta);

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // true re-centres the camera on the 1280x720 world after a resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        stage.dispose();
    }


    /**
     * Callbacks for the owner of the screen. onJoinClick gets the id of the clicked joinable row;
     * onCancelClick gets no id.
     */
    public interface IListener {
        void onBack();
        void onCreateClick();
        void onJoinClick(int id);
        void onCancelClick();
    }

    /**
     * Data shown for one player in a row: name, level and the type used to pick the face icon.
     */
    public static class Pers {
        public int lvl;
        public String persName;
        public Personage.PersTypeEnum persType;

    }

    /**
     * Base row, 1140 by 140 units, with a left group (face, ring, name, level, optional bot mark),
     * a centre clock group at the row's middle, and a separator line. Subclasses add their own
     * parts and override anim and delete, calling super in each.
     */
    public class GameItem extends Group {
        protected final int id;
        /**
         * Time not yet turned into a whole clock second.
         */
        protected float delta;
        /**
         * Seconds shown on the clock. Any negative value means no clock: gCenter is not added and
         * update never ticks.
         */
        protected int duration;

        protected Group gLeft;

        protected Image imFace1;
        protected Image imBot;
        protected Image imRing1;
        protected Group gCenter;
        protected Image imLineSeparator;

        protected Container<Label> cTime;
        protected Label lTime, lTimeS, lTimeM;

        protected Label lPlayer1;
        protected Label lDesc1;


        public GameItem(final int id, int duration, Pers pers, boolean isPersBot) {
            super();
            this.id = id;
            this.duration = duration;
            this.setWidth(stage.getWidth() - 140);
            this.setHeight(140);

            imFace1 = new Image(gameRes.getPersIconTAR(pers.persType));
            imFace1.setPosition(10, 10);
            imFace1.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Clicking the face removes the row locally through removeLine; the listener
                    // is not told.
                    removeLine(id);
                }
            });

            imRing1 = new Image(gameRes.getTAR("lobby2.txt", "ring2"));
            imRing1.setPosition(0, 0);

            // Nine-patch with 2-unit fixed borders, so the line stretches to the full row width
            // without distorting its ends.
            NinePatchDrawable np = new NinePatchDrawable(new NinePatch(gameRes.getTAR("lobby2.txt", "line2"), 2, 2, 2, 2));

            imLineSeparator = new Image(np);
            imLineSeparator.setWidth(stage.getWidth() - 140);
            imLineSeparator.setPosition(0, 0);

            lTime = new Label(":", skin, "lobby-time");
            lTime.setAlignment(Align.center);
            // The three time labels are placed around gCenter's origin: minutes to the left, the
            // colon near the centre, seconds to the right.
            lTime.setPosition(-lTime.getWidth()/2 + 5, -lTime.getHeight()/2);

            lTimeS = new Label("00", skin, "lobby-time");
            lTimeS.setAlignment(Align.left);
            lTimeS.setPosition(-lTimeS.getWidth()/2 + 28, -lTimeS.getHeight()/2);

            lTimeM = new Label("00", skin, "lobby-time");
            lTimeM.setAlignment(Align.right);
            lTimeM.setPosition(-lTimeM.getWidth()/2 - 20, -lTimeM.getHeight()/2);

            gCenter = new Group();
            // Centre of the row: (570, 70).
            gCenter.setPosition(getWidth()/2, getHeight()/2);
            gCenter.addActor(lTimeM);
            gCenter.addActor(lTime);
            gCenter.addActor(lTimeS);

            lPlayer1 = new Label(pers.persName, skin, "lobby-player");
            lPlayer1.setAlignment(Align.right);
            // The negative x puts the right-aligned name and level to the left of the face,
            // because gLeft itself sits at x 320.
            lPlayer1.setPosition(-220, getHeight() / 2 - lPlayer1.getHeight() / 2 + 20);

            lDesc1 = new Label(pers.lvl + " уровень", skin, "lobby-desc-light");
            lDesc1.setAlignment(Align.right);
            lDesc1.setPosition(-220, getHeight() / 2 - lDesc1.getHeight() / 2 - 20);

            gLeft = new Group();
            gLeft.setPosition(320, 5);
            gLeft.addActor(imFace1);
            gLeft.addActor(imRing1);
            gLeft.addActor(lPlayer1);
            gLeft.addActor(lDesc1);

            // The clock group is only shown for a non-negative duration.
            if (duration > -1) addActor(gCenter);
            addActor(gLeft);
            addActor(imLineSeparator);

            if (isPersBot) {
                imBot = new Image(gameRes.getTAR("lobby2.txt", "bot3"));
                imBot.setPosition(75, 0);
                gLeft.addActor(imBot);
            }

            // Feeding a full second makes the first tick run right away, so the labels are filled
            // at creation. A duration of 59 becomes 60 and shows 01:00.
            update(1);

        }

        public void update(float delta) {
            this.delta += delta;
            // At most one tick per call. Extra time carries over, so a 2.5 s delta ticks once and
            // leaves 1.5 s for the next calls.
            if (duration > -1 && this.delta >= 1) {
                this.delta -= 1;
                duration++;

                // For example, 125 seconds gives m = 2 and s = 5, which shows 02:05. Minutes of
                // 100 or more show three digits.
                int m = duration / 60;
                int s = duration % 60;

                //ведущий ноль добавляется, если значение меньше 10
                lTimeM.setText((m < 10 ? ("0" + m) : m) + "");
                lTimeS.setText((s < 10 ? ("0" + s) : s) + "");
            }

        }

        public void anim() {
            // Both moves run together: the instant -580 move shifts the group off to the left, and
            // the 0.8 s +580 move brings it back, so it ends at its layout position.
            gLeft.addAction(Actions.moveBy(-580, 0, 0));
            gLeft.addAction(Actions.moveBy(580, 0, 0.8f, Interpolation.pow4Out));

            // The zero-length fade is added first, so it sets alpha to 0 before the fade-in starts
            // from that value on the same frame.
            gLeft.addAction(fadeOut(0));
            gLeft.addAction(fadeIn(0.7f, Interpolation.pow2Out));

            gCenter.addAction(fadeOut(0));
            gCenter.addAction(fadeIn(0.7f, Interpolation.pow2Out));
        }

        public float delete() {
            // Clearing first stops a running entry animation from pulling against the exit.
            gLeft.clearActions();
            gLeft.addAction(Actions.moveBy(-580, 0, 0.8f, Interpolation.pow4Out));
            gLeft.addAction(fadeOut(0.5f, Interpolation.pow2Out));
            gCenter.clearActions();
            gCenter.addAction(fadeOut(0.5f, Interpolation.pow2Out));

            // Base time for removeLine's timer. The row is taken out after the 0.5 s fade but
            // before the 0.8 s slide ends. Subclasses return this same value.
            return 0.65f;
        }

    }

    /**
     * The player's own waiting game. Its cancel button calls onCancelClick.
     */
    public class MyGameItem extends GameItem {
        private Image imTimeFrame;

        private TextButton tbDecline;

        public MyGameItem(final int id, int duration, Pers pers, boolean isPersBot) {
            super(id, duration, pers, isPersBot);

            imTimeFrame = new Image(gameRes.getTAR("lobby2.txt", "time_frame"));
            // The frame is centred on gCenter's origin. It is added after the time labels, so it
            // draws over them.
            imTimeFrame.setPosition(-imTimeFrame.getWidth()/2, -imTimeFrame.getHeight()/2);

            tbDecline = new TextButton("ОТМЕНИТЬ", gameRes.getDeclineBtnStyle());
            // The button sits at x 700 inside the row, to the right of the clock.
            tbDecline.setPosition(700, 32);
            tbDecline.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    listener.onCancelClick();
                }
            });


            gCenter.addActor(imTimeFrame);

            addActor(tbDecline);

                // New rows animate in as soon as they are built; show() replays this for all rows.
                anim();

        }

        @Override
        public void anim() {
            super.anim();

            // The button comes in from the right, mirroring gLeft, which comes in from the left.
            tbDecline.addAction(Actions.moveBy(580, 0, 0));
            tbDecline.addAction(Actions.moveBy(-580, 0, 0.8f, Interpolation.pow4Out));

            tbDecline.addAction(Actions.fadeOut(0));
            tbDecline.addAction(Actions.fadeIn(0.7f, Interpolation.pow2Out));
        }

        @Override
        public float delete() {
            tbDecline.clearActions();
            // On exit the button slides back out to the right while the base row moves gLeft to
            // the left.
            tbDecline.addAction(Actions.moveBy(580, 0, 0.8f, Interpolation.pow4Out));
            tbDecline.addAction(fadeOut(0.5f, Interpolation.pow2Out));


            return super.delete();
        }
    }

    /**
     * Game open to join. Its accept button passes this row's id to onJoinClick.
     */
    public class JoinableGameItem extends GameItem {
        private Image imTimeFrame;

        private TextButton tbAccept;

        public JoinableGameItem(final int id, int duration, Pers pers, boolean isPersBot) {
            super(id, duration, pers, isPersBot);

            imTimeFrame = new Image(gameRes.getTAR("lobby2.txt", "time_frame"));
            imTimeFrame.setPosition(-imTimeFrame.getWidth()/2, -imTimeFrame.getHeight()/2);

            tbAccept = new TextButton("ПРИНЯТЬ", gameRes.getAcceptBtnStyle());
            tbAccept.setPosition(700, 32);
            tbAccept.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    listener.onJoinClick(id);
                }
            });

            gCenter.addActor(imTimeFrame);
            addActor(tbAccept);

            // Same entry animation as MyGameItem, run from the constructor.
            anim();

        }

        @Override
        public void anim() {
            super.anim();


            tbAccept.addAction(Actions.moveBy(580, 0, 0));
            tbAccept.addAction(Actions.moveBy(-580, 0, 0.8f, Interpolation.pow4Out));

            tbAccept.addAction(Actions.fadeOut(0));
            tbAccept.addAction(Actions.fadeIn(0.7f, Interpolation.pow2Out));

        }

        @Override
        public float delete() {
            tbAccept.clearActions();
            tbAccept.addAction(Actions.moveBy(580, 0, 0.8f, Interpolation.pow4Out));
            // The button fades over 0.7 s, longer than the 0.55 s before removeLine takes the row
            // out.
            tbAccept.addAction(fadeOut(0.7f, Interpolation.pow2Out));

            return super.delete();
        }
    }

    /**
     * Row for a game with two players: the base left group for the first player, a mirrored right
     * group for the second, and a VS image in the centre. isPersBot only adds the bot mark to the
     * left group.
     */
    public class CreatedGameItem extends GameItem {
        private Image imRing2;
        private Image imFace2;
        private Image imVS;

        private Label lPlayer2;
        private Label lDesc2;

        private Group gRight;

        public CreatedGameItem(final int id, int duration, Pers pers1, Pers pers2, boolean isPersBot) {
            super(id, duration, pers1, isPersBot);

            imRing2 = new Image(gameRes.getTAR("lobby2.txt", "ring2"));
            imRing2.setPosition(0, 0);

            imFace2 = new Image(gameRes.getPersIconTAR(pers2.persType));
            imFace2.setPosition(10, 10);

            imVS = new Image(gameRes.getTAR("lobby2.txt", "vs2"));
            imVS.setPosition(-imVS.getWidth()/2, -imVS.getHeight()/2 + 20);

            // Moves the clock labels set up by the base constructor 30 units down and 2 left, so
            // the time sits under the VS image.
            lTime.setPosition(lTime.getX() - 2, -lTime.getHeight()/2 - 30);
            lTimeS.setPosition(lTimeS.getX() - 2, -lTimeS.getHeight()/2 - 30);
            lTimeM.setPosition(lTimeM.getX() - 2, -lTimeM.getHeight()/2 - 30);

            lPlayer2 = new Label(pers2.persName, skin, "lobby-player");
            lPlayer2.setAlignment(Align.left);
            // With the row width of 1140, x = 340 - label width. The label therefore ends 340
            // units right of gRight's origin (row x 1040), to the right of the second face.
            lPlayer2.setPosition(getWidth() - lPlayer2.getWidth() - 800, getHeight()/2 - lPlayer2.getHeight()/2 + 20);

            lDesc2 = new Label(pers2.lvl + " уровень", skin, "lobby-desc-light");
            lDesc2.setAlignment(Align.left);
            lDesc2.setPosition(getWidth() - lDesc2.getWidth() - 800, getHeight()/2 - lDesc2.getHeight()/2 - 20);

            gRight = new Group();
            // gRight at x 700 is the same x as the buttons in the other row kinds.
            gRight.setPosition(700, 5);
            gRight.addActor(imRing2);
            gRight.addActor(imFace2);
            gRight.addActor(lPlayer2);
            gRight.addActor(lDesc2);

            gCenter.addActor(imVS);

            addActor(gRight);

            // Enters like the base row, with gRight coming in from the right.
            anim();

        }

        @Override
        public void anim() {
            super.anim();
            gRight.addAction(Actions.moveBy(580, 0, 0));
            gRight.addAction(Actions.moveBy(-580, 0, 0.8f, Interpolation.pow4Out));

            gRight.addAction(fadeOut(0));
            gRight.addAction(fadeIn(0.7f, Interpolation.pow2Out));
        }

        @Override
        public float delete() {
            gRight.clearActions();
            gRight.addAction(Actions.moveBy(580, 0, 0.8f, Interpolation.pow4Out));
            // The right group fades over 0.7 s while the base row's parts fade over 0.5 s.
            gRight.addAction(fadeOut(0.7f, Interpolation.pow2Out));

            return super.delete();
        }

    }

}
