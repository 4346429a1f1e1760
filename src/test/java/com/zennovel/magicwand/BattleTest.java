/*
 * End-to-end battle tests on the launched game, driven through host (gestures, taps, speech,
 * screen dumps) and servers (decks, packets received, battle state). Each battle test first enters
 * the room, which records this user's id in me. It may then fix both decks to fire balls before
 * joining a bot line, or else creates a game that a second client joins. Packet checks are
 * substring matches on the strings servers.received() returns, keeping only those that begin with
 * me and a space. Reflection through field() reaches private game objects and library internals,
 * such as Timer tasks and Pool free lists, for state that no screen shows.
 */
package com.zennovel.magicwand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import Common.Spells.Buff;
import Common.Spells.SpeechHelper.SpeechTypeEnum;
import Common.Spells.SpellHelper.SpellTypeEnum;
import Common.Spells.SpellMap;
import Controllers.BuffsUpdater;
import Controllers.HitsUpdater;
import Netty.ClientLogic;
import Netty.INet;
import Netty.INetListener;
import Resources.GameRes;
import Resources.ISpellLoader;
import edu.cmu.pocketsphinx.Microphone;
import game.AdvBarAct;
import game.ApplyCardWidget;
import game.BuffAct;
import game.BuffsWidget;
import game.CardActor;
import game.DeckWidget;
import game.HitWidget;
import game.SpellCaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The battle jobs from the room on, as a player uses them: join a bot line, a turn, cast by voice and
 * throw, the opponent's move, taunts, pause, surrender, the end, a lost connection. The opponent is
 * the stand-in's bot or a second client.
 */
public class BattleTest extends LaunchedGame {
    /** The bot thinks 1 s instead of 4 and leaves 2 s between moves, to compare the bars. */
    @BeforeClass
    public static void quickBot() {
        // These are set in @BeforeClass, so they are already in place when each test's @Before
        // launch starts the servers.
        System.setProperty("standin.botThinkMs", "1000");
        System.setProperty("standin.botGapMs", "2000");
    }

    @AfterClass
    public static void usualBot() {
        // Cleared so that test classes run later get the usual bot timing.
        System.clearProperty("standin.botThinkMs");
        System.clearProperty("standin.botGapMs");
    }

    /**
     * This user's id, taken by enterRoom from the first login packet. count, sent and moveIndexOf
     * filter on it.
     */
    private String me;

    @Test
    public void joinBotLineThenTurnVoiceCastThrowAndOpponentMove() {
        enterRoom();
        fireBallsOnly();
        joinBot();
        assertTrue("think bar", host.waitFor(60, this::moveBar));
        // A horizontal drag from x 100 to 600 at y 640, which the next assertion treats as a right
        // swipe.
        host.drag(100, 640, 600, 640);
        assertTrue("a right swipe skips to the voice phase", host.waitFor(5, Microphone::isListening));
        assertTrue(Microphone.hear("шар огня"));
        host.waitSeconds(1);
        host.drag(100, 640, 600, 640);
        assertTrue("prepare step: throw bar", host.waitFor(10, () -> host.show().contains("ThrowBarAct")));
        // The prepare packet for the spoken fire ball must be sent before the throw.
        assertTrue(sent("\"spellType\":\"steFireBall\",\"packetType\":\"iptePrepareSpell\""));
        host.throwHand();
        assertTrue("the throw casts", host.waitFor(5, () -> sent("\"spellType\":\"steFireBall\",\"power\":")));
        // With the trailing comma this matches only a power of exactly 0, not values such as 0.7.
        assertFalse(sent("\"steFireBall\",\"power\":0,"));
        assertFalse("a right swipe after the spoken spell fails nothing", sent("\"steNone\",\"power\":0"));
        assertTrue("the move ends", host.waitFor(20, () -> sent("\"fOppBot\":true,\"packetType\":\"ipteFinishMove\"")));
        // n is the moveIndex of our last finish packet. The bot's move is then n+1 and our next
        // move n+2.
        int n = moveIndexOf("\"fOppBot\":true");
        assertTrue("the bot's move: its card shown", host.waitFor(30, () -> oppCard() != null));
        assertTrue("the bot's cast played through",
                host.waitFor(30, () -> sent("\"moveIndex\":" + (n + 1) + ",\"fOppBot\":false")));
        // Bar index 3 is the opponent's MP. It must equal the server's value while the server is
        // still at move n+1.
        assertTrue("the bot's MP after its cast", host.waitFor(2, () -> barsShowServer(n + 1, 3)));
        assertTrue("the next move begins", host.waitFor(30, () -> servers.battleState(me)[0] == n + 2));
        assertFalse("an updater left repeating for ever", updaterRepeatsForever());
    }

    @Test
    public void wrongPhraseAndMissedThrowFailTheCast() {
        enterRoom();
        fireBallsOnly();
        joinBot();
        assertTrue(host.waitFor(60, this::moveBar));
        host.drag(100, 640, 600, 640);
        assertTrue(host.waitFor(5, Microphone::isListening));
        assertTrue(Microphone.hear("абра кадабра"));
        // A failed cast is sent as steNone with power 0.
        assertTrue("a wrong phrase fails", host.waitFor(10, () -> sent("\"spellType\":\"steNone\",\"power\":0")));
        assertTrue(host.waitFor(5, () -> sent("\"fOppBot\":true,\"packetType\":\"ipteFinishMove\"")));
        int n = moveIndexOf("\"fOppBot\":true");
        // After our move n and the bot's n+1, our own move n+2 must begin with its move bar.
        assertTrue("the next own move", host.waitFor(60, () -> servers.battleState(me)[0] == n + 2 && moveBar()));
        host.drag(100, 640, 600, 640);
        assertTrue(host.waitFor(5, Microphone::isListening));
        assertTrue(Microphone.hear("шар огня"));
        assertTrue(host.waitFor(10, () -> host.show().contains("ThrowBarAct")));
        // The count becomes 2 once the missed throw adds a second failed packet to the one from
        // the wrong phrase.
        assertTrue("no throw in time fails", host.waitFor(6, () -> count("\"steNone\",\"power\":0") == 2));
        assertTrue(host.waitFor(5, () -> sent("\"moveIndex\":" + (n + 2) + ",\"fOppBot\":true")));
        // No fire ball cast was sent at any point in the test.
        assertFalse(sent("\"steFireBall\",\"power\""));
    }

    @Test
    public void opponentsSpellWithoutHitsPlaysThroughWithoutErrors() {
        enterRoom();
        SpellMap purges = new SpellMap();
        purges.set(SpellTypeEnum.stePurge, 5);
        // With only Purge in the bot's deck, the bot's first card shown is Purge.
        servers.setBotDeck(purges);
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Everything printed to stderr during the battle is captured, and the original stream is
        // restored in finally. A trace that passes through onDrawFrame counts as a render-thread
        // error.
        System.setErr(new PrintStream(printed, true));
        try {
            joinBot();
            assertTrue("the bot's Purge", host.waitFor(60, () -> oppCard() == SpellTypeEnum.stePurge));
            // The move index at the moment the bot's card shows. That move's played-through packet
            // is awaited next.
            int n = servers.battleState(me)[0];
            assertTrue("it plays through", host.waitFor(30, () -> sent("\"moveIndex\":" + n + ",\"fOppBot\":false")));
            assertTrue("the next own move", host.waitFor(30, () -> servers.battleState(me)[0] == n + 1 && moveBar()));
        } finally {
            System.setErr(err);
        }
        assertFalse("the render thread threw: " + printed, printed.toString().contains("onDrawFrame"));
    }

    /** The battle's spell caster, on the room's stage: each strike of a flame lands; reused glows keep their steps. */
    @Test
    public void spellActsStrikeEveryTimeAndKeepTheirReusedSteps() throws Exception {
        toRoom();
        // The private battleScreen of the game, then its private spellCaster.
        SpellCaster caster = field(field(host.game(), "battleScreen"), "spellCaster");
        List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        // A proxy listener that records onBoom* and onFinish as the method name followed by the
        // last argument, for example "onBoom0" or "onFinishsteFlame". Every call returns null.
        caster.setListener((SpellCaster.IListener) Proxy.newProxyInstance(SpellCaster.IListener.class.getClassLoader(),
                new Class<?>[] {SpellCaster.IListener.class}, (proxy, m, a) -> {
                    if (m.getName().startsWith("onBoom") || m.getName().equals("onFinish"))
                        heard.add(m.getName() + a[a.length - 1]);
                    return null;
                }));
        // Stage changes and casts are posted to the render thread instead of running on the test
        // thread.
        Gdx.app.postRunnable(() -> host.game().getStage().addActor(caster));
        for (SpellTypeEnum spell : new SpellTypeEnum[] {SpellTypeEnum.steFlame, SpellTypeEnum.steRenew, SpellTypeEnum.steLighting}) {
            heard.clear();
            Gdx.app.postRunnable(() -> caster.spellCast(spell, 2, true));
            assertTrue(spell + ": " + heard, host.waitFor(20, () -> heard.contains("onFinish" + spell)));
            if (spell == SpellTypeEnum.steFlame)
                assertEquals(List.of("onBoom0", "onBoom1", "onFinish" + spell), heard);
        }
        host.waitSeconds(2);
        ISpellLoader spells = field(caster, "spellLoader");
        // Pool keeps its freeObjects private, so the free list is read by reflection.
        java.lang.reflect.Field free = Pool.class.getDeclaredField("freeObjects");
        free.setAccessible(true);
        // Each glow sequence comes from getCastable and is kept for reuse. Every step of a named
        // class must not be in its class's pool free list, compared by identity.
        for (SequenceAction reused : List.<SequenceAction>of(field(spells.getCastable(SpellTypeEnum.steRenew, true), "saGlow"),
                field(spells.getCastable(SpellTypeEnum.steLighting, true), "saBigGlow"),
                field(spells.getCastable(SpellTypeEnum.steLighting, true), "saHeroGlow")))
            for (Action step : reused.getActions())
                if (!step.getClass().isAnonymousClass())
                    assertFalse("a reused step back in its pool", ((Array<Object>) free.get(Pools.get(step.getClass()))).contains(step, true));
    }

    @Test
    public void secondPlayerTauntsPausesFailsThenWeSurrender() throws Exception {
        enterRoom();
        // The second client connects, registers and logs in as soon as it is built.
        Player b = new Player();
        try {
            host.tap("Играть");
            assertTrue(host.waitFor(10, () -> settled("СОЗДАТЬ ИГРУ")));
            host.tap("СОЗДАТЬ ИГРУ");
            assertTrue(host.waitFor(10, () -> sent("ipteCreateGame") && b.heard("onLogin")));
            // Pulls the persId value out of our own create-game packet with a regex.
            String persId = servers.received().stream().filter(j -> j.startsWith(me + " ") && j.contains("ipteCreateGame"))
                    .findFirst().orElseThrow().replaceAll(".*\"persId\":\"([^\"]+)\".*", "$1");
            b.net.joinGame("pers-raven", me, persId);
            assertTrue(host.waitForScreen(10, "Battle"));
            assertTrue(host.waitFor(15, () -> b.heard("onGameStart")));
            // Taunt, once the hero's greeting is over: the hero's phrase wheel, then its cloud.
            assertTrue(host.waitFor(15, () -> at("Угроза", p -> p.y < 640)));
            assertTrue(host.waitFor(5, () -> !at("Угроза", p -> p.y < 640)));
            // Taps that point only while the second label is missing, and retries until the label
            // appears with its centre at y < 640 and x > 500.
            assertTrue(host.waitFor(5, () -> {
                if (host.find("Насмешка") == null) host.tap(350, 235);
                return at("Насмешка", p -> p.y < 640 && p.x > 500);
            }));
            host.tap("Насмешка");
            // heard entries are the method name followed by Arrays.toString of the arguments, so
            // this prefix matches any speech call whose first argument starts with seTaunt.
            assertTrue("our taunt reaches the opponent", host.waitFor(5, () -> b.heard("onSpeech[seTaunt")));
            b.net.speech(SpeechTypeEnum.seTaunt2);
            assertTrue("the opponent's taunt", host.waitFor(5, () -> at("Насмешка", p -> p.y > 900)));
            // Pause: the opponent's with its countdown; ours.
            b.net.pause();
            // A pause shows a 01:00 countdown. The onPause[60000] that B hears is the same 60000
            // ms.
            assertTrue("the opponent's pause", host.waitFor(5, () -> host.find("Пауза") != null && host.show().contains("01:00")));
            assertTrue("its countdown", host.waitFor(5, () -> host.show().contains("00:59")));
            b.net.resume();
            assertTrue("its resume", host.waitFor(5, () -> host.find("Пауза") == null));
            host.pause();
            assertTrue(host.waitFor(5, () -> b.heard("onPause[60000]")));
            host.resume();
            assertTrue(host.waitFor(5, () -> b.heard("onResume")));
            // The opponent's failed cast is shown, not sent back.
            assertTrue(host.waitFor(60, () -> b.moving > 0 && servers.battleState(me)[0] == b.moving));
            long spells = count("ipteSpell");
            b.net.spell(SpellTypeEnum.steNone, 0);
            b.net.finishMove(b.moving, true);
            int n = b.moving;
            assertTrue(host.waitFor(10, () -> servers.battleState(me)[0] == n + 1));
            // Our ipteSpell count is unchanged, so the opponent's failed cast was not sent back.
            assertEquals(spells, count("ipteSpell"));
            // Surrender: back key, menu; the lose banner, then the room.
            host.back();
            assertTrue(host.waitFor(5, () -> host.find("Сдаться") != null));
            host.tap("Сдаться");
            assertTrue(host.waitFor(5, () -> sent("ipteSurrender") && b.heard("onGameFinish[true]")));
            assertTrue("lose banner", host.waitFor(5, () -> host.show().contains("banner lose")));
            assertTrue("back to the room", host.waitForScreen(10, "Room"));
        } finally {
            // B's client is stopped even when an assertion fails.
            b.logic.finish();
        }
    }

    @Test
    public void connectionLostInBattleTakesTheServersSync() {
        enterRoom();
        fireBallsOnly();
        joinBot();
        // The servers drop our connection when the bot casts.
        servers.dropAtBotCast(me);
        assertTrue("connection lost", host.waitFor(60, () -> host.find("Потеря соединения") != null));
        int n = servers.battleState(me)[0];
        assertTrue("reconnected", host.waitFor(10, () -> host.find("Потеря соединения") == null
                && servers.received().stream().anyMatch(j -> j.contains("\"userId\":\"" + me + "\",\"inBattle\":true"))));
        // All four bars, own HP and MP and the opponent's HP and MP, must show the server's values
        // for move n.
        assertTrue("HP and MP from the server's sync", host.waitFor(3, () -> barsShowServer(n, 0, 1, 2, 3)));
    }

    // ------------------------------------------------------------------ the player's side

    private void enterRoom() {
        toRoom();
        // Waits until host.top() is the game's activity before reading the login packet.
        assertTrue(host.waitFor(30, () -> host.top() == host.activity()));
        String login = servers.received().stream().filter(j -> j.contains("ipteLogin")).findFirst().orElseThrow();
        // The user id is the prefix of the login string before its first space.
        me = login.substring(0, login.indexOf(' '));
    }

    /** Decks of fire balls: the hand holds a spell with a prepare step, and the bot can't kill in a few moves. */
    private void fireBallsOnly() {
        SpellMap deck = new SpellMap();
        deck.set(SpellTypeEnum.steFireBall, 5);
        servers.setDeck(me, deck);
        servers.setBotDeck(deck);
    }

    private void joinBot() {
        host.tap("Играть");
        // Waits until the label has settled and the bot's name label is on screen.
        assertTrue("the server's bot lines", host.waitFor(10, () -> settled("ПРИНЯТЬ") && host.find("Физалия") != null));
        host.tap("ПРИНЯТЬ");
        assertTrue(host.waitForScreen(10, "Battle"));
        // The mana-regen buff image in the dump is taken as the sign that the battle has started.
        assertTrue("the battle starts: buffs", host.waitFor(15, () -> host.show().contains("image pteMoveManaRegen")));
    }

    /** The label is on screen and its slide-in is over. */
    private boolean settled(String label) {
        Vector2 p = host.find(label);
        return p != null && p.x < 1000;
    }

    private boolean at(String label, Predicate<Vector2> where) {
        // True when some visible Label has exactly this text and its centre, in stage coordinates,
        // passes the predicate.
        return actors(host.game().getStage().getRoot(), a -> a instanceof com.badlogic.gdx.scenes.scene2d.ui.Label
                && ((com.badlogic.gdx.scenes.scene2d.ui.Label) a).textEquals(label)
                && where.test(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)))).size() > 0;
    }

    private boolean moveBar() {
        return host.show().contains("MoveBarAct");
    }

    private SpellTypeEnum oppCard() {
        // The first card held by the opponent's ApplyCardWidget, or null when it holds none.
        List<Actor> a = actors(host.game().getStage().getRoot(), x -> x instanceof CardActor && x.getParent() instanceof ApplyCardWidget);
        return a.isEmpty() ? null : ((CardActor) a.get(0)).getSpellType();
    }

    /** While the server is at that move, these bars (own HP, MP, opponent's HP, MP) show the server's values. */
    private boolean barsShowServer(int move, int... bars) {
        // s[0] is the server's move and s[b+1] the value of bar b. For example, bar 3 is compared
        // with s[4] against the fourth AdvBarAct found. The scan order of actors decides which bar
        // is which.
        int[] s = servers.battleState(me);
        List<Actor> shown = actors(host.game().getStage().getRoot(), a -> a instanceof AdvBarAct);
        for (int b : bars)
            if (((AdvBarAct) shown.get(b)).getValue() != s[b + 1])
                return false;
        // Every bar must match, and the server must also still be at that move.
        return s[0] == move;
    }

    /** A hit or buff updater's Timer task still scheduled with the repeat count -1 (for ever). */
    private static boolean updaterRepeatsForever() {
        try {
            java.lang.reflect.Field repeatCount = Timer.Task.class.getDeclaredField("repeatCount");
            repeatCount.setAccessible(true);
            // Holds the Timer instance's lock while reading its task list.
            synchronized (Timer.instance()) {
                for (Timer.Task task : LaunchedGame.<com.badlogic.gdx.utils.Array<Timer.Task>>field(Timer.instance(), "tasks")) {
                    // The updaters' tasks are classes declared inside BuffsUpdater or HitsUpdater,
                    // so the enclosing class names their owner.
                    Class<?> owner = task.getClass().getEnclosingClass();
                    if ((owner == BuffsUpdater.class || owner == HitsUpdater.class) && repeatCount.getInt(task) < 0)
                        return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<Actor> actors(Actor actor, Predicate<Actor> what) {
        List<Actor> found = new ArrayList<>();
        // An invisible actor hides its whole subtree. Parents are visited before their children,
        // and children in stage order.
        if (!actor.isVisible())
            return found;
        if (what.test(actor))
            found.add(actor);
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren())
                found.addAll(actors(child, what));
        return found;
    }

    // ------------------------------------------------------------------ the server's side

    private long count(String part) {
        // The trailing space keeps, for example, lines of a user "u10" out of the count for "u1".
        return servers.received().stream().filter(j -> j.startsWith(me + " ") && j.contains(part)).count();
    }

    private boolean sent(String part) {
        return count(part) > 0;
    }

    private int moveIndexOf(String part) {
        // reduce keeps the last matching finish packet. orElseThrow fails the test when there is
        // none.
        String j = servers.received().stream().filter(x -> x.startsWith(me + " ") && x.contains(part)
                && x.contains("ipteFinishMove")).reduce((x, y) -> y).orElseThrow();
        return Integer.parseInt(j.replaceAll(".*\"moveIndex\":(\\d+).*", "$1"));
    }

    /** A second player: the project's own client, driven by the test. */
    private final class Player {
        /**
         * The project's own client, connected to the servers' game port on the local host.
         */
        final ClientLogic logic = new ClientLogic("127.0.0.1", servers.gamePort());
        final INet net = logic.getiNet();
        final List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        /**
         * Both are written on the client's callback thread and polled by the test thread, hence
         * volatile.
         */
        volatile boolean oddMover;
        volatile int moving;

        Player() {
            logic.setiNetListener((INetListener) Proxy.newProxyInstance(INetListener.class.getClassLoader(),
                    new Class<?>[] {INetListener.class}, (proxy, m, a) -> {
                        // Object methods are answered directly, so the proxy works with equals,
                        // hashCode and toString.
                        if (m.getDeclaringClass() == Object.class)
                            return m.getName().equals("equals") ? proxy == a[0]
                                    : m.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "Player";
                        heard.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
                        switch (m.getName()) {
                            case "onVer": net.reg(); break;
                            // Registration gives B its user id. It then logs in, which the test
                            // awaits as onLogin.
                            case "onReg": net.setUserId((String) a[0]); net.login(0, 0); break;
                            case "onFoundGame": net.battleLoaded(); break;
                            // The fourth argument of onGameStart says whether B moves on odd move
                            // indices.
                            case "onGameStart": oddMover = (Boolean) a[3]; break;
                            case "onMoveStart":
                                // A move whose parity matches is B's. With oddMover true, moves 1,
                                // 3 and 5 are B's and are stored in moving.
                                if (((Integer) a[0] % 2 != 0) == oddMover)
                                    moving = (Integer) a[0];
                                break;
                            default:
                        }
                        return null;
                    }));
            // Started only after the listener is set, so no early callback is missed.
            logic.start();
        }

        boolean heard(String what) {
            return heard.stream().anyMatch(h -> h.startsWith(what));
        }
    }

    // ------------------------------------------------------------------ the battle's widgets used again

    /**
     * The battle's widgets on the room's stage, used again as a battle may use them: buffs set over
     * shown ones (a sync) and a touch on one; a deck set up again while expanded, and two cards used
     * one after the other; the opponent's card used again while its magic plays; a hit label again.
     */
    @Test
    public void battleWidgetsUsedAgainShowWhatTheyAreGiven() {
        enterRoom();
        Stage stage = host.game().getStage();
        GameRes res = field(host.game(), "gameRes");

        BuffsWidget buffs = new BuffsWidget(stage, res, true);
        buffs.setPosition(0, 300);
        float[] touchedY = new float[1];
        buffs.setListener(new BuffsWidget.IListener() {
            public void onSound(GameRes.SoundType sound) {}
            public void onTouchDown(Buff.BuffTypeEnum buffType, float x, float y) { touchedY[0] = y; }
            public void onTouchUp() {}
        });
        stage.addActor(buffs);
        // One buff is shown first, then a two-buff set arrives as a sync. Exactly two icons must
        // remain, with no leftover.
        buffs.addBuff(new Buff(Buff.BuffTypeEnum.pteMoveManaRegen));
        buffs.setBuffs(List.of(new Buff(Buff.BuffTypeEnum.pteMoveManaRegen), new Buff(Buff.BuffTypeEnum.pteFire, 2)));
        host.waitSeconds(1);
        assertEquals("the sync's icons are shown", 2, actors(buffs, a -> a instanceof BuffAct).size());
        assertEquals("and no others", 2, buffs.getChildren().size);
        Actor icon = buffs.getChildren().first();
        Vector2 p = icon.localToStageCoordinates(new Vector2(icon.getWidth() / 2, icon.getHeight() / 2));
        host.tap(p.x, p.y);
        // The touch reports the icon's y within 2 units.
        assertEquals("the hint goes where the icon is touched", p.y, touchedY[0], 2);

        DeckWidget deck = new DeckWidget(stage, res, 10, 50, stage.getWidth() - 20, stage.getHeight() - 100);
        deck.setListener(sound -> {});
        stage.addActor(deck);
        // Expanded before init and again after the new cards, as a new round may do.
        deck.setExpanded(true);
        deck.init();
        deck.addCards(List.of(SpellTypeEnum.steFireBall, SpellTypeEnum.stePurge));
        deck.setExpanded(true);
        host.waitSeconds(0.5);
        assertEquals("a new round's hand expands", 2, actors(deck, a -> a instanceof CardActor).size());
        // Two cards are used 0.3 s apart, and both must leave the hand once the 2.5 s of animation
        // are over.
        deck.useCard(SpellTypeEnum.steFireBall);
        host.waitSeconds(0.3);
        deck.useCard(SpellTypeEnum.stePurge);
        host.waitSeconds(2.5);
        assertEquals("both used cards left the hand", List.of(), deck.getCardSpells());
        assertEquals(0, actors(deck, a -> a instanceof CardActor).size());

        ApplyCardWidget opp = new ApplyCardWidget(stage, res, 500);
        opp.setListener(sound -> {});
        stage.addActor(opp);
        opp.useCard(SpellTypeEnum.steFireBall);
        // After use, the widget holds two children: the card and its magic.
        assertTrue("the card's magic", host.waitFor(3, () -> opp.getChildren().size == 2));
        CardActor card = (CardActor) opp.getChildren().first();
        int parts = card.getChildren().size;
        // A second card arrives while the first card's magic still plays. The first card must keep
        // its own child count.
        opp.useCard(SpellTypeEnum.stePurge);
        host.waitSeconds(1);
        assertTrue("the next card flies on", card.hasParent());
        assertEquals("showing only its own spell", parts, card.getChildren().size);

        HitWidget hit = new HitWidget(res.getSkin());
        boolean[] done = new boolean[1];
        hit.setListener(h -> done[0] = true);
        stage.addActor(hit);
        hit.start("-10", Color.RED);
        assertTrue(host.waitFor(4, () -> done[0]));
        done[0] = false;
        // Restarted after the first run finished. After 0.6 s the label must be opaque at y 0, and
        // it ends near y 250 as the first did.
        hit.start("-20", Color.RED);
        host.waitSeconds(0.6);
        Actor shown = hit.getChildren().first();
        assertEquals("a hit shown again is seen", 1, shown.getColor().a, 0.01);
        assertEquals("where the first was", 0, shown.getY(), 0.01);
        assertTrue(host.waitFor(4, () -> done[0]));
        assertEquals("then it rises as the first did", 250, shown.getY(), 1);
    }
}
