/*
 * Builds a friends-list screen on a libGDX Stage. It has a close button, a title, an add button, a
 * background and a scrollable column of rows. The constructor fills the list with five rows made
 * from two randomly generated Pers values, then hides everything. show() slides each row's parts
 * in and routes input to the stage; hide() moves them back out by 400 units and releases input.
 * show() and hide() must alternate for those offsets to cancel. Actions go out through the
 * IListener set by setListener. Clicking a row's face icon removes that row once its exit
 * animation has played.
 */
package Screens;

import Common.UserPersonage.Personage;

import Other.PlayerItem;

import Resources.GameRes;

import UI.MWScrollPane;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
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
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;

import device.PlaySound;

import java.util.LinkedHashMap;
import java.util.Random;

public class FriendsScreen implements INamedScreen  {

    /**
     * May be null. The close button and the back key check for null, but the add and call buttons
     * do not, so setListener must run before either of them can be clicked.
     */
    private IListener listener;
    /**
     * Maps row id to row and keeps insertion order; show() and hide() animate exactly the rows
     * held here.
     */
    private LinkedHashMap<Integer, UserItem> userItems = new LinkedHashMap<>();
    private PlaySound playSound;
    private Stage stage;
    private GameRes gameRes;
    private Skin skin;
    private PlayerItem selPlayer;
    private ImageButton ibClose;
    private Label lTitle;
    private TextButton tbAdd;
    private Image imBg;
    private VerticalGroup scrollerContent;
    private PagedVerticalScrollPane scroller;
    private Table table;
    private InputListener backListener;

    public FriendsScreen(GameRes gameRes, PlaySound playSound) {
        this.playSound = playSound;
        // The fit viewport gives the stage a fixed 1280x720 world size, so every
        // stage.getWidth()/getHeight() below is 1280 or 720 whatever the window size.
        stage = new Stage(new FitViewport(1280, 720));
        this.gameRes = gameRes;
        skin = gameRes.getSkin();
        selPlayer = null;

        Random rand = new Random();


        ibClose = new ImageButton(new Image(gameRes.getTAR("friends.txt", "close")).getDrawable(),
                new Image(gameRes.getTAR("friends.txt", "close_glow")).getDrawable());
        // Pins the button to the top-right corner with a 25-unit margin on both axes.
        ibClose.setPosition(stage.getWidth() - ibClose.getWidth() - 25, stage.getHeight() - ibClose.getHeight() - 25);
        ibClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) listener.onBack();
            }
        });

        lTitle = new Label("ДРУЗЬЯ", skin, "lobby-title-2");
        lTitle.setAlignment(Align.center);
        // Centres the title horizontally and places its bottom edge two label heights below the
        // top of the stage.
        lTitle.setPosition(stage.getWidth() / 2 - lTitle.getWidth() / 2, stage.getHeight() - lTitle.getHeight() * 2);

        tbAdd = new TextButton("ДОБАВИТЬ", gameRes.getLobbyBtnStyle());
        tbAdd.setWidth(250);
        tbAdd.setPosition(85, stage.getHeight() - tbAdd.getHeight() * 2);
        tbAdd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onClickAdd();
            }
        });
        imBg = new Image(gameRes.getTAR("friends.txt", "bg_with_fraim"));
        // Scaling draws the image at double size without changing its layout width and height.
        imBg.setScale(2);

        scrollerContent = new VerticalGroup();
        scrollerContent.padTop(5);
        int index;
        Pers pers = new Pers();
        pers.lvl = rand.nextInt(20);
        // The random index covers all constants but the last, and the +1 shift below means the
        // first constant is never picked. For example, with four constants nextInt(3) yields 0 to
        // 2, which becomes 1 to 3.
        index = rand.nextInt(Personage.PersTypeEnum.values().length - 1);
        pers.type = Personage.PersTypeEnum.values()[index + 1];
        // The display name is just the enum constant's name.
        pers.name = Personage.PersTypeEnum.values()[index + 1].name();
        // Unlike the type, the status may be any constant, including the first.
        index = rand.nextInt(Personage.PersStatusEnum.values().length);
        pers.status = Personage.PersStatusEnum.values()[index];

        Pers pers2 = new Pers();
        pers2.lvl = rand.nextInt(20);
        index = rand.nextInt(Personage.PersTypeEnum.values().length - 1);
        pers2.type = Personage.PersTypeEnum.values()[index + 1];
        pers2.name = Personage.PersTypeEnum.values()[index + 1].name();
        index = rand.nextInt(Personage.PersStatusEnum.values().length);
        pers2.status = Personage.PersStatusEnum.values()[index];

        // Ids are the keys of userItems. Reusing an id replaces the map entry, but the earlier row
        // stays in the scroller. The same Pers instance backs several rows.
        addJoinLine(0, pers);
        addJoinLine(1, pers2);
        addJoinLine(2, pers);
        addJoinLine(3, pers2);
        addJoinLine(4, pers);

        scroller = new PagedVerticalScrollPane(scrollerContent);
        // The first flag disables horizontal scrolling and the second keeps vertical scrolling
        // enabled.
        scroller.setScrollingDisabled(true, false);
        scroller.setFlingTime(0.5f);
        scroller.setPosition(100, 0);

        table = new Table(skin);
        table.setFillParent(true);
        // The cell is 1230 wide (1280 minus 50) and 550 high, and the scroller fills it.
        table.add(scroller).width(stage.getWidth() - 50).height(550).fill().expand();
        // Moves the whole table down by 70 so the list sits below the title and buttons.
        table.setPosition(0, -70);

        // Actors added later are drawn on top, so the background goes first and the controls go
        // last.
        stage.clear();
        stage.addActor(imBg);
        stage.addActor(table);
        stage.addActor(ibClose);
        stage.addActor(lTitle);
        stage.addActor(tbAdd);

        // Starting in the hidden state leaves the row parts offset, so the first show() can slide
        // them into place.
        hide();
    }

    @Override
    public String getName() { return "Friends"; }

    @Override
    public Stage getStage() { return stage; }

    public void setListener (IListener listener) {
        this.listener = listener;
    }

    /**
     * Appends the row at the bottom of the vertical list and registers it under its id.
     */
    public void addJoinLine(int id, Pers pers) {
        UserItem item = new UserItem(id, pers);
        scrollerContent.addActor(item);
        userItems.put(id, item);
    }

    /**
     * An unknown id does nothing. The exit animation starts at once, and the row leaves the list
     * and the map 0.55 s later (0.65 minus 0.1), before the slower 0.7 s fades end.
     */
    public void removeLine(int id) {
        if (userItems.containsKey(id)) {
            UserItem item = userItems.get(id);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    scrollerContent.removeActor(item);
                    userItems.remove(id);
                }
            }, item.delete() - 0.1f);
        }
    }

    @Override
    public void show() {
        // Plays each row's slide-in. This balances the 400-unit offsets that hide() applied.
        for (UserItem i : userItems.values()) {
            i.anim();
        }

        Gdx.input.setInputProcessor(stage);
        // Lets the Android back key reach the app as a key event instead of closing it.
        Gdx.input.setCatchBackKey(true);

        // The listener is kept in a field so hide() can remove it. Returning false leaves the key
        // event unhandled for other listeners.
        stage.addListener(backListener = new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK && listener != null)
                    listener.onBack();
                return false;
            }
        });
    }

    @Override
    public void hide() {
        for (UserItem i : userItems.values()) {
            i.hide();
        }
        // With no input processor, the stage receives no touches or keys while hidden.
        Gdx.input.setInputProcessor(null);
        // The constructor hides the screen before any show() has added the listener.
        if (backListener != null) stage.removeListener(backListener);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void render(float delta) {
        // The no-argument act() takes its frame time from Gdx.graphics, not from the delta
        // parameter.
        stage.act();
        // Only the colour buffer is cleared.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // The true argument re-centres the camera, so the 1280x720 world stays centred in the
        // window.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    /**
     * Callbacks to the owner of the screen. onClickCall receives the id of the row whose call
     * button was pressed.
     */
    public static interface IListener {
        void onBack();
        void onClickAdd();
        void onClickCall(int id);
    }

    /**
     * Plain data for one row. A single instance can back several rows, and the rows read its
     * fields only once, when they are built.
     */
    public static class Pers {
        public int lvl;
        public String name;
        public Personage.PersStatusEnum status;
        public Personage.PersTypeEnum type;
    }

    /**
     * One 140-unit-high list row. Its left group (face, ring, name, level) and its right parts
     * (call button, status) slide in and out from opposite sides.
     */
    public class UserItem extends Group {
        protected final int id;
        protected Image imLineSeparator;
        protected Image imFace1, imRing1, imBot;
        protected Label lPlayer1;
        protected Label lDesc1;
        protected Group gLeft;
        protected TextButton tbCall;
        protected Label lStatus;
        protected float delta;
        protected Container<Label> cTime;
        protected int duration;

        public UserItem(int id, Pers pers) {
            this.id = id;
            // Row width is 1140 (1280 minus 140), matching the separator width set below.
            setWidth(stage.getWidth() - 140);
            setHeight(140);

            imFace1 = new Image(gameRes.getPersIconTAR(pers.type));
            imFace1.setPosition(10, 10);
            // Clicking the face removes this row, using the id captured from the constructor.
            imFace1.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    removeLine(id);
                }
            });
            imRing1 = new Image(gameRes.getTAR("lobby2.txt", "ring2"));
            imRing1.setPosition(0, 0);

            // The 2-unit nine-patch borders let the line stretch across the full row width without
            // distorting its ends.
            NinePatchDrawable np = new NinePatchDrawable(new NinePatch(gameRes.getTAR("lobby2.txt", "line2"), 2, 2, 2, 2));
            imLineSeparator = new Image(np);
            imLineSeparator.setWidth(stage.getWidth() - 140);
            imLineSeparator.setPosition(0, 0);

            lPlayer1 = new Label(pers.name, skin, "lobby-player");
            lPlayer1.setAlignment(Align.right);
            // The row's vertical centre is 70. The name sits 20 above it and the level text below
            // sits 20 under it, both starting 150 in from the left.
            lPlayer1.setPosition(150, getHeight() / 2 - lPlayer1.getHeight() / 2 + 20);

            lDesc1 = new Label(pers.lvl + " уровень", skin, "lobby-desc-light");
            lDesc1.setAlignment(Align.right);
            lDesc1.setPosition(150, getHeight() / 2 - lDesc1.getHeight() / 2 - 20);

            gLeft = new Group();
            gLeft.setPosition(20, 5);
            gLeft.addActor(imFace1);
            gLeft.addActor(imRing1);
            gLeft.addActor(lPlayer1);
            gLeft.addActor(lDesc1);

            tbCall = new TextButton("ВЫЗВАТЬ", gameRes.getAcceptBtnStyle());
            // Right-aligns the call button inside the row, 32 units up from the bottom.
            tbCall.setPosition(getWidth()-tbCall.getWidth(),32);
            tbCall.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    listener.onClickCall(id);
                }
            });

            lStatus = new Label(Personage.getPersStatus(pers.status), skin, "friends-local");
            lStatus.setAlignment(Align.center);
            // Places the status 150 units left of the call button and centres it vertically at 70,
            // the row's mid-height.
            lStatus.setPosition(getWidth() -tbCall.getWidth()-150,70 - lStatus.getHeight() / 2);

            addActor(tbCall);
            addActor(lStatus);
            addActor(gLeft);
            // Added last, so the separator is drawn above the other parts of the row.
            addActor(imLineSeparator);
        }

        /**
         * Moves the parts off-screen instantly: the left group 400 to the left and the right parts
         * 400 to the right. anim() moves them back by the same amounts.
         */
        public void hide() {
            gLeft.moveBy(-400, 0);
            tbCall.moveBy(400, 0);
            lStatus.moveBy(400, 0);
        }

        /**
         * Actions added to one actor run together. The zero-length fadeOut sets alpha to 0 on the
         * first frame, so the fadeIn starts from fully transparent while the move runs for 0.8 s.
         */
        public void anim() {
            gLeft.addAction(Actions.moveBy(400, 0, 0.8f, Interpolation.pow4Out));
            gLeft.addAction(Actions.fadeOut(0f));
            gLeft.addAction(Actions.fadeIn(0.7f, Interpolation.pow2Out));

            tbCall.addAction(Actions.moveBy(-400, 0, 0.8f, Interpolation.pow4Out));
            tbCall.addAction(Actions.fadeOut(0f));
            tbCall.addAction(Actions.fadeIn(0.7f, Interpolation.pow2Out));

            lStatus.addAction(Actions.moveBy(-400, 0, 0.8f, Interpolation.pow4Out));
            lStatus.addAction(Actions.fadeOut(0f));
            lStatus.addAction(Actions.fadeIn(0.7f, Interpolation.pow2Out));
        }

        /**
         * Slides each part 400 units outward while fading it. The left group fades in 0.5 s and
         * the others in 0.7 s. Positions are not restored, since the row is about to be removed.
         */
        public float delete() {
            tbCall.addAction(Actions.moveBy(400, 0, 0.8f, Interpolation.pow4Out));
            tbCall.addAction(Actions.fadeOut(0.7f, Interpolation.pow2Out));

            lStatus.addAction(Actions.moveBy(400, 0, 0.8f, Interpolation.pow4Out));
            lStatus.addAction(Actions.fadeOut(0.7f, Interpolation.pow2Out));

            gLeft.addAction(Actions.moveBy(-400, 0, 0.8f, Interpolation.pow4Out));
            gLeft.addAction(Actions.fadeOut(0.5f, Interpolation.pow2Out));

            // removeLine subtracts 0.1 from this value to time the row's removal.
            return 0.65f;
        }
    }

    /**
     * A vertical scroll pane that, once a touch scroll or fling ends, snaps so that the top edge
     * of a child row lines up with the top of the view.
     */
    public static class PagedVerticalScrollPane extends MWScrollPane {
        /**
         * Set true while panning, dragging or flinging. act() clears it on the first frame with no
         * motion and snaps exactly once then.
         */
        private boolean wasPanDragFling = false;
        private float pageSpacing = 0;
        /**
         * Index of the row last snapped to, clamped to the range of child indices.
         */
        private int selPage;
        private VerticalGroup content;

        public PagedVerticalScrollPane (VerticalGroup content) {
            super(content);
            this.content = content;
            setWidget(content);
        }

        @Override
        public void act (float delta) {
            super.act(delta);
            // Panning, dragging and flinging are checked together, so a drag that turns into a
            // fling snaps only when the fling ends.
            if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
                wasPanDragFling = false;
                // Snap to a page once panning, dragging and flinging have stopped
                scrollToPage();
            } else if (isPanning() || isDragging() || isFlinging()) {
                wasPanDragFling = true;
            }
        }

        private void scrollToPage() {

            // scrollY is measured down from the top of the content, with 0 meaning the top is in
            // view.
            final float scrollY = getScrollY();
            final float maxY = getMaxY();

            // we want the content's height/y
            final Array<Actor> pages = content.getChildren();

            // When the content fits without scrolling, maxY is 0 and both tests pass, so the last
            // index wins. At either edge no snap is applied.
            if (scrollY <= 0 || scrollY >= maxY) {
                if (scrollY <= 0)
                    selPage = 0;
                if (scrollY >= maxY)
                    selPage = pages.size - 1;
                return;
            }

            float pageY = 0;
            float pageHeight = 0;

            if (pages.size > 0) {
                // Finds the first row whose bottom lies below scrollY. With the 5-unit top padding
                // and 140-high rows, pageY runs 5, 145, 285. A scrollY of 200 fails 200 < 145 for
                // the first row and passes 200 < 285 for the second, so pageY becomes 145. If no
                // row matches, the last row's values remain.
                for (Actor page : pages) {
                    // The first child of a VerticalGroup has the largest y, so the content's
                    // height minus the page's top edge measures the page's offset from the top.
                    pageY = content.getHeight() - page.getY() - page.getHeight();  // the y offset of this page
                    pageHeight = page.getHeight();
                    if (scrollY < 1f*pageHeight + pageY)
                        break;
                }
            } else {
                // With no children there is nothing to snap to, so the scroll position and selPage
                // are left as they are.
                return;
            }

            // The target is clamped to [0, maxY], so it never scrolls past either end.
            float scrY = MathUtils.clamp(pageY, 0, maxY);
            setScrollY(scrY);

            // Continuing the example, 145 / 140 rounds to page 1. The 5-unit padding is too small
            // to change the rounding.
            selPage = Math.round(scrY / pageHeight);
            if (selPage < 0)
                selPage = 0;
            if (selPage > pages.size -1)
                selPage = pages.size -1;
        }

    }
}
