/*
 * Builds and drives the battle screen of a libGDX game on a 720x1280 virtual stage. The
 * constructor creates every actor, widget and dialog and wires their callbacks. show() attaches
 * them in a fixed stacking order, and load() resets them for a new fight. A controller then plays
 * the battle through the IBattle methods: bars, spell casts, hits, buffs, speech and the end
 * banner. Events raised on screen, such as spell strikes, speech choices, a right swipe, surrender
 * and pause, go back out through IListener. During the think phase, input moves from the stage to
 * a swipe-detecting multiplexer, and useCard or showFailCast hands it back.
 */
package Screens;

import Common.Locations.Location;
import Common.Spells.Buff;
import Common.Spells.Diff;
import Common.Spells.Hit;
import Common.Spells.SpeechHelper;
import Common.Spells.SpellHelper;
import Common.UserPersonage.Personage;

import Controllers.IBattle;

import Resources.GameRes;

import Speech.SpeechWidget;

import UI.UniversalDialog;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;

import device.PlaySound;
import device.SimpleDirectionGestureDetector;

import game.AdvBarAct;
import game.ApplyCardWidget;
import game.BuffHintWidget;
import game.BuffsWidget;
import game.DarkAct;
import game.DeckWidget;
import game.FolderAct;
import game.GameHelper;
import game.HitsWidget;
import game.ImageZoomActor;
import game.LocActor;
import game.MoveBarAct;
import game.PersActor;
import game.ScreenShaker;
import game.SlotAct;
import game.SpellCaster;
import game.ThrowBarAct;

import java.util.List;
import java.util.Random;

public class BattleScreen implements INamedScreen, IBattle {
    /**
     * One stage holds every actor. Several widgets also receive it in their constructors, so all
     * coordinates in this class are in its 720x1280 virtual units.
     */
    private Stage stage;
    private OrthographicCamera camera;
    private final Vector2 posHero, posOpp;
    /**
     * Used only by persGreeting to choose which threat each side says.
     */
    private Random random;
    private GameHelper gameHelper;
    private final LocActor locAct;
    private ScreenShaker screenShaker;
    private PersActor heroAct, oppAct;
    private Skin skin;
    private AdvBarAct apbHeroHp, apbHeroMp, apbOppHp, apbOppMp;
    private ThrowBarAct throwBarAct;
    private MoveBarAct moveBarAct;
    private final SlotAct actHeroLeftSlot, actHeroRightSlot, actOppLeftSlot, actOppRightSlot;
    private ApplyCardWidget applyCardWidget;
    private PlaySound playSound;
    private DeckWidget actHeroDeckWidget;
    private FolderAct actHeroFolder, actOppFolder;
    private final SpellCaster spellCaster;
    private HitsWidget heroSpot, oppSpot;
    private BuffsWidget heroBuffsWidget, oppBuffsWidget;
    private BuffHintWidget buffHintWidget;
    private ImageZoomActor acYourMove, acWin, acLose;
    /**
     * Set in load() and read by castPhrase, persSay, persDmg and persWin to choose each side's
     * voice.
     */
    private Personage.PersTypeEnum heroPersType, oppPersType;
    /**
     * Called without a null check from spell, speech, swipe, menu and pause callbacks, so it must
     * be set before the screen is shown or any of those events can fire.
     */
    private IListener listener;
    private final SpeechWidget heroSpeechWidget;
    private final SpeechWidget oppSpeechWidget;
    private DarkAct actDark;
    private final Image imSettings;
    private final UniversalDialog conDlg;
    private final UniversalDialog timerDlg;
    private final UniversalDialog menuDlg;
    /**
     * Built in the constructor and made the input processor only by startMoveBarThink. The gesture
     * detector comes before the stage, so it sees each touch first while the stage still receives
     * input.
     */
    private InputMultiplexer endThinkMult;

    /**
     * Outgoing events to the battle controller: speech picked by the player, spell
     * start/strike/finish, right swipe, surrender from the menu, and app pause/resume.
     */
    public interface IListener {
        public void onSpeech(SpeechHelper.SpeechTypeEnum speechType);
        public void onStartSpell(SpellHelper.SpellTypeEnum spellType);
        public void onBoom(SpellHelper.SpellTypeEnum spellType, int strikeIndex);
        public void onFinishSpell(SpellHelper.SpellTypeEnum spellType);
        public void onRightSlide();
        public void onSurrender();
        public void onPause();
        public void onResume();
    }

    @Override
    public void setListener(IListener aListener) {
        listener = aListener;
    }

    @Override
    public String getName() {
        return "Battle";
    }

    @Override
    public Stage getStage() {
        return stage;
    }

    /**
     * Builds every actor once and positions it. The same instances are re-attached in show() and
     * reset in load(), so one screen object can serve many battles.
     */
    public BattleScreen(GameRes gameRes, PlaySound aPlaySound) {
        playSound = aPlaySound;
        skin = gameRes.getSkin();
        // FitViewport keeps the 720x1280 aspect by letterboxing, so every position below is in
        // these virtual units whatever the device size.
        stage = new Stage(new FitViewport(720, 1280));

        // Hero centre is (360, 240) and opponent centre is (360, 1040), each 240 units from its
        // edge. SpellCaster aims spells between these points and the hit spots are centred on
        // them.
        posHero = new Vector2(stage.getWidth() / 2, 240);
        posOpp = new Vector2(stage.getWidth() / 2, stage.getHeight() - 240);

        /**************************************************************************/
        random = new Random();

        gameHelper = new GameHelper(gameRes);

        // loc
        locAct = new LocActor(gameRes);
        locAct.setPosition(0, 0);

        screenShaker = new ScreenShaker(stage.getCamera());

        // heroAct
        heroAct = new PersActor(gameRes);
        // Centres the hero horizontally, shifted 10 units left, with its bottom at y=135.
        heroAct.setPosition(
                stage.getWidth() / 2 - heroAct.getWidth() / 2 - 10,
                135
        );
        // Tapping the hero toggles the hero's speech picker open or closed.
        heroAct.setListener(new PersActor.IListener() {
            @Override
            public void onClick() {
                playSound.play(GameRes.SoundType.sePaper);
                heroSpeechWidget.setActive(!heroSpeechWidget.isActive());
            }
        });

        // oppAct
        oppAct = new PersActor(gameRes);
        // Mirrors the hero near the top edge: the bottom sits at 1280 - 135 - 200 = 945.
        oppAct.setPosition(
                stage.getWidth() / 2 - oppAct.getWidth() / 2 - 10,
                stage.getHeight() - 135 - 200
        );

        // apbHeroHp
        apbHeroHp = new AdvBarAct(
                gameRes.getTAR("battle.txt", "bkg"),
                gameRes.getTAR("battle.txt", "fill_hp"),
                gameRes.getTAR("battle.txt", "fill_hl_hp"),
                gameRes.getTAR("battle.txt", "rim"),
                gameRes.getTAR("battle.txt", "glow_hp"),
                gameRes.getFont("bar-value-font")
        );
        // Hero HP bar in the bottom-left corner, 10 in from the left and 5 up from the bottom.
        apbHeroHp.setPosition(
                10,
                5
        );

        // apbHeroMp
        apbHeroMp = new AdvBarAct(
                gameRes.getTAR("battle.txt", "bkg"),
                gameRes.getTAR("battle.txt", "fill_mp"),
                gameRes.getTAR("battle.txt", "fill_hl_mp"),
                gameRes.getTAR("battle.txt", "rim"),
                gameRes.getTAR("battle.txt", "glow_mp"),
                gameRes.getFont("bar-value-font")
        );
        // Hero MP bar is right-aligned with a 10-unit margin, on the same row as the HP bar.
        apbHeroMp.setPosition(
                stage.getWidth() - apbHeroMp.getWidth() - 10,
                5
        );

        // apbOppHp
        apbOppHp = new AdvBarAct(
                gameRes.getTAR("battle.txt", "bkg"),
                gameRes.getTAR("battle.txt", "fill_hp"),
                gameRes.getTAR("battle.txt", "fill_hl_hp"),
                gameRes.getTAR("battle.txt", "rim"),
                gameRes.getTAR("battle.txt", "glow_hp"),
                gameRes.getFont("bar-value-font")
        );
        // Opponent HP bar in the top-left corner. Its height offset uses apbHeroMp, which is built
        // from the same bkg and rim regions.
        apbOppHp.setPosition(
                10,
                stage.getHeight() - apbHeroMp.getHeight() - 5
        );

        // apbOppMp
        apbOppMp = new AdvBarAct(
                gameRes.getTAR("battle.txt", "bkg"),
                gameRes.getTAR("battle.txt", "fill_mp"),
                gameRes.getTAR("battle.txt", "fill_hl_mp"),
                gameRes.getTAR("battle.txt", "rim"),
                gameRes.getTAR("battle.txt", "glow_mp"),
                gameRes.getFont("bar-value-font")
        );
        // Opponent MP bar in the top-right corner, mirroring the hero's MP bar.
        apbOppMp.setPosition(
                stage.getWidth() - apbHeroMp.getWidth() - 10,
                stage.getHeight() - apbHeroMp.getHeight() - 5
        );

        // moveBars
        throwBarAct = new ThrowBarAct(
                gameRes.getTAR("battle.txt", "throw_bar"),
                gameRes.getTAR("battle.txt", "throw_knob")
        );

        moveBarAct = new MoveBarAct(
                gameRes.getTAR("battle.txt", "move_bar"),
                gameRes.getTAR("battle.txt", "move_knob")
        );

        // slot
        actHeroLeftSlot = new SlotAct(gameRes);
        // Each slot is centred 100 units in from its side edge at y=170. The opponent slots use
        // stage.getHeight() - 170, so both rows mirror around the middle.
        actHeroLeftSlot.setPosition(
                (100f - actHeroLeftSlot.getWidth() / 2),
                (170 - actHeroLeftSlot.getHeight() / 2)
        );

        actHeroRightSlot = new SlotAct(gameRes);
        actHeroRightSlot.setPosition(
                (stage.getWidth() - 100f - actHeroRightSlot.getWidth() / 2),
                (170 - actHeroRightSlot.getHeight() / 2)
        );

        actOppLeftSlot = new SlotAct(gameRes);
        actOppLeftSlot.setPosition(
                (100f - actOppLeftSlot.getWidth() / 2),
                (stage.getHeight() - 170 - actOppLeftSlot.getHeight() / 2)
        );
        actOppRightSlot = new SlotAct(gameRes);
        actOppRightSlot.setPosition(
                (stage.getWidth() - 100f - actOppRightSlot.getWidth() / 2),
                (stage.getHeight() - 170 - actOppRightSlot.getHeight() / 2)
        );

        // applyCardWidget
        applyCardWidget = new ApplyCardWidget(stage, gameRes, 500);
        applyCardWidget.setPosition(stage.getWidth() / 2, stage.getHeight() - 10);
        applyCardWidget.setListener(new ApplyCardWidget.IListener() {
            @Override
            public void onSound(GameRes.SoundType sound) {
                playSound.play(sound);
            }
        });

        // hero deck
        actHeroDeckWidget = new DeckWidget(
                stage,
                gameRes,
                10, 50, stage.getWidth() - 20, stage.getHeight() - 100
        );
        actHeroDeckWidget.setListener(new DeckWidget.IListener() {
            @Override
            public void onSound(GameRes.SoundType sound) {
                playSound.play(sound);
            }
        });

        actHeroFolder = new FolderAct(
                gameRes.getTAR("battle.txt", "folder")
        );

        actHeroFolder.setPosition(
                stage.getWidth() / 2 - actHeroFolder.getWidth() / 2,
                30 - actHeroFolder.getHeight() / 2
        );

        // The folder drives the deck: its onEnabled callback expands or collapses the deck widget,
        // so collapseDeck/expandDeck only need to toggle the folder.
        actHeroFolder.setListener(new FolderAct.IListener() {
            @Override
            public void onEnabled(boolean fNeedExpand) {
                actHeroDeckWidget.setExpanded(fNeedExpand);
            }
        });

        // opp deck
        actOppFolder = new FolderAct(
                gameRes.getTAR("battle.txt", "folder")
        );

        actOppFolder.setPosition(
                stage.getWidth() / 2 - actOppFolder.getWidth() / 2,
                stage.getHeight() - 10 - actOppFolder.getHeight() / 2
        );
        // The opponent folder is only a display: it takes no touches and is turned 180 degrees to
        // face down from the top edge.
        actOppFolder.setTouchable(Touchable.disabled);
        actOppFolder.setRotation(180);

        // SpellCaster gets both character positions so it can place spells, shields and strikes
        // between the two sides.
        spellCaster = new SpellCaster(
                stage,
                gameRes.getISpellLoader(),
                posHero,
                posOpp
        );
        spellCaster.setPosition(0, 0);
        spellCaster.setListener(new SpellCaster.IListener() {
            @Override
            public void onStart(SpellHelper.SpellTypeEnum spellType) {
                // Spell lifecycle events are forwarded to the controller as they happen, so the
                // controller can apply damage at each strike index.
                listener.onStartSpell(spellType);
            }

            @Override
            public void onBoom(SpellHelper.SpellTypeEnum spellType, int strikeIndex) {
                listener.onBoom(spellType, strikeIndex);
            }

            @Override
            public void onFinish(SpellHelper.SpellTypeEnum spellType) {
                // Undoes what spellCast does for super spells: lifts the darkening and fades both
                // buff rows back in over 0.6 s, matching the 0.6 s fade-out there.
                if (SpellHelper.isSuperSpell(spellType)) {
                    actDark.endDark();
                    fadeInBuffs(0.6f);
                }

                listener.onFinishSpell(spellType);
            }

            @Override
            public void onSound(GameRes.SoundType sound) {
                playSound.play(sound);
            }

            @Override
            public void onStopSound(GameRes.SoundType sound) {
                playSound.stop(sound);
            }

            @Override
            public void onLog(String msg) {
                // Spell engine messages are written to the Android log under a fixed tag.
                Log.i("Common/Spells", msg);
            }
        });

        // Floating hit numbers for each side, centred on the same points the spells target.
        heroSpot = new HitsWidget(skin);
        heroSpot.setPosition(posHero.x, posHero.y, Align.center);

        oppSpot = new HitsWidget(skin);
        oppSpot.setPosition(posOpp.x, posOpp.y, Align.center);

        moveBarAct.setPosition(
                stage.getWidth() / 2 - moveBarAct.getWidth() / 2,
                stage.getHeight() / 2 - moveBarAct.getHeight() / 2
        );

        // The throw bar is centred on the stage. The move bar above is centred by subtracting half
        // its size because it is placed by its lower-left corner.
        throwBarAct.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center);

        // buffs widget
        heroBuffsWidget = new BuffsWidget(stage, gameRes, true);
        // Hero buffs row at y=490, horizontally centred; the opponent row is at 1280 - 450 = 830.
        heroBuffsWidget.setPosition(stage.getWidth() / 2 - heroBuffsWidget.getWidth() / 2, 490);
        heroBuffsWidget.setListener(new BuffsWidget.IListener() {
            @Override
            public void onTouchDown(Buff.BuffTypeEnum buffType, float x, float y) {
                // The hint is centred horizontally at the touch y. buffHintWidget is only assigned
                // further down, which is fine because this callback runs on a touch after
                // construction has finished.
                buffHintWidget.setPosition(stage.getWidth() / 2 - buffHintWidget.getWidth() / 2, y);
                buffHintWidget.setContent(buffType);
                buffHintWidget.setVisible(true);
            }

            @Override
            public void onTouchUp() {
                // The hint stays visible only while the finger is down on a buff.
                buffHintWidget.setVisible(false);
            }

            @Override
            public void onSound(GameRes.SoundType sound) {
                playSound.play(sound);
            }
        });

        oppBuffsWidget = new BuffsWidget(stage, gameRes, false);
        oppBuffsWidget.setPosition(
                stage.getWidth() / 2 - oppBuffsWidget.getWidth() / 2,
                stage.getHeight() - 450
        );
        oppBuffsWidget.setListener(new BuffsWidget.IListener() {
            @Override
            public void onTouchDown(Buff.BuffTypeEnum buffType, float x, float y) {
                // Same hint behaviour as the hero row; one shared hint widget serves both sides.
                buffHintWidget.setPosition(stage.getWidth() / 2 - buffHintWidget.getWidth() / 2, y);
                buffHintWidget.setContent(buffType);
                buffHintWidget.setVisible(true);
            }

            @Override
            public void onTouchUp() {
                buffHintWidget.setVisible(false);
            }

            @Override
            public void onSound(GameRes.SoundType sound) {
                playSound.play(sound);
            }
        });

        // buff hint widget
        buffHintWidget = new BuffHintWidget(gameRes);
        // Starts hidden and appears only on a buff touch.
        buffHintWidget.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center);
        buffHintWidget.setVisible(false);

        // acYourMove
        acYourMove = new ImageZoomActor(gameRes.getTAR("battle.txt", "turn"));
        // The turn, win and lose banners all sit at the stage centre and stay hidden until show()
        // is called with a duration in seconds.
        acYourMove.setPosition(stage.getWidth() / 2, stage.getHeight() / 2);

        acWin = new ImageZoomActor(gameRes.getTAR("battle.txt", "win"));
        acWin.setPosition(stage.getWidth() / 2, stage.getHeight() / 2);

        acLose = new ImageZoomActor(gameRes.getTAR("battle.txt", "lose"));
        acLose.setPosition(stage.getWidth() / 2, stage.getHeight() / 2);

        // speech
        heroSpeechWidget = new SpeechWidget(
                stage,
                gameRes.getSkin(),
                gameRes.getTAR("battle.txt", "speech"),
                gameRes.getTAR("battle.txt", "speech_up")
        );
        // The hero speech picker starts closed and is opened by tapping the hero.
        heroSpeechWidget.setActive(false);
        heroSpeechWidget.setPosition(stage.getWidth() / 2, 300, Align.center);
        heroSpeechWidget.setListener(new SpeechWidget.IListener() {
            @Override
            public void onClick(SpeechHelper.SpeechTypeEnum speechType) {
                // A chosen phrase closes the picker and tells the controller, so the opponent can
                // hear it. It is also played locally after 0.3 s through persSay with the hero
                // side.
                heroSpeechWidget.setActive(false);
                listener.onSpeech(speechType);
                persSay(0.3f, speechType, true);
            }
        });

        oppSpeechWidget = new SpeechWidget(
                stage,
                gameRes.getSkin(),
                gameRes.getTAR("battle.txt", "speech"),
                gameRes.getTAR("battle.txt", "speech_up")
        );
        oppSpeechWidget.setActive(false);
        // The opponent bubble has no listener: it only displays phrases that arrive through
        // speech() or the greeting.
        oppSpeechWidget.setPosition(stage.getWidth() / 2, stage.getHeight() - 152, Align.center);

        // darkening overlay
        actDark = new DarkAct(skin, stage.getWidth(), stage.getHeight());

        // settings
        imSettings = new Image(gameRes.getTAR("battle.txt", "settings"));
        imSettings.setAlign(Align.center);
        imSettings.setOrigin(Align.center);
        // Half transparent, so the gear button does not hide the scene behind it.
        imSettings.setColor(1.0f, 1.0f, 1.0f, 0.5f);
        imSettings.setPosition(
                stage.getWidth() - imSettings.getWidth() - 10,
                stage.getHeight() - imSettings.getHeight() / 2 - 284
        );
        imSettings.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touching the gear spins it 900 degrees (two and a half turns) over 1.5 s and
                // opens the menu. Returning true claims the touch for this actor.
                imSettings.addAction(Actions.rotateBy(900, 1.5f, Interpolation.pow3));

                menuDlg.showDialog();
                playSound.play(GameRes.SoundType.seDialog);
                return true;
            }
        });

        // dialogs
        conDlg = new UniversalDialog(gameRes)
                .addTitle("Потеря соединения")
                .addDesk("Установите соединение с интернет");

        timerDlg = new UniversalDialog(gameRes);
        timerDlg.addTitle("Пауза");
        // The pause dialog counts down from the value given in oppPause. Its timer callback hides
        // the dialog when it fires, and oppResume can also close it earlier.
        timerDlg.addTimer(new UniversalDialog.IClickListener() {
            @Override
            public void onClick(UniversalDialog universalDialog) {
                universalDialog.hideDialog();
            }
        });
        timerDlg.width(300);

        menuDlg = new UniversalDialog(gameRes)
                .addTitle("Меню")
                .addButton("Сдаться", gameRes.getAcceptBtnStyle(), new UniversalDialog.IClickListener() {
                    @Override
                    public void onClick(UniversalDialog universalDialog) {
                        playSound.play(GameRes.SoundType.seBtnClick);
                        // Surrender is only reported to the controller, which decides how the
                        // battle ends.
                        listener.onSurrender();
                    }
                })
                .addDelimiter()
                .addButton("Назад", gameRes.getStrongBtnStyle(), new UniversalDialog.IClickListener() {
                    @Override
                    public void onClick(UniversalDialog universalDialog) {
                        // "Back" only plays the click sound; the dialog handles its own closing.
                        playSound.play(GameRes.SoundType.seBtnClick);
                    }
                });

        // Only the right swipe is acted on; left, up and down are ignored. The stage follows the
        // detector in the chain so bars and widgets keep getting input while the swipe is watched.
        endThinkMult = new InputMultiplexer(
                new SimpleDirectionGestureDetector(new SimpleDirectionGestureDetector.DirectionListener() {
                    @Override
                    public void onLeft() {

                    }

                    @Override
                    public void onRight() {
                        listener.onRightSlide();
                    }

                    @Override
                    public void onUp() {

                    }

                    @Override
                    public void onDown() {

                    }
                }),
                stage
        );
    }

    @Override
    public void show() {
        // clear
        stage.clear();

        stage.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // The Android back key opens the menu instead of leaving the screen. Returning
                // true consumes every key release at the stage root.
                if (keycode == Input.Keys.BACK) {
                    menuDlg.showDialog();
                    playSound.play(GameRes.SoundType.seDialog);
                }

                return true;
            }
        });

        // Adding order is drawing order, later on top. actDark goes after the background, bars,
        // slots and buffs but before the characters and spellCaster, so a super spell dims the
        // interface while the fighters and the spell stay bright.
        stage.addActor(locAct);
        stage.addActor(apbHeroHp);
        stage.addActor(apbHeroMp);
        stage.addActor(apbOppHp);
        stage.addActor(apbOppMp);
        stage.addActor(actHeroLeftSlot);
        stage.addActor(actHeroRightSlot);
        stage.addActor(actOppLeftSlot);
        stage.addActor(actOppRightSlot);
        stage.addActor(heroBuffsWidget);
        stage.addActor(oppBuffsWidget);
        stage.addActor(actDark);
        stage.addActor(oppAct);
        stage.addActor(heroAct);
        stage.addActor(spellCaster);
        stage.addActor(heroSpot);
        stage.addActor(oppSpot);
        stage.addActor(moveBarAct);
        stage.addActor(throwBarAct);
        stage.addActor(applyCardWidget);

        stage.addActor(actOppFolder);
        stage.addActor(timerDlg);

        stage.addActor(actHeroFolder);
        stage.addActor(actHeroDeckWidget);

        stage.addActor(heroSpeechWidget);
        stage.addActor(oppSpeechWidget);

        // GameHelper places its hint actors above the speech widgets and below the connection
        // dialog.
        gameHelper.addActor(stage);

        stage.addActor(conDlg);
        stage.addActor(buffHintWidget);

        stage.addActor(acYourMove);

        stage.addActor(acWin);
        stage.addActor(acLose);

        // The gear and then the menu go last, so the menu draws over everything and is reachable
        // whatever else is open.
        stage.addActor(imSettings);

        stage.addActor(menuDlg);

        // The stage starts as the input processor. Catching the back key keeps Android from
        // handling it, so the keyUp listener above gets it.
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);
    }

    /**
     * Resets the screen for a new fight: sets the location and both characters, clears every
     * widget, closes every dialog, fills all four bars to 100 and starts the idle animations. It
     * can run on the same instance for each battle.
     */
    @Override
    public void load(String heroName, Personage.PersTypeEnum heroPersType, List<SpellHelper.SpellTypeEnum> heroCards, String oppName, Personage.PersTypeEnum oppPersType, List<SpellHelper.SpellTypeEnum> oppCards, Location.LocType locType, boolean firstMoveSide, Boolean fOppBot) {
        this.heroPersType = heroPersType;
        this.oppPersType = oppPersType;

        locAct.load(locType, 1, false);
        heroAct.setPers(heroPersType, 1, false);
        oppAct.setPers(oppPersType, 1, false);

        // The right slot of each side shows that side's character type.
        actHeroRightSlot.setItem(heroPersType);
        actOppRightSlot.setItem(oppPersType);

        // init
        acWin.init();
        acLose.init();
        acYourMove.init();
        spellCaster.init();
        heroBuffsWidget.init();
        oppBuffsWidget.init();
        actHeroFolder.init();
        actHeroDeckWidget.init();
        // Lifts any darkening left over from a super spell in an earlier battle.
        actDark.endDark();
        menuDlg.hideDialog();
        conDlg.hideDialog();
        timerDlg.hideDialog();

        // Both sides start at 100 HP and 100 MP; later values arrive through setHpMp(Diff,
        // boolean).
        setHpMp(100, 100, true);
        setHpMp(100, 100, false);

        locAct.start("idle");
        oppAct.start(PersActor.PersAnimEnum.paeIdle);
        heroAct.start(PersActor.PersAnimEnum.paeIdle);
    }

    /**
     * Deals the hero's starting cards, plays the start sound and schedules the pre-fight threats.
     */
    @Override
    public void startBattle(Personage.PersTypeEnum heroPersType, Personage.PersTypeEnum oppPersType, List<SpellHelper.SpellTypeEnum> heroCards) {
        actHeroDeckWidget.addCards(heroCards);

        playSound.play(GameRes.SoundType.seGameStart);
        persGreeting();
    }

    @Override
    public void castPhrase(Runnable task) {
        // The phrase is voiced by the hero's character type, and task is passed along to the sound
        // player.
        playSound.playCastPhrase(heroPersType, task);
    }

    @Override
    public void fadeMusic() {
        playSound.fadeMusic();
    }

    @Override
    public void restoreMusic() {
        playSound.restoreMusic();
    }

    /**
     * Stops both bars, hides their hints and cancels any spell being prepared.
     */
    @Override
    public void moveFinish() {
        moveBarFinish();
        spellCaster.stopPrepare();
    }

    /**
     * Closes the current move, stops the music, fades both buff rows out over 0.6 s and shows the
     * win or lose banner for 5 s with its sound.
     */
    @Override
    public void finishBattle(boolean fWin) {
        moveFinish();

        playSound.stopMusic();
        fadeOutBuffs(0.6f);

        if (fWin) {
            showWin();
        } else {
            showLose();
        }
    }

    private void showLose() {
        acLose.show(5);
        playSound.play(GameRes.SoundType.seDefeat);
    }

    private void showWin() {
        acWin.show(5);
        playSound.play(GameRes.SoundType.seVictory);
    }

    /**
     * Stops both character animations and removes any shields the spell engine still shows.
     */
    @Override
    public void clearBattle() {
        heroAct.stop();
        oppAct.stop();

        spellCaster.clearShields();
    }

    /**
     * Runs on libGDX Timer after startDelay seconds, so callers can stagger lines. fHero picks the
     * character, the voice type and the bubble together, so a phrase always plays on the side that
     * speaks it.
     */
    private void persSay(float startDelay, final SpeechHelper.SpeechTypeEnum speechType, final boolean fHero) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                (fHero ? heroAct : oppAct).anim(PersActor.PersAnimEnum.paeCast2);
                playSound.playSpeech(
                        fHero ? heroPersType : oppPersType,
                        speechType
                );
                (fHero ? heroSpeechWidget : oppSpeechWidget).say(speechType);
            }
        }, startDelay);
    }

    /**
     * The opponent speaks at 2 s and the hero at 5 s. Example: with r = 1 the opponent says
     * seThreat1; with equal types the hero keeps r = 1 and says seThreat2, but with different
     * types r is drawn again and the hero may also say seThreat1.
     */
    private void persGreeting() {
        // nextInt(2) + 1 gives 1 or 2 with equal chance.
        int r = random.nextInt(2) + 1;
        persSay(
                2,
                r == 1 ? SpeechHelper.SpeechTypeEnum.seThreat1 : SpeechHelper.SpeechTypeEnum.seThreat2,
                false
        );

        // same personage type keeps r so both sides say different threats
        if (heroPersType != oppPersType) {
            r = random.nextInt(2) + 1;
        }
        persSay(
                5,
                r == 1 ? SpeechHelper.SpeechTypeEnum.seThreat2 : SpeechHelper.SpeechTypeEnum.seThreat1,
                true
        );
    }

    @Override
    public void showYourMove() {
        // The turn banner stays for 1.5 s.
        acYourMove.show(1.5f);
        playSound.play(GameRes.SoundType.seYourMove);
    }

    @Override
    public void collapseDeck() {
        // Collapsing goes through the folder, whose listener forwards the state to the deck
        // widget.
        actHeroFolder.setEnabled(false);
    }

    @Override
    public void setCardsEnabled(List<SpellHelper.SpellTypeEnum> enabledCards) {
        // Only the listed spell cards stay usable in the hero's deck.
        actHeroDeckWidget.setCardsEnabled(enabledCards);
    }

    @Override
    public void expandDeck() {
        actHeroFolder.setEnabled(true);
    }

    @Override
    public void addCard(SpellHelper.SpellTypeEnum spellCard) {
        actHeroDeckWidget.addCard(spellCard);
        playSound.play(GameRes.SoundType.sePaper);
    }

    /**
     * Writes raw values into one side's pair of bars; fHero picks the bottom or the top pair.
     */
    private void setHpMp(int hp, int mp, boolean fHero) {
        if (fHero) {
            apbHeroHp.setValue(hp);
            apbHeroMp.setValue(mp);
        } else {
            apbOppHp.setValue(hp);
            apbOppMp.setValue(mp);
        }
    }

    /**
     * Ends both the think/voice bar and the throw bar and hides the voice and hand-move hints.
     * Each cast path calls this first, so no bar keeps running under a spell.
     */
    @Override
    public void moveBarFinish() {
        moveBarAct.finish();
        throwBarAct.finish();

        gameHelper.hideVoiceHint();
        gameHelper.hideHandMoveHint();
    }

    /**
     * Bars are closed before the spell engine starts its preparation on the chosen side.
     */
    @Override
    public void prepareCast(SpellHelper.SpellTypeEnum spellType, boolean fHero) {
        moveBarFinish();

        spellCaster.prepareCast(spellType, fHero);
    }

    @Override
    public void prepareFinish() {
        // Ends the preparation phase started by prepareCast.
        spellCaster.finishPrepare();
    }

    @Override
    public void persAnimCast(SpellHelper.SpellTypeEnum spellType, boolean fHero) {
        // Spells with a prepare phase use the first cast animation and instant ones use the
        // second; the rule is the same for both sides.
        if (fHero) {
            if (SpellHelper.havePrepare(spellType))
                heroAct.anim(PersActor.PersAnimEnum.paeCast1);
            else
                heroAct.anim(PersActor.PersAnimEnum.paeCast2);
        } else {
            if (SpellHelper.havePrepare(spellType))
                oppAct.anim(PersActor.PersAnimEnum.paeCast1);
            else
                oppAct.anim(PersActor.PersAnimEnum.paeCast2);
        }
    }

    /**
     * fSelf means the effect came from the character's own spell, shown as joy with a laugh. A hit
     * from the other side animates damage with a pain sound only when no shield is up, so a
     * shielded hit gives no reaction here.
     */
    @Override
    public void persDmg(boolean fKill, boolean fSelf, boolean fShieldEnabled, boolean fHero) {
        final PersActor persActor;
        final Personage.PersTypeEnum persType;

        if (fHero)
            persType = heroPersType;
        else
            persType = oppPersType;

        if (fHero)
            persActor = heroAct;
        else
            persActor = oppAct;

        if (fSelf) {
            persActor.anim(PersActor.PersAnimEnum.paeJoy);

            playSound.playSpeech(persType, SpeechHelper.SpeechTypeEnum.seLaughter1);
        } else {
            if (!fShieldEnabled) {
                persActor.anim(PersActor.PersAnimEnum.paeDmg2);

                playSound.playSpeech(persType, SpeechHelper.SpeechTypeEnum.sePain1);
            }
        }
    }

    @Override
    public void persWin(boolean fHero) {
        // Disabling the hero folder collapses the deck, so no cards can be played after the fight
        // ends.
        actHeroFolder.setEnabled(false);

        if (fHero) {
            heroAct.start(PersActor.PersAnimEnum.paeJoy);
            playSound.playSpeech(heroPersType, SpeechHelper.SpeechTypeEnum.seVictory1);

            // The loser plays its death animation while the winner starts the joy animation.
            oppAct.anim(PersActor.PersAnimEnum.paeDeath);
        } else {
            heroAct.anim(PersActor.PersAnimEnum.paeDeath);
            playSound.playSpeech(heroPersType, SpeechHelper.SpeechTypeEnum.seLose1);

            oppAct.start(PersActor.PersAnimEnum.paeJoy);
        }
    }

    @Override
    public void locBoom(boolean fHero) {
        // stub
    }

    /**
     * Super spells first darken the scene, fade out the buffs and play the dark sound, then cast
     * after 1.3 s so the darkening can play first. The onFinish callback in the constructor undoes
     * the darkening. Other spells cast immediately.
     */
    @Override
    public void spellCast(final SpellHelper.SpellTypeEnum spellType, final int power, final int strike, final boolean fHero) {
        moveBarFinish();

        if (SpellHelper.isSuperSpell(spellType)) {
            final float DARK_ANIM_INTERVAL = 1.3f;

            actDark.begDark();
            fadeOutBuffs(0.6f);

            playSound.play(GameRes.SoundType.seDark);

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    spellCaster.spellCast(spellType, strike, fHero);
                }
            }, DARK_ANIM_INTERVAL);
        } else {
            spellCaster.spellCast(spellType, strike, fHero);
        }
    }

    @Override
    public void oppUseCard(SpellHelper.SpellTypeEnum spellType) {
        // Shows the opponent's played card in the top-centre widget.
        applyCardWidget.useCard(spellType);
    }

    @Override
    public void useCard(SpellHelper.SpellTypeEnum spellType) {
        // Puts input back on the stage, ending the swipe phase started by startMoveBarThink,
        // before the card leaves the deck.
        Gdx.input.setInputProcessor(stage);
        moveBarFinish();
        actHeroDeckWidget.useCard(spellType);

        // steNone plays no success voice.
        if (spellType != SpellHelper.SpellTypeEnum.steNone)
            gameHelper.voiceSuccess();
    }

    @Override
    public void showFailCast() {
        // Also restores stage input and cancels the preparation, so a failed cast leaves no spell
        // in progress.
        Gdx.input.setInputProcessor(stage);
        spellCaster.finishPrepare();
    }

    @Override
    public void speech(SpeechHelper.SpeechTypeEnum speechType, boolean fHero) {
        // A delay of 0 starts the phrase on the next Timer tick.
        persSay(0, speechType, fHero);
    }

    @Override
    public void oppPause(int duration) {
        // Duration arrives in milliseconds and is cut to whole seconds by integer division, e.g.
        // 15500 becomes 15, and 999 becomes 0.
        timerDlg.setTimer(duration / 1000);
        timerDlg.showDialog();
        playSound.play(GameRes.SoundType.seDialog);
    }

    @Override
    public void oppResume() {
        timerDlg.hideDialog();
    }

    @Override
    public void startMoveBarThink(int timeOut) {
        // While thinking, a right swipe reaches onRightSlide. Input stays on the multiplexer until
        // useCard, showFailCast or show() sets the stage again.
        Gdx.input.setInputProcessor(endThinkMult);
        moveBarAct.startThink(timeOut);
    }

    @Override
    public void moveBarGoToVoice() {
        moveBarAct.goToVoice();
    }

    @Override
    public void startMoveBarVoice(int timeOut) {
        moveBarAct.startVoice(timeOut);
    }

    @Override
    public void startThrowBar(int timeOut) {
        // Starts the throw bar with its timeout and shows the hand-move hint; moveBarFinish hides
        // the hint again.
        throwBarAct.start(timeOut);

        gameHelper.showHandMoveHint();
    }

    @Override
    public void cancelMove() {
        // Stops both bars but, unlike moveBarFinish, leaves the voice and hand-move hints as they
        // are.
        moveBarAct.finish();
        throwBarAct.finish();
    }

    @Override
    public void addBuff(Buff buff, boolean fHero) {
        (fHero ? heroBuffsWidget : oppBuffsWidget).addBuff(buff);
    }

    @Override
    public void onChangeBuff(Buff buff, boolean fBoom, boolean fValue, boolean fMove, boolean fHero) {
        (fHero ? heroBuffsWidget : oppBuffsWidget).changeBuff(buff, fBoom, fValue, fMove);
    }

    @Override
    public void onRemoveBuff(Buff buff, boolean fHero) {
        (fHero ? heroBuffsWidget : oppBuffsWidget).removeBuff(buff);
    }

    @Override
    public void onSetBuffs(List<Buff> buffs, boolean fHero) {
        (fHero ? heroBuffsWidget : oppBuffsWidget).setBuffs(buffs);
    }

    /**
     * MP hits are blue, damage and critical damage are red, and heals, critical heals and any
     * other type are green. It is public static so callers outside this screen can colour hits the
     * same way.
     */
    public static Color getHitColor(Hit.HitType hitType) {
        Color color;

        switch (hitType) {
            case htMp:
                color = Color.BLUE;
                break;
            case htHeal:
                color = Color.GREEN;
                break;
            case htHealCrit:
                color = Color.GREEN;
                break;
            case htDmg:
                color = Color.RED;
                break;
            case htDmgCrit:
                color = Color.RED;
                break;
            default:
                color = Color.GREEN;
        }

        return color;
    }

    /**
     * Both buff rows fade together so they stay in step during super spells and the end of the
     * battle.
     */
    private void fadeOutBuffs(float duration) {
        heroBuffsWidget.fadeOut(duration);
        oppBuffsWidget.fadeOut(duration);
    }

    private void fadeInBuffs(float duration) {
        heroBuffsWidget.fadeIn(duration);
        oppBuffsWidget.fadeIn(duration);
    }

    /**
     * Shows the hit text over the target side in its colour. Critical damage or healing also
     * shakes the stage camera.
     */
    @Override
    public void animHit(boolean fHero, Hit.HitType hitType, Diff diff) {
        (fHero ? heroSpot : oppSpot).start(Hit.getString(hitType, diff), getHitColor(hitType));

        if (hitType == Hit.HitType.htDmgCrit || hitType == Hit.HitType.htHealCrit)
            screenShaker.start(30, 0.95f, 10);
    }

    @Override
    public void disconnect() {
        // Opens the connection-lost dialog with the dialog sound; reconnect() closes it.
        conDlg.showDialog();
        playSound.play(GameRes.SoundType.seDialog);
    }

    @Override
    public void reconnect() {
        conDlg.hideDialog();
    }

    @Override
    public void setHpMp(Diff diff, boolean fHero) {
        // Diff carries absolute HP and MP values, which are written straight into the bars.
        setHpMp(diff.HP, diff.MP, fHero);
    }

    @Override
    public boolean isShieldEnabled(boolean fHero) {
        // Shield state lives in SpellCaster, which persDmg callers can consult before reacting to
        // a hit.
        return spellCaster.isShieldEnabled(fHero);
    }

    @Override
    public void shieldDestroy(boolean fHero) {
        spellCaster.setShieldDisable(fHero);
    }

    /**
     * Clears the screen, lets the shaker move the stage camera, then updates and draws the stage,
     * so the shake offset applies to this frame.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        screenShaker.update(delta);

        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // false leaves the camera position unchanged on resize, so the screen shaker keeps control
        // of it.
        stage.getViewport().update(width, height, false);
    }

    @Override
    public void dispose() {
        // Frees the stage and the actors that own disposable resources.
        stage.dispose();
        locAct.dispose();
        heroAct.dispose();
        oppAct.dispose();
        actDark.dispose();
    }

    @Override
    public void pause() {
        // Application pause and resume are passed straight to the controller.
        listener.onPause();
    }

    @Override
    public void resume() {
        listener.onResume();
    }

    @Override
    public void hide() {
        // Stops the location animation and detaches input, so the stage gets no events while
        // another screen is active.
        locAct.stop();
        Gdx.input.setInputProcessor(null);
    }
}
