/*
 * Game core: a libGDX screen manager that builds every screen and controller, routes their UI
 * callbacks to each other, to storage and to the network, and acts as the single listener for
 * network, voice and hand-motion events. create shows the splash screen and starts resource
 * loading. When the splash reports that loading finished, onResLoaded builds the remaining screens
 * and controllers and tries to connect. The server handshake then runs through onVer, onReg when
 * no user id is stored, and onLogin, which opens the room screen. Most callbacks re-post their
 * work with Gdx.app.postRunnable so that screen and AppCtrl changes run on the render thread.
 */
package com.zennovel.magicwand;

import Common.Locations.Location;
import Common.Spells.Buff;
import Common.Spells.Diff;
import Common.Spells.SpeechHelper;
import Common.Spells.SpellHelper;
import Common.UserPersonage.LobbyHelper;
import Common.UserPersonage.Personage;
import Common.UserPersonage.UserPers;

import Controllers.AppCtrl;
import Controllers.LobbyCtrl;

import Model.IStorage;
import Model.Storage;

import Netty.INet;
import Netty.INetListener;

import Resources.GameRes;

import Screens.BattleScreen;
import Screens.FriendsScreen;
import Screens.FriendsSearchScreen;
import Screens.Lobby2Screen;
import Screens.PersProfileScreen;
import Screens.PersSelectScreen;
import Screens.RoomScreen;
import Screens.ScreensManager;
import Screens.SettingsScreen;
import Screens.SpellBookScreen;
import Screens.SplashScreen;

import Utils.CommonDialogs;
import Utils.FormatHelper;
import Utils.IAnalytics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import device.HandMotionRecognizer;
import device.IHandMotionRecognizer;
import device.ILocManager;
import device.IVoiceRecognizer;
import device.PlaySound;
import device.VoiceRecognizer;

import java.util.List;

/**
 * The game implements the three listener interfaces itself; the getters below return this so the
 * launcher can register it with each source.
 */
public class GdxGame extends ScreensManager implements INetListener, VoiceRecognizer.IListener, HandMotionRecognizer.IListener {
    private IAnalytics iAnalytics;
    private INet iNet = null;
    private IVoiceRecognizer iVoiceRecognizer = null;
    private IHandMotionRecognizer iHandMotionRecognizer = null;
    private IStorage storage = null;

    /**
     * Created in create before the first setScreen. The screen-change listener set in the
     * constructor uses it for every screen except the splash.
     */
    private PlaySound playSound;

    private FriendsScreen friendsScreen;
    private FriendsSearchScreen friendsSearchScreen;
    private RoomScreen roomScreen;
    private AppCtrl appCtrl;
    private LobbyCtrl lobbyCtrl;

    private Lobby2Screen lobby2Screen;
    private PersSelectScreen persSelectScreen;
    private SpellBookScreen spellBookScreen;
    private BattleScreen battleScreen;

    private PersProfileScreen persProfileScreen;
    private SettingsScreen settingsScreen;
    private CommonDialogs commonDialogs;

    private SplashScreen splashScreen;
    private GameRes gameRes;

    public void setiAnalytics(IAnalytics iAnalytics)
    {
        this.iAnalytics = iAnalytics;
    }

    public  INetListener getiNetListener() {
        return this;
    }

    public  VoiceRecognizer.IListener getiVoiceRecognizerListener() {
        return this;
    }

    public  HandMotionRecognizer.IListener getHandMotionChange() {
        return this;
    }

    private ILocManager iLocManager = null;

    public void setLocManager(ILocManager iLocManager)
    {
        this.iLocManager = iLocManager;
    }

    public void setiNet(INet iNet){
        this.iNet = iNet;
    }

    public void setiVoiceRecognizer(IVoiceRecognizer iVoiceRecognizer){
        this.iVoiceRecognizer = iVoiceRecognizer;
    }

    public void setiHandMotionRecognizer(IHandMotionRecognizer iHandMotionRecognizer){
        this.iHandMotionRecognizer = iHandMotionRecognizer;
    }

    public void setStorage(IStorage storage){
        this.storage = storage;
    }

    public GdxGame() {

        // Picks music on every screen switch. The splash plays nothing, the spell book and battle
        // screens get their own tracks, and any other screen, for example lobby2Screen or
        // friendsScreen, gets the room music.
        this.setListener(new ScreensManager.IListener() {
            @Override
            public void onChange(Screen screen) {
                if(screen != splashScreen)
                    if(screen == spellBookScreen)
                        playSound.playMusic(GameRes.MusicTypeEnum.meSpellBook);
                    else if(screen == battleScreen) {
                        playSound.playMusic(GameRes.MusicTypeEnum.meBattle);
                    }
                    else
                        playSound.playMusic(GameRes.MusicTypeEnum.meRoom);
            }

            @Override
            public void onPause(Screen screen) {
            }

            @Override
            public void onResume(Screen screen) {

            }
        });
    }

    private void tryConnect(){
        if(getApp().isIneternetConnected()) {
            getApp().connect();
        }
        else
            splashScreen.showConnectDialog("Нет подключение к интернет\nУстановите соединение.");
    }

    @Override
    public void create () {
        // If the expansion file cannot be found, the splash shows a dialog asking the user to
        // reinstall the game.
        gameRes = new GameRes(new GameRes.IListener() {
            @Override
            public void onExpansionError() {
                splashScreen.showVersionDialog( String.format("Не найден файл обновления !\n\n" +
                        "Удалите игру и установите снова."));
            }
        });

        playSound = new PlaySound();

        splashScreen = new SplashScreen(gameRes);
        // The splash shows the same stored version number that onVer later compares with the
        // server's version.
        splashScreen.setVersion("Версия клиента " + FormatHelper.formatVersion(storage.getVersion()));

        splashScreen.setiListener(new SplashScreen.IListener() {
            @Override
            public void onLoad() {
                // Sounds are handed to PlaySound only once resources have loaded; every other
                // screen and controller is built after this, in onResLoaded.
                playSound.setGetSound(gameRes.getIGetSound());

                onResLoaded();
            }

            @Override
            public void onConnect() {
                tryConnect();
            }

            @Override
            public void onExit() {
                getApp().exit();
            }
        });

        setScreen(splashScreen);

        // These callbacks use persSelectScreen and roomScreen, which stay null until onResLoaded
        // has run, so personage data must only arrive after resources have loaded.
        storage.setListener(new Storage.IListener() {
            @Override
            public void onPlayerList() {
            }

            @Override
            public void onPersLoad() {
                persSelectScreen.setPers(storage.getPersProfileList());
            }

            @Override
            public void onPersId() {
                roomScreen.setPersType(storage.getSelPersType());
                persSelectScreen.setPersId(storage.getSelPersId());
            }
        });

        // Loading starts last, after the splash is current and its listener is attached, because
        // the splash's onLoad callback is what continues startup.
        gameRes.load();
    }

    /**
     * The listeners below read screen fields when they fire, not when they are created. That is
     * why a listener can refer to a screen built further down, such as friendsSearchScreen,
     * roomScreen, spellBookScreen or lobbyCtrl.
     */
    private void onResLoaded() {
        lobby2Screen = new Lobby2Screen(gameRes);

        friendsScreen = new FriendsScreen(gameRes, playSound);
        friendsScreen.setListener(new FriendsScreen.IListener() {
            @Override
            public void onClickCall(int id) {

            }

            @Override
            public void onClickAdd() {
                setScreen(friendsSearchScreen);
            }

            @Override
            public void onBack() {
                setScreen(roomScreen);
            }
        });

        friendsSearchScreen = new FriendsSearchScreen(gameRes, playSound);
        friendsSearchScreen.setListener(new FriendsSearchScreen.IListener() {
            @Override
            public void onClickAdd(int id) {

            }

            @Override
            public void onClickFind(String query) {

            }

            @Override
            public void onBack() {
                setScreen(friendsScreen);
            }
        });

        battleScreen = new BattleScreen(gameRes, playSound);

        commonDialogs = new CommonDialogs(gameRes);
        // AppCtrl receives the battle screen, network, recognizers, storage and dialogs; every
        // battle event from the server is forwarded to it by the callbacks at the end of this
        // class.
        appCtrl = new AppCtrl(storage, iNet, iVoiceRecognizer, iHandMotionRecognizer, battleScreen, playSound, commonDialogs);
        appCtrl.setListener(new AppCtrl.IListener() {
            @Override
            public void onFinishGame(boolean win) {
                // Whether the game was won or lost, the player returns to the room; the win flag
                // is not used here.
                setScreen(roomScreen);
            }

            @Override
            public void onSurrender() {
            }
        });

        roomScreen = new RoomScreen(gameRes);
        roomScreen.setListener(new RoomScreen.IListener() {
            @Override
            public void onStory() {
                getApp().startVideoActivity();
            }

            @Override
            public void onPlay() {
                iVoiceRecognizer.fakeRecognize();
                playSound.play(GameRes.SoundType.seScreenChange);

                // lobbyCtrl is created further down in this method, but it exists by the time the
                // user can press play.
                lobbyCtrl.show();
            }

            @Override
            public void onPers() {
                persSelectScreen.setPersId(storage.getSelPersId());
                setScreen(persSelectScreen);
            }

            @Override
            public void onSpellBook() {
                // The spell book is refreshed from storage on each opening: the available spells,
                // the selected personage's type, and that personage's saved spells.
                spellBookScreen.setAvailableSpells(storage.getAvaSpells());
                spellBookScreen.setPersType(storage.getSelPersType());
                spellBookScreen.setSelectedSpells(storage.getPersSpells(storage.getSelPersId()));
                setScreen(spellBookScreen);
            }

            @Override
            public void onAward() {

            }

            @Override
            public void onExit() {
                getApp().exit();
            }

            @Override
            public void onFriends() {
                setScreen(friendsScreen);
            }

            @Override
            public void onSpeech(Personage.PersTypeEnum persType, SpeechHelper.SpeechTypeEnum speechType) {
                playSound.playSpeech(persType, speechType);
            }

            @Override
            public void onSound(GameRes.SoundType sound) {
                playSound.play(sound);
            }
        });

        persSelectScreen = new PersSelectScreen(gameRes);
        persSelectScreen.setListener(new PersSelectScreen.IListener() {
            @Override
            public void onSelect(String persId) {
                playSound.play(GameRes.SoundType.seBtnClick);

                // Stores the selection before returning, so later lobby and spell-book actions use
                // this personage id.
                storage.setSelPersId(persId);
                setScreen(roomScreen);
            }

            @Override
            public void onInfo(String persId) {
                playSound.play(GameRes.SoundType.seBtnClick);

                // The profile shows the type of the personage that was tapped, which need not be
                // the selected one.
                persProfileScreen.setPersType(storage.getPersProfile(persId).persType);
        setScreen(persProfileScreen);
            }

            @Override
            public void onBack() {
                setScreen(roomScreen);
            }
        });

        persProfileScreen = new PersProfileScreen(gameRes);
        persProfileScreen.setListener(new PersProfileScreen.IListener() {
            @Override
            public void onBack() {
                playSound.play(GameRes.SoundType.seBtnClick);
                setScreen(persSelectScreen);
            }

            @Override
            public void onPlaySpeech(Personage.PersTypeEnum persType, SpeechHelper.SpeechTypeEnum speechType) {
                playSound.playSpeech(persType, speechType);
            }

            @Override
            public void onStopSpeech() {
                playSound.stopSpeech();
            }
        });

        spellBookScreen = new SpellBookScreen(gameRes);
        spellBookScreen.setListener(new SpellBookScreen.IListener() {
            @Override
            public void onSubmit() {
                // Saves the chosen spells locally and sends the same list to the server under the
                // selected personage id, then returns to the room.
                storage.setPersSpells(storage.getSelPersId(), spellBookScreen.getSelectedSpells());
                iNet.sendSetPersSpells(storage.getSelPersId(), spellBookScreen.getSelectedSpells());
                setScreen(roomScreen);
            }

            @Override
            public void onSound(GameRes.SoundType sound) {
                playSound.play(sound);
            }
        });

        lobbyCtrl = new LobbyCtrl();

        // Every game request from the lobby is sent with the currently selected personage id from
        // storage.
        lobbyCtrl.setLobby2Screen(lobby2Screen);
        lobbyCtrl.setListener(new LobbyCtrl.IListener() {
            @Override
            public void onScreen() {
                setScreen(lobby2Screen);
            }

            @Override
            public void onUpdateRequest() {
                iNet.getLobby();
            }

            @Override
            public void onCreateGame() {
                iNet.createGame(storage.getSelPersId());
            }

            @Override
            public void onCancelGame() {
                iNet.cancelGame();
            }

            @Override
            public void onJoinGame(String userId, String persId) {
                iNet.joinGame(storage.getSelPersId(), userId, persId);
            }

            @Override
            public void onBack() {
                setScreen(roomScreen);
            }

            @Override
            public void onSound(GameRes.SoundType sound) {
                playSound.play(sound);
            }
        });

        // The connection attempt comes last, after every screen and appCtrl exist, because
        // callbacks such as onLogin and onFoundGame use them.
        tryConnect();
    }

    //INetListener
    @Override
    public void onVer(int ver) {
        // When the server's version equals the stored client version, a client with no stored user
        // id registers and one with a stored id logs in with the last known location. Otherwise a
        // dialog shows both versions, for example a stored 5 against a server 6, and the handshake
        // stops there.
        if (storage.getVersion() == ver) {
            if (storage.getUserId() == null) {
                iNet.reg();
            } else {
                iNet.setUserId(storage.getUserId());
                iNet.login(iLocManager.getLastLat(), iLocManager.getLastLon());
            }
        } else
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    splashScreen.showVersionDialog(
                            String.format("Ваш клиент игры устарел !\n\nВаша версия %s, а для игры требуется версия %s.\n\nОбновите приложение.",
                                    FormatHelper.formatVersion(storage.getVersion()),
                                    FormatHelper.formatVersion(ver)));
                }
            });
    }

    @Override
    public void onReg(String uid) {
        // The new id is stored first, so this login and later launches take the onVer login path
        // instead of registering again.
        storage.setUserId(uid);
        iNet.setUserId(storage.getUserId());
        iNet.login(iLocManager.getLastLat(), iLocManager.getLastLon());
    }

    @Override
    public void onLogin(boolean isOk, final UserPers userPers) {
        // On success, storage and the screen switch run on the render thread. On failure, storage
        // is cleared and a new registration starts, which leads back to onReg and another login.
        if (isOk) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    storage.setUserPers(userPers);
                    lobbyCtrl.setUserId(storage.getUserId());

                    setScreen(roomScreen);
                }
            });
        } else {
            storage.clear();
            iNet.reg();
        }
    }

    @Override
    public void onDisconnect() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // AppCtrl receives the current stage and screen name, so it can handle the
                // disconnect for whatever screen is showing.
                appCtrl.disconnect(getStage(), getScreenName());
            }
        });
    }

    @Override
    public void onReconnect() {
        // Tells the server whether the player was in a battle, judged by the current screen name
        // being "Battle"; getScreenName must not return null here. The network call runs directly,
        // and only the UI part is posted.
        iNet.reconnect(getScreenName().equals("Battle"));

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                appCtrl.reconnect(getScreenName());
            }
        });
    }

    @Override
    public void onProposeGameRequest(String oppId, String oppName) {

    }

    @Override
    public void onProposeGameResponse(String oppId, String oppName, boolean isAccepted) {

    }

    @Override
    public void onLobby(final LobbyHelper.LobbyLines lobbyLines) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                lobbyCtrl.updLobby(lobbyLines);
            }
        });
    }

    @Override
    public void onFoundGame(final String heroName, final Personage.PersTypeEnum heroPersType, final List<SpellHelper.SpellTypeEnum> heroSpells, final String oppName, final Personage.PersTypeEnum oppPersType, final List<SpellHelper.SpellTypeEnum> oppSpells, final Location.LocType locType, final boolean heroFirstMove, final Boolean fOppBot) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The room music stops first. Switching to battleScreen then fires the
                // constructor's listener, which starts the battle music.
                playSound.stopMusic();

                // The battle is loaded into AppCtrl before the switch, so the battle screen has
                // its data when it is shown.
                appCtrl.battleLoad(heroName, heroPersType, heroSpells,
                        oppName, oppPersType, oppSpells,
                        locType, heroFirstMove, fOppBot);
                setScreen(battleScreen);
            }
        });
    }

    @Override
    public void onGameStart(final Personage.PersTypeEnum heroPersType, final Personage.PersTypeEnum oppPersType, final List<SpellHelper.SpellTypeEnum> cards,final boolean heroMove,
    final boolean isOppInConnection) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                appCtrl.startGame(heroPersType, oppPersType, cards, heroMove, isOppInConnection);
            }
        });
    }

    @Override
    public void onMoveReady() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                appCtrl.moveReady();
            }
        });
    }

    @Override
    public void onMoveStart(final int moveIndex, final Diff mover, final Diff victim, final List<Buff> moverBuffs, final List<Buff> victimBuffs, final SpellHelper.SpellTypeEnum spellCard, final float[] rnd) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                appCtrl.moveStart(moveIndex, mover, victim, moverBuffs, victimBuffs,
                        spellCard, rnd);
            }
        });
    }

    @Override
    public void onPrepareSpell(final SpellHelper.SpellTypeEnum spellType) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Network-driven prepare, spell and speech calls pass false to AppCtrl.
                appCtrl.prepare(spellType, false);
            }
        });
    }

    @Override
    public void onSpell(final SpellHelper.SpellTypeEnum spellType, final int power) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                appCtrl.spell(spellType, power, false);
            }
        });
    }

    @Override
    public void onGameFinish(final boolean isWin) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                appCtrl.finishGame(isWin);
            }
        });
    }

    @Override
    public void onSpeech(final SpeechHelper.SpeechTypeEnum speechType) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                appCtrl.speech(speechType, false);
            }
        });
    }

    @Override
    public void onPause(final int duration) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                appCtrl.pause(duration);
            }
        });
    }

    @Override
    public void onResume() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                appCtrl.resume();
            }
        });
    }

    @Override
    public void onSync(final int moveIndex, final Diff mover, final Diff victim, final List<Buff> moverBuffs,
    final List<Buff> victimBuffs, final List<SpellHelper.SpellTypeEnum> cards) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                appCtrl.sync(moveIndex, mover, victim, moverBuffs, victimBuffs, cards);
            }
        });
    }

    //VoiceRecognizer IListener
    @Override
    public void onRecogReady() {

    }

    @Override
    public void onCommand(final String command) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Recognized voice commands go to AppCtrl on the render thread.
                appCtrl.voiceCmd(command);
            }
        });
    }

    //HandMotionRecognizer IListener
    @Override
    public void onHandMotionEvent(String name, final long duration) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Only the motion duration reaches AppCtrl; the motion name is not passed on.
                appCtrl.handMotion(duration);
            }
        });
    }
}
