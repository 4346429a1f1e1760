/*
 * Stand-in for the game's server side (not rebuilt): starts the game server stand-in
 * (GameServer.java) and the notify server stand-in (NotifyServer.java) on 127.0.0.1 in this JVM,
 * sharing one in-process state (ServerState.java). Entry point for the host runner and for
 * running it alone:
 *
 *   StandInServers s = StandInServers.start(8083, 8183, 83);  ...  s.stop();
 *   java -cp <test classpath> stubs.server.StandInServers [gamePort [notifyPort [version]]]
 *
 * Port 0 picks a free port (see gamePort()/notifyPort()). Timings: Timing.java ("standin.*"
 * system properties); log: -Dstandin.log=0|1|2 on standard error.
 */
package stubs.server;

import Common.Spells.SpellMap;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class StandInServers {

    /** The client's protocol version (Model.Storage.VERSION). */
    public static final int DEFAULT_VERSION = 83;
    public static final int DEFAULT_GAME_PORT = 8083;
    public static final int DEFAULT_NOTIFY_PORT = 8183;

    private final ServerState st;
    private final GameServer game;
    private final NotifyServer notify;

    private StandInServers(ServerState st, GameServer game, NotifyServer notify) {
        this.st = st;
        this.game = game;
        this.notify = notify;
    }

    /** Both servers on 127.0.0.1; {@code version} is what OutVer answers (83 for the current client). */
    public static StandInServers start(int gamePort, int notifyPort, int version) throws InterruptedException {
        return start(gamePort, notifyPort, version, Timing.fromSystemProperties());
    }

    public static StandInServers start(int gamePort, int notifyPort, int version, Timing timing)
            throws InterruptedException {
        ServerState st = new ServerState(version, timing);
        GameServer game = null;
        try {
            game = new GameServer(st, gamePort);
            NotifyServer notify = new NotifyServer(st, notifyPort);
            return new StandInServers(st, game, notify);
        } catch (Throwable e) {
            if (game != null) game.close();
            st.loop.shutdownNow();
            throw e;
        }
    }

    public int gamePort() {
        return game.port();
    }

    public int notifyPort() {
        return notify.port();
    }

    /** Changes the version OutVer answers from now on. */
    public void setVersion(int version) {
        st.version = version;
    }

    /** Creates an account with this id if it does not exist yet (e.g. to show a returning login). */
    public void addUser(String userId) {
        call(() -> st.addUser(userId));
    }

    /** Forgets an account, so its next login is refused (the client then registers again). */
    public void forgetUser(String userId) {
        call(() -> {
            ServerState.User u = st.users.get(userId);
            if (u != null && u.battle != null) u.battle.forfeit(u, "account forgotten", true);
            return st.users.remove(userId);
        });
    }

    /** Where the user's last login said the device was. */
    public double[] loginPosition(String userId) {
        return call(() -> new double[] {st.users.get(userId).lat, st.users.get(userId).lon});
    }

    /** The spells the user last set for a personage. */
    public Common.Spells.SpellMap persSpells(String userId, String persId) {
        return call(() -> st.users.get(userId).userPers.getPersSpells(persId));
    }

    /** Records a pending challenge from an existing account to a target id. */
    public void addChallenge(String challengerId, String targetId) {
        call(() -> {
            ServerState.User c = st.users.get(challengerId);
            if (c == null) throw new IllegalArgumentException("unknown challenger " + challengerId);
            st.addChallenge(c, targetId);
            return null;
        });
    }

    /** Every packet the game server received so far, as "userId json" ("?" before login), oldest first. */
    public java.util.List<String> received() {
        synchronized (st.received) {
            return new java.util.ArrayList<>(st.received);
        }
    }

    /** Every personage of the account gets this deck for its next battles. */
    public void setDeck(String userId, SpellMap deck) {
        call(() -> {
            ServerState.User u = st.users.get(userId);
            for (String persId : u.userPers.persMap.keySet()) u.userPers.setPersSpells(persId, deck);
            return null;
        });
    }

    /** The bots' deck in the battles that start from now on. */
    public void setBotDeck(SpellMap deck) {
        st.botDeck = deck;
    }

    /** The user's battle: {moveIndex, own HP, own MP, opponent's HP, opponent's MP}, or null. */
    public int[] battleState(String userId) {
        return call(() -> {
            ServerState.User u = st.users.get(userId);
            return u == null || u.battle == null ? null : u.battle.state(u);
        });
    }

    /** The user's connection drops when the bot next casts at them, so that spell packet is lost. */
    public void dropAtBotCast(String userId) {
        st.dropAtBotCast = userId;
    }

    private <T> T call(Callable<T> c) {
        try {
            return st.loop.submit(c).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        game.close();
        notify.close();
        st.loop.shutdownNow();
        Log.event("stand-in servers stopped");
    }

    public static void main(String[] args) throws Exception {
        int gamePort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_GAME_PORT;
        int notifyPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_NOTIFY_PORT;
        int version = args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_VERSION;
        StandInServers s = start(gamePort, notifyPort, version);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.err.println("[stand-in] running; stop with Ctrl-C");
        Thread.currentThread().join();
    }
}
