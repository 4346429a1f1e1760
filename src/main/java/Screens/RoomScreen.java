/*
 * Builds the room menu: a 1280x720 fit-viewport stage holding the room picture, several menu
 * items, the animated hero and a modal menu dialog. Each menu item is a group made of a picture
 * button, an optional glow image, a caption plate and the caption's shadow, and a touch on the
 * picture or the caption reaches the same handler. Every user action is passed on to one
 * IListener, including the request for a click or dialog sound. All actors are built once in the
 * constructor. show() clears the stage and adds them back, and the order it adds them in is the
 * order they are drawn. setPersType picks the hero shown in the middle of the room and on the
 * Heroes icon.
 */
package Screens;

import Common.Spells.SpeechHelper;
import Common.UserPersonage.Personage;

import Resources.GameRes;

import UI.UniversalDialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FitViewport;

import game.PersActor;

public class RoomScreen implements INamedScreen {
    // Интерфейс слушателя
    public interface IListener {
        void onStory(); // История
        void onPlay(); // играть
        void onExit(); // выйти
        void onFriends(); // друзья
        void onPers(); // перс
        void onSpellBook(); // книга магии
        void onAward(); // Награды
        /**
         * Called before each navigation callback with the sound to play, so the host decides how
         * the sound is played.
         */
        void onSound(GameRes.SoundType soundType);
        /**
         * Receives the current hero type and a random speech type when the hero is tapped.
         */
        void onSpeech(Personage.PersTypeEnum persType, SpeechHelper.SpeechTypeEnum speechType);
    }

    /**
     * Stays null until setListener is called; every click handler and the Back key handler call it
     * without a check, so it must be set before the screen takes input.
     */
    private IListener listener = null;

    /**
     * Kept so that setPersType can look up hero icons after construction.
     */
    private GameRes gameRes; // Ресурсы игры
    private final Skin skin; // Скин приложения
    private final Stage stage; // Библиотечная сцена (сцена-актер).

    /**
     * Built once here; its character type is chosen later by setPersType, and it is disposed in
     * dispose().
     */
    private final PersActor actorHero; // Живой актер, отображающий текущего
    // Главного героя

    // Пункты меню
    private MenuItemAct miHeroes, miFriends, miAward, miBox, miDoor, miBook, miTable;

    // Иконка выбранного героя, отображается в пункте "Герои"
    private Image imHeroIcon;

    // Картинка комнаты
    private Image imRoom;

    // Универсальный диалог меню
    private final UniversalDialog menuUniversalDialog;

    @Override
    public String getName() {
        return "Room";
    }

    // Конструктор, принимает ссылку на ресурсы игры.
    public RoomScreen(GameRes gameRes) {
        this.gameRes = gameRes;
        skin = gameRes.getSkin();
        // Создание библиотечной сцены с масштабированием viewport, сохраняющим
        // пропорции.
        stage = new Stage(new FitViewport(1280, 720));
        // The stage world is fixed at 1280x720, so stage.getWidth() below is 1280 and every
        // position in this constructor is in those units.
        actorHero = new PersActor(gameRes);
        // A tap on the hero starts a random speech animation and asks the listener to voice a
        // random speech for the hero's current type.
        actorHero.setListener(new PersActor.IListener() {
            @Override
            public void onClick() {
                actorHero.anim(PersActor.getRandomSpeechAnim());
                listener.onSpeech(actorHero.getPersType(), SpeechHelper.getRandomSpeech());
            }
        });

        // Uses the ring button with no glow; the button sits 15 units up inside the group, and a
        // label offset of -180 puts the caption's bottom 180 units below the top of the button.
        miHeroes = new MenuItemAct(gameRes, "Герои", "ring",
                "label", new Vector2(0, 15), new Vector2(0, -180), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSound(GameRes.SoundType.seBtnClick);
                listener.onPers();
            }
        });
        // Starts with the Driada icon; setPersType replaces the drawable with the selected hero's
        // icon.
        imHeroIcon = new Image(gameRes.getPersIconTAR(Personage.PersTypeEnum.cteDriada));
        // Centres the icon on the ring, adding the same 15 units as the button offset; for a
        // 200-unit-high button and a 100-unit icon, y = 15 + 50 = 65.
        imHeroIcon.setPosition(miHeroes.getBtn().getWidth() / 2 - imHeroIcon.getWidth() / 2,
                15 + (miHeroes.getBtn().getHeight() - imHeroIcon.getHeight()) / 2);
        // Index 0 makes the icon the first child drawn, so the ring button is drawn over it.
        miHeroes.addActorAt(0, imHeroIcon);
        miHeroes.setPosition(280, 60);

        miFriends = new MenuItemAct(gameRes, "Друзья", "ring",
                "label", new Vector2(0, 15), new Vector2(0, -180), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSound(GameRes.SoundType.seBtnClick);
                listener.onFriends();
            }
        });

        Image imFriendsIcon = new Image(gameRes.getTAR("room.txt", "friends"));

        imFriendsIcon.setPosition(
                miFriends.getBtn().getWidth() / 2 - imFriendsIcon.getWidth() / 2,
                15 + (miFriends.getBtn().getHeight() - imFriendsIcon.getHeight()) / 2);
        miFriends.addActorAt(0, imFriendsIcon);
        // Mirrors the Heroes item, with its right edge 280 units from the stage's right edge; for
        // a 200-wide button, x = 1280 - 200 - 280 = 800.
        miFriends.setPosition(stage.getWidth() - miFriends.getBtn().getWidth() - 280, 60);

        miAward = new MenuItemAct(gameRes, "Награды", "award", "label_award",
                new Vector2(0, 15), new Vector2(0, -30), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSound(GameRes.SoundType.seBtnClick);
                listener.onAward();
            }
        });
        miAward.setPosition(52, 168);
        // The overridden setTouchable also hides the caption and its shadow, so only the award
        // picture stays on screen and it ignores touches.
        miAward.setTouchable(Touchable.disabled);

        // The click handler is empty, and the item is disabled just below.
        miBox = new MenuItemAct(gameRes, "Сундук", "box", "label_box",
                new Vector2(0, 15), new Vector2(3, 30), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });
        miBox.setPosition(345, 225);
        miBox.setTouchable(Touchable.disabled); // Отключаем пока данный пункт меню.

        // Full constructor: the glow picture fades in while the door is pressed, and a zero glow
        // offset keeps it centred on the door.
        miDoor = new MenuItemAct(gameRes, "Играть", "door", "door_glow", "label_door",
                new Vector2(0, 15), new Vector2(), new Vector2(0, 0), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSound(GameRes.SoundType.seBtnClick);
                listener.onPlay();
            }
        });
        // Centred horizontally, then shifted 6 units to the right.
        miDoor.setPosition(stage.getWidth() / 2 - miDoor.getBtn().getWidth() / 2 + 6, 304);

        miBook = new MenuItemAct(gameRes, "Магия", "book", "book_glow",
                "label_book", new Vector2(0, 15), new Vector2(-4, 1), new Vector2(0, 10), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSound(GameRes.SoundType.seBtnClick);
                listener.onSpellBook();
            }
        });
        miBook.setPosition(787, 240);

        miTable = new MenuItemAct(gameRes, "История", "table", "label_table",
                new Vector2(0, 15), new Vector2(0, -10), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSound(GameRes.SoundType.seBtnClick);
                listener.onStory();
            }
        });
        miTable.setPosition(910, 130);
        // Calling the override explicitly shows the caption and its shadow and makes the button
        // and caption accept touches.
        miTable.setTouchable(Touchable.enabled);
        // Added first in show(), so the room is drawn behind everything else.
        imRoom = new Image(gameRes.getTAR("room.txt", "room"));
        // Built once and added last in show(). "Выйти" forwards to onExit; "Назад" is given no
        // click listener.
        menuUniversalDialog = new UniversalDialog(gameRes);
        menuUniversalDialog.addTitle("Меню");
        menuUniversalDialog.addButton("Выйти", gameRes.getAcceptBtnStyle(), new UniversalDialog.IClickListener() {
            @Override
            public void onClick(UniversalDialog self) {
                listener.onSound(GameRes.SoundType.seBtnClick);
                listener.onExit();
            }
        });
        menuUniversalDialog.addDelimiter();
        menuUniversalDialog.addButton("Назад", gameRes.getStrongBtnStyle(), null);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    // Класс пункта меню
    private class MenuItemAct extends Group {
        /**
         * btn is the picture that takes touches and tb is the caption plate; both pass clicks to
         * the same handler.
         */
        private final Button btn;
        private final TextButton tb;
        private final Image labelShadow;

        // Конструктор
        // text - текст пункта меню
        // button - картинка пункта меню
        // buttonGlow - картинка свечения, может быть не использована
        // buttonOffset - смещение картинки пункта меню
        // buttonGlowOffset - смещение картинки свечения, может не использоваться
        // clickListener - обработчик, вызываемый при нажатии
        public MenuItemAct(GameRes gameRes,String text, String button, String buttonGlow,
                           String label, Vector2 buttonOffset, Vector2 buttonGlowOffset, Vector2 labelOffset,
                           ClickListener clickListener) {
            // The glow picture is optional; the touch listeners read this local and skip the glow
            // when it is null.
            Image imGlow;
            if(buttonGlow != null){
                imGlow = new Image(gameRes.getTAR("room.txt", buttonGlow));
                imGlow.setTouchable(Touchable.disabled);
                // A zero-length fade sets the glow's alpha to 0 at once, so it stays invisible
                // until the first touch.
                imGlow.addAction(Actions.fadeOut(0));
            } else {
                imGlow = null;
            }

            // Only the up drawable is given, so the picture looks the same whether pressed or not;
            // the press feedback comes from the caption and the glow.
            Button.ButtonStyle bs = new Button.ButtonStyle(
                    new Image(gameRes.getTAR("room.txt", button)).getDrawable(), null, null);

            btn = new Button(bs);
            TextButton.TextButtonStyle tbs = new TextButton.TextButtonStyle();
            tbs.up = new Image(gameRes.getTAR("room.txt", label)).getDrawable();
            tbs.font = gameRes.getFont("book-title-font");
            // The plain "label" plate is used by the ring items; other plates place the text about
            // 12 units higher. In both cases pressed and checked move the text down 1 unit (-3 to
            // -4, or 12 to 11).
            if (label.equals("label")) {
                tbs.pressedOffsetX = 0;
                tbs.pressedOffsetY = -4;
                tbs.checkedOffsetX = 0;
                tbs.checkedOffsetY = -4;
                tbs.unpressedOffsetX = 0;
                tbs.unpressedOffsetY = -3;
            } else {
                tbs.pressedOffsetX = 0;
                tbs.pressedOffsetY = 11;
                tbs.checkedOffsetX = 0;
                tbs.checkedOffsetY = 11;
                tbs.unpressedOffsetX = 0;
                tbs.unpressedOffsetY = 12;
            }
            tb = new TextButton(text, tbs);
            // Clearing the checked state after the click stops the caption from staying in its
            // checked look; then the item handler runs.
            tb.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    tb.setChecked(false); // Сброс состояния "Нажато".
                    clickListener.clicked(event, x, y);
                }
            });

            // Presses on the picture drive the caption's pressed look and the glow fade, and a
            // full click reaches the item handler.
            btn.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Calls the caption's own click listener directly, so the caption reacts to a
                    // press on the picture; the matching call in touchUp reverses it.
                    InputEvent e = new InputEvent();
                    e.setType(InputEvent.Type.touchDragged);
                    tb.getClickListener().clicked(e, 0, 0);
                    if (imGlow != null) {
                        // Clearing actions first stops a fade-out still in progress from fighting
                        // the new fade-in.
                        imGlow.clearActions();
                        imGlow.addAction(Actions.fadeIn(.1f));
                    }
                    // The result of super.touchDown keeps this listener tracking the press, so
                    // touchUp and clicked are delivered later.
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    InputEvent e = new InputEvent();
                    e.setType(InputEvent.Type.touchUp);
                    tb.getClickListener().clicked(e, 0, 0);
                    if (imGlow != null) {
                        imGlow.clearActions();
                        imGlow.addAction(Actions.fadeOut(.1f));
                    }
                    super.touchUp(event, x, y, pointer, button);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // A click on the picture runs the same handler as a click on the caption.
                    clickListener.clicked(event, x, y);
                }
            });
            // The caption is centred over the button (ignoring buttonOffset) and then shifted;
            // with a 200x200 button, a 160-wide caption and offset (0,-180), the caption lands at
            // x = 20, y = 20.
            btn.setPosition(buttonOffset.x, buttonOffset.y);
            tb.setPosition((btn.getWidth() - tb.getWidth()) / 2 + labelOffset.x,
                    btn.getHeight() + labelOffset.y);
            labelShadow = new Image(gameRes.getTAR("room.txt", "label_shadow"));
            // The shadow sits 20 units left of the caption and 30 units below it.
            labelShadow.setPosition(tb.getX() - 20,tb.getY() - 30);
            // Children are added as button, glow, shadow, caption, so the glow draws over the
            // button and the caption over its shadow.
            addActor(btn);
            if (imGlow != null) {
                // Centres the glow on the button, then adds the glow offset; a 240-wide glow over
                // a 200-wide button at x 0 gets x = -20.
                imGlow.setPosition(
                        buttonOffset.x - (imGlow.getWidth() - btn.getWidth()) / 2 + buttonGlowOffset.x,
                        buttonOffset.y - (imGlow.getHeight() - btn.getHeight()) / 2 + buttonGlowOffset.y);
                addActor(imGlow);
            }
            addActor(labelShadow);
            addActor(tb);
        }

        // Конструктор, который используется тогда, когда не нужно использование
        // иконки свечения при нажатии.
        public MenuItemAct(GameRes gameRes, String text, String button,
                           String label, Vector2 buttonOffset, Vector2 labelOffset, ClickListener clickListener) {
            // The glow offset is null here, but it is only read when a glow picture exists, so
            // this path never reads it.
            this(gameRes,text, button,null , label, buttonOffset, null, labelOffset, clickListener);
        }

        @Override
        public void setTouchable(Touchable touchable) {
            super.setTouchable(touchable);
            // Only disabled hides the caption and its shadow; enabled and childrenOnly both show
            // them.
            if(touchable == Touchable.disabled){
                tb.setVisible(false);
                labelShadow.setVisible(false);
            } else {
                tb.setVisible(true);
                labelShadow.setVisible(true);
            }
            // The button and caption get the same touchable value as the group.
            btn.setTouchable(touchable);
            tb.setTouchable(touchable);
        }

        public Button getBtn() {
            return btn;
        }

    }

    /**
     * Cursor for getNextAnim; show() resets it to null so the cycle starts again from the first
     * animation.
     */
    private PersActor.PersAnimEnum persAnimEnum;

    // Возвращает следующую анимацию из числа имеющихся.
    private PersActor.PersAnimEnum getNextAnim() {
        // Null, or the last value, wraps to index 0; otherwise it moves one step on. With three
        // values, ordinal 2 goes to 0.
        if (persAnimEnum != null && persAnimEnum.ordinal() < PersActor.PersAnimEnum.values().length - 1) {
            persAnimEnum = PersActor.PersAnimEnum.values()[persAnimEnum.ordinal() + 1];
        } else {
            persAnimEnum = PersActor.PersAnimEnum.values()[0];
        }
        return persAnimEnum;
    }

    // Возвращает ссылку на библиотечную сцену.
    @Override
    public Stage getStage() {
        return stage;
    }

    @Override
    public void show() {
        // Clearing the stage also removes the root's listeners, so the Back key listener added
        // below is not duplicated by repeated show() calls.
        stage.clear();
        // The order of addActor calls sets the drawing order: room, furniture items, hero, ring
        // items, then the dialog on top.
        stage.addActor(imRoom);
        stage.addActor(miAward);
        stage.addActor(miDoor);
        stage.addActor(miBox);
        stage.addActor(miBook);
        stage.addActor(miTable);
        // Главный герой
        stage.addActor(actorHero);
        stage.addActor(miHeroes);
        stage.addActor(miFriends);
        // Диалог меню добавляется поверх остальных объектов.
        stage.addActor(menuUniversalDialog);
        // The stage gets input only while shown; hide() sets the processor back to null.
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true); //Включение клавиши "android-Back" для вызова "show menu".
        stage.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // Back opens the menu dialog and asks for the dialog sound. Returning true marks
                // every key-up event as handled.
                if (keycode == Input.Keys.BACK) {
                    menuUniversalDialog.showDialog();
                    listener.onSound(GameRes.SoundType.seDialog);
                }
                return true;
            }
        });
        // Сброс предыдущей анимации
        persAnimEnum = null;
    }

    /**
     * Replaces the Heroes icon, loads the new character at 1.5 scale and starts its idle
     * animation. The hero is centred only after setPers because its width depends on the
     * character.
     */
    public void setPersType(Personage.PersTypeEnum persType) {
        // Установка иконки текущего выбранного персонажа.
        imHeroIcon.setDrawable(new Image(gameRes.getPersIconTAR(persType)).getDrawable());
        // Смена анимируемого персонажа
        actorHero.setPers(persType, 1.5f, false);
        actorHero.setPosition(stage.getWidth() / 2 - actorHero.getWidth() / 2, 130);
        // Воспроизведение анимации покоя
        actorHero.start(PersActor.PersAnimEnum.paeIdle);
    }

    @Override
    public void render(float delta) {
        // Clears to opaque black before the stage draws.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Отрисовка сцены - всех ее объектов.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // The fit viewport keeps the 1280x720 aspect ratio with letterboxing; false leaves the
        // camera where it is.
        stage.getViewport().update(width, height, false);
    }

    @Override
    public void dispose() {
        stage.dispose();
        // The hero actor is disposed separately, after the stage.
        actorHero.dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Detaches the stage from input so a hidden screen receives no touches or keys.
        Gdx.input.setInputProcessor(null);
    }


}
