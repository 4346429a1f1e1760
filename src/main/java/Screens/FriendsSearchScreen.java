/*
 * Builds a 1280x720 scene2d screen for finding players to add: a title, a close button, a
 * 30-character search field with a find button, and a paged vertical scroller of user rows. Clicks
 * are reported to an IListener set from outside, so the screen itself does no searching or adding.
 * show() slides every row in and installs input and a back-key handler, and hide() reverses both,
 * so the two calls must come in pairs.
 */
package Screens;

import Common.UserPersonage.Personage;

import Other.PlayerItem;

import Resources.GameRes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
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
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;

import device.PlaySound;

import java.util.LinkedHashMap;
import java.util.Random;

public class FriendsSearchScreen implements INamedScreen {
	private Stage stage;
	private Skin skin;
	private IListener listener;
	/**
	 * Keyed by row id. Insertion order makes show() and hide() walk the rows in the order they
	 * were added to the scroller.
	 */
	private LinkedHashMap<Integer, UserItem> userItems = new LinkedHashMap<Integer, UserItem>();
	private ImageButton ibClose;
	private Label lTitle;
	private TextField tfSearch;
	private TextButton tbSearch;

	private Image imBg;

	private VerticalGroup scrollerContent;
	private FriendsScreen.PagedVerticalScrollPane scroller;
	private Table table;

	private PlayerItem selPlayer;

	private GameRes gameRes;
	private PlaySound playSound;
	/**
	 * Built from a pixmap in the constructor and owned by this screen, so dispose() frees it
	 * separately from the stage.
	 */
	private Texture pixmapTexture;
	/**
	 * Held so that hide() can remove the exact back-key listener that show() added.
	 */
	private InputListener backListener;

	public FriendsSearchScreen(GameRes gameRes, PlaySound playSound) {
		this.playSound = playSound;
		stage = new Stage(new FitViewport(1280, 720));
		this.gameRes = gameRes;
		skin = gameRes.getSkin();
		selPlayer = null;

		Random rand = new Random();

		ibClose = new ImageButton(new Image(gameRes.getTAR("friends.txt", "close")).getDrawable(), new Image(gameRes.getTAR("friends.txt", "close_glow")).getDrawable());
		// Pins the button 25 units in from the top-right corner of the 1280x720 world.
		ibClose.setPosition(stage.getWidth() - ibClose.getWidth() - 25, stage.getHeight() - ibClose.getHeight() - 25);
		ibClose.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (listener != null)
					listener.onBack();
			}
		});
		lTitle = new Label("ДОБАВИТЬ", skin, "lobby-title-2");
		lTitle.setAlignment(Align.center);
		lTitle.setPosition(stage.getWidth() / 2 - lTitle.getWidth() / 2, stage.getHeight() - 75);

		tbSearch = new TextButton("НАЙТИ", gameRes.getDeclineBtnStyle());
		tbSearch.setWidth(300);
		tbSearch.setPosition(stage.getWidth() / 2 + 30, stage.getHeight() - tbSearch.getHeight() - 90);
		tbSearch.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Passes the field text as typed, up to the 30-character limit set below; the
				// search itself is left to the listener.
				listener.onClickFind(tfSearch.getText());
			}
		});

		Drawable fieldBackground = (new Image(gameRes.getTAR("friends.txt", "field"))).getDrawable();
		// Keeps typed text 20 units in from each edge of the field graphic.
		fieldBackground.setLeftWidth(20);
		fieldBackground.setRightWidth(20);

		// Cursor texture: dark border rows and middle column, transparent elsewhere
		Pixmap pixmap = new Pixmap(3, 32, Pixmap.Format.RGBA8888);
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 3; x++) {
				if (y == 0 || y == 31 || x == 1) {
					pixmap.drawPixel(x, y, 0x101010ff); // dark grey
				} else {
					// The alpha byte is zero, so the colour channels do not show.
					pixmap.drawPixel(x, y, 0x00ffff00); // transparent
				}
			}
		}
		pixmapTexture = new Texture(pixmap);
		pixmap.dispose();

		tfSearch = new TextField("", new TextField.TextFieldStyle(gameRes.getFont("search-field-font"), Color.WHITE, (new Image(pixmapTexture)).getDrawable(), null, fieldBackground));

		tfSearch.setMaxLength(30);
		tfSearch.setMessageText("> имя или ID <");

		tfSearch.setWidth(400);
		// The field is centred, then shifted left by half the button width plus 30. At width 1280
		// the button starts at x 670 and the field spans 260 to 660, which leaves a 10-unit gap.
		tfSearch.setPosition(stage.getWidth() / 2 - tfSearch.getWidth() / 2 - tbSearch.getWidth() / 2 - 30, stage.getHeight() - tfSearch.getHeight() - 90);
		imBg = new Image(gameRes.getTAR("friends.txt", "bg_with_fraim"));
		imBg.setScale(2);

		scrollerContent = new VerticalGroup();
		scrollerContent.padTop(5f);

		Pers pers;
		Pers pers2;
		pers = new Pers();
		pers.lvl = rand.nextInt(20);

		// The random index covers every constant but the first. With five constants, nextInt(4)
		// gives 0 to 3, and the +1 picks constants 1 to 4.
		int index = rand.nextInt(Personage.PersTypeEnum.values().length - 1);
		pers.type = Personage.PersTypeEnum.values()[index + 1];
		pers.name = Personage.PersTypeEnum.values()[index + 1].name();

		pers2 = new Pers();
		pers2.lvl = rand.nextInt(20);

		index = rand.nextInt(Personage.PersTypeEnum.values().length - 1);
		pers2.type = Personage.PersTypeEnum.values()[index + 1];
		pers2.name = Personage.PersTypeEnum.values()[index + 1].name();

		// Five demo rows with ids 0 to 4 alternate between the two random characters, so ids 0, 2
		// and 4 share one Pers instance.
		addJoinLine(0, pers);
		addJoinLine(1, pers2);
		addJoinLine(2, pers);
		addJoinLine(3, pers2);
		addJoinLine(4, pers);

		scroller = new FriendsScreen.PagedVerticalScrollPane(scrollerContent);
		// Scrolling is vertical only, and flings settle within half a second.
		scroller.setScrollingDisabled(true, false);
		scroller.setFlingTime(0.5f);
		scroller.setPosition(100, 0);

		table = new Table(skin);
		table.setFillParent(true);
		// The scroller area is 1230 by 510 units. The fill-parent table is then moved 85 units
		// down so it sits below the search bar.
		table.add(scroller).width(stage.getWidth() - 50).height(510f).fill().expand();
		table.setPosition(0, -85f);

		stage.clear();
		// Actors are added back to front: the background first, then the list, with the controls
		// and title drawn over it.
		stage.addActor(imBg);
		stage.addActor(table);

		stage.addActor(tbSearch);
		stage.addActor(tfSearch);

		stage.addActor(ibClose);
		stage.addActor(lTitle);
	}

	@Override
	public String getName() {
		return "FriendsSearch";
	}

	@Override
	public Stage getStage() {
		return stage;
	}

	public void setListener(IListener listener) {
		this.listener = listener;
	}

	/**
	 * Appends a row to the bottom of the scroller and registers it under id. The row starts offset
	 * off-screen until anim() runs, which show() does.
	 */
	public void addJoinLine(int id, Pers pers) {
		UserItem item = new UserItem(id, pers);
		scrollerContent.addActor(item);
		userItems.put(id, item);
	}

	public void removeLine(int id) {
		if (userItems.containsKey(id)) {
			final UserItem item = userItems.get(id);
			// Starts the exit slide first and removes the row 0.1 s before the returned 0.65 s
			// delay, at 0.55 s. That is after gLeft's 0.5 s fade but while the button's 0.7 s fade
			// and both 0.8 s slides are still running. The map entry is also removed only then, so
			// the row stays in userItems until that moment.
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
		// Rows were offset by hide() in their constructor or at the last hide(), so this slides
		// them back into place.
		for (UserItem i : userItems.values())
			i.anim();

		Gdx.input.setInputProcessor(stage);
		// Lets the Android back key reach the stage instead of closing the app.
		Gdx.input.setCatchBackKey(true);
		// Adds a new listener on every show(). Returning false leaves the key event unconsumed for
		// other listeners.
		stage.addListener(backListener = new InputListener() {
			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				if (keycode == Keys.BACK) {
					if (listener != null)
						listener.onBack();
				}
				return false;
			}
		});
	}

	@Override
	public void hide() {
		for (UserItem i : userItems.values())
			i.hide();

		// Detaches input so that a hidden screen gets no clicks or keys.
		Gdx.input.setInputProcessor(null);
		stage.removeListener(backListener);
	}

	@Override
	public void render(float delta) {
		stage.act();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Passing true recentres the camera, so the 1280x720 world stays letterboxed in the middle
		// of the window.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void dispose() {
		stage.dispose();
		pixmapTexture.dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	/**
	 * Callbacks for this screen's buttons. onClickAdd gets the row id that was given to
	 * addJoinLine, and onClickFind gets the raw field text.
	 */
	public interface IListener {
		void onBack();

		void onClickAdd(int id);

		void onClickFind(String text);

	}

	/**
	 * One 1140x140 row: a character face, ring, name and level in a left group, an add button at
	 * the right edge, and a separator line along the bottom.
	 */
	public class UserItem extends Group {
		protected final int id;

		protected Image imFace1;
		protected Image imRing1,
				imBot,
				imLineSeparator;
		protected Container<Label> cTime;

		protected Label lDesc1, lPlayer1;
		protected TextButton tbAdd;

		protected Group gLeft;

		protected float delta;

		public UserItem(int id, Pers pers) {
			this.id = id;

			setWidth(stage.getWidth() - 140);
			setHeight(140);

			imFace1 = new Image(gameRes.getPersIconTAR(pers.type));
			imFace1.setPosition(10, 10);
			imFace1.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Clicking the face starts this row's removal through removeLine.
					removeLine(id);
				}
			});

			imRing1 = new Image(gameRes.getTAR("lobby2.txt", "ring2"));
			imRing1.setPosition(0, 0);

			NinePatchDrawable np = new NinePatchDrawable(new NinePatch(gameRes.getTAR("lobby2.txt", "line2"), 2, 2, 2, 2));
			imLineSeparator = new Image(np);
			imLineSeparator.setWidth(stage.getWidth() - 140);
			imLineSeparator.setPosition(0, 0);

			// --- LABELS ---
			lPlayer1 = new Label(pers.name, skin, "lobby-player");
			lPlayer1.setAlignment(Align.right);
			// The name sits 20 units above the row's vertical middle (70), and the level sits 20
			// units below it.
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

			tbAdd = new TextButton("ДОБАВИТЬ", gameRes.getAcceptBtnStyle());
			// Aligned to the row's right edge, 32 units up.
			tbAdd.setPosition(getWidth() - tbAdd.getWidth(), 32);
			tbAdd.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					listener.onClickAdd(id);
				}
			});
			addActor(tbAdd);

			addActor(gLeft);
			addActor(imLineSeparator);

			// Starts offset so that the first anim() slides it in. moveBy is relative, so hide()
			// and anim() must alternate, or the parts drift 400 units with each unpaired call.
			hide();

		}

		public void hide() {
			gLeft.moveBy(-400, 0);
			tbAdd.moveBy(400, 0);
		}

		public void anim() {
			gLeft.addAction(Actions.moveBy(400, 0, .8f, Interpolation.pow4Out));
			// The instant fadeOut is queued before the fadeIn, so the group first snaps to
			// transparent and then fades in from there.
			gLeft.addAction(Actions.fadeOut(0f));
			gLeft.addAction(Actions.fadeIn(0.7f, Interpolation.pow2Out));

			tbAdd.addAction(Actions.moveBy(-400, 0, .8f, Interpolation.pow4Out));
			tbAdd.addAction(Actions.fadeOut(0f));
			tbAdd.addAction(Actions.fadeIn(0.7f, Interpolation.pow2Out));
		}

		/**
		 * Slides both parts out the way hide() places them and fades them out. removeLine waits
		 * the returned 0.65 s minus 0.1 s before dropping the row.
		 */
		public float delete() {
			tbAdd.addAction(Actions.moveBy(400, 0, .8f, Interpolation.pow4Out));
			tbAdd.addAction(Actions.fadeOut(0.7f, Interpolation.pow2Out));

			gLeft.addAction(Actions.moveBy(-400, 0, .8f, Interpolation.pow4Out));
			gLeft.addAction(Actions.fadeOut(0.5f, Interpolation.pow2Out));

			return 0.65f;
		}

	}
	
	/**
	 * Plain data for one row: the level shown before the level suffix, the display name, and the
	 * type that picks the face icon.
	 */
	public static class Pers
	{
		public int lvl;
		public String name;	
		public Personage.PersTypeEnum type;
		
	}

}
