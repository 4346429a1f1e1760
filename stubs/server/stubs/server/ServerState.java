/*
 * Stand-in for the state of the game's server (not rebuilt): accounts and their personages and
 * decks, open games, running battles, pending challenges and experience. One instance is shared
 * in-process by the game server stand-in (GameServer) and the notify server stand-in
 * (NotifyServer). Every read and change runs on the single thread of `loop`, so nothing here is
 * locked.
 */
package stubs.server;

import Common.OutObjects.PlayerInfo;
import Common.Spells.SpellHelper;
import Common.Spells.SpellMap;
import Common.Spells.Xp;
import Common.UserPersonage.LobbyHelper;
import Common.UserPersonage.Personage;
import Common.UserPersonage.UserPers;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class ServerState {

    /** userId of every bot line and bot opponent; real ids start with "u". */
    static final String BOT_USER_ID = "bot";
    /** Library copies per available spell handed to every account. */
    static final int LIBRARY_COPIES = 3;

    static final class OpenGame {
        final int lineId;
        final String persId;
        final long createdAt;

        OpenGame(int lineId, String persId, long createdAt) {
            this.lineId = lineId;
            this.persId = persId;
            this.createdAt = createdAt;
        }
    }

    static final class User {
        final String id;
        String name;
        final UserPers userPers;
        Channel channel;
        Battle battle;
        OpenGame openGame;
        /** Result of the last finished battle and whether its OutGameFinish reached a channel. */
        Boolean lastResult;
        boolean finishDelivered = true;
        PlayerInfo.UserStateEnum status = PlayerInfo.UserStateEnum.useConnected;
        int games, wins;
        /** Where the last login said the device was. */
        double lat, lon;

        User(String id, String name, UserPers userPers) {
            this.id = id;
            this.name = name;
            this.userPers = userPers;
        }

        boolean connected() {
            return channel != null && channel.isActive();
        }
    }

    static final class Challenge {
        final String challengerId, challengerName, targetId;

        Challenge(String challengerId, String challengerName, String targetId) {
            this.challengerId = challengerId;
            this.challengerName = challengerName;
            this.targetId = targetId;
        }
    }

    final ScheduledExecutorService loop;
    final Random random = new Random();
    volatile int version;
    final Timing timing;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Channel, User> byChannel = new HashMap<>();
    final List<Battle> battles = new ArrayList<>();
    /** Oldest first. */
    final List<Challenge> challenges = new ArrayList<>();
    /** Experience per "userId/persId" (bots included). */
    final Map<String, Integer> xp = new HashMap<>();
    /** The bots' deck (for tests), or null for each character's recommended set. */
    volatile SpellMap botDeck;
    /** A user whose connection drops when the bot casts at them next (for tests), or null. */
    volatile String dropAtBotCast;
    /** Every game packet received, as "userId json" ("?" before login), oldest first (for tests). */
    final List<String> received = java.util.Collections.synchronizedList(new ArrayList<>());

    private final String idToken;
    private int userSeq = 0, nameSeq = 0;
    /** Line ids 1..5 are the bot lines; player and game lines count up from 100, never reused. */
    private int lineSeq = 100;

    ServerState(int version, Timing timing) {
        this.version = version;
        this.timing = timing;
        this.idToken = Integer.toString(100 + random.nextInt(1196), 36);
        loop = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stand-in-server-loop");
            t.setDaemon(true);
            return t;
        });
    }

    /** Runs a task on the state thread, logging instead of losing an exception. */
    void exec(Runnable r) {
        if (loop.isShutdown()) return;
        loop.execute(() -> {
            try {
                r.run();
            } catch (Throwable e) {
                Log.err("task failed", e);
            }
        });
    }

    void schedule(long ms, Runnable r) {
        if (loop.isShutdown()) return;
        loop.schedule(() -> {
            try {
                r.run();
            } catch (Throwable e) {
                Log.err("timer failed", e);
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    int nextLineId() {
        return lineSeq++;
    }

    // ---------------------------------------------------------------- accounts

    static String persId(Personage.PersTypeEnum type) {
        return "pers-" + type.name().substring(3).toLowerCase();
    }

    static Personage.PersTypeEnum[] persTypes() {
        List<Personage.PersTypeEnum> list = new ArrayList<>();
        for (Personage.PersTypeEnum t : Personage.PersTypeEnum.values())
            if (t != Personage.PersTypeEnum.cteNone) list.add(t);
        return list.toArray(new Personage.PersTypeEnum[0]);
    }

    /**
     * One personage per type with a stable persId and the recommended deck of SpellHelper; the
     * library holds LIBRARY_COPIES of every available spell (at least the deck's count).
     */
    static UserPers newUserPers() {
        UserPers up = new UserPers();
        for (SpellHelper.SpellTypeEnum s : SpellHelper.getAvaSpells())
            up.spellMap.set(s, LIBRARY_COPIES);
        for (Personage.PersTypeEnum t : persTypes()) {
            up.addPersSpells(persId(t), t, Personage.getName(t), SpellHelper.getRecomendedSpells(t));
            for (Map.Entry<SpellHelper.SpellTypeEnum, Integer> e
                    : SpellHelper.getRecomendedSpells(t).getSpells().entrySet()) {
                Integer have = up.spellMap.getSpells().get(e.getKey());
                if (have == null || have < e.getValue()) up.spellMap.set(e.getKey(), e.getValue());
            }
        }
        return up;
    }

    User newUser() {
        String id;
        do {
            id = "u" + idToken + "-" + (++userSeq);
        } while (users.containsKey(id));
        return addUser(id);
    }

    User addUser(String id) {
        User u = users.get(id);
        if (u == null) {
            u = new User(id, "Игрок " + (++nameSeq), newUserPers());
            users.put(id, u);
        }
        return u;
    }

    void bind(Channel ch, User u) {
        if (u.channel != null && u.channel != ch) byChannel.remove(u.channel);
        User old = byChannel.put(ch, u);
        if (old != null && old != u && old.channel == ch) old.channel = null;
        u.channel = ch;
    }

    /** The personage a user plays with: the given persId when the user has it, else the first. */
    String validPersId(User u, String persId) {
        if (persId != null && u.userPers.persMap.containsKey(persId)) return persId;
        return u.userPers.getFirstPersId();
    }

    int lvl(String userId, String persId) {
        Integer x = xp.get(userId + "/" + persId);
        return new Xp(x == null ? 0 : x).getLvl();
    }

    void addXp(String userId, String persId, int gained) {
        xp.merge(userId + "/" + persId, gained, Integer::sum);
    }

    LobbyHelper.Pers pers(User u, String persId) {
        String pid = validPersId(u, persId);
        return new LobbyHelper.Pers(u.id, pid, u.userPers.getPersName(pid), u.userPers.getPersType(pid),
                lvl(u.id, pid));
    }

    static String botPersId(Personage.PersTypeEnum type) {
        return "bot-" + type.name().substring(3).toLowerCase();
    }

    static Personage.PersTypeEnum botType(String persId) {
        for (Personage.PersTypeEnum t : persTypes())
            if (botPersId(t).equals(persId)) return t;
        return null;
    }

    LobbyHelper.Pers botPers(Personage.PersTypeEnum type) {
        return new LobbyHelper.Pers(BOT_USER_ID, botPersId(type), Personage.getName(type), type,
                lvl(BOT_USER_ID, botPersId(type)));
    }

    // ---------------------------------------------------------------- lobby

    /**
     * A bot ("training") line per personage type, every open game of a connected player who is
     * not in a battle, and every running battle.
     */
    LobbyHelper.LobbyLines lobby() {
        LinkedHashMap<String, LobbyHelper.OnePlLine> bots = new LinkedHashMap<>();
        LinkedHashMap<String, LobbyHelper.OnePlLine> players = new LinkedHashMap<>();
        LinkedHashMap<String, LobbyHelper.TwoPlLine> games = new LinkedHashMap<>();
        Personage.PersTypeEnum[] types = persTypes();
        for (int i = 0; i < types.length; i++) {
            bots.put("bot" + i, new LobbyHelper.OnePlLine(i + 1, LobbyHelper.LineType.ltBotFindGame, -1,
                    botPers(types[i])));
        }
        for (User u : users.values()) {
            if (u.openGame != null && u.battle == null && u.connected()) {
                players.put(u.id, new LobbyHelper.OnePlLine(u.openGame.lineId,
                        LobbyHelper.LineType.ltPlayerFindGame, u.openGame.createdAt, pers(u, u.openGame.persId)));
            }
        }
        for (Battle b : battles) {
            LobbyHelper.TwoPlLine line = b.lobbyLine();
            if (line != null) games.put(String.valueOf(line.id), line);
        }
        return new LobbyHelper.LobbyLines(bots, players, games);
    }

    // ---------------------------------------------------------------- challenges

    void addChallenge(User challenger, String targetId) {
        challenges.add(new Challenge(challenger.id, challenger.name, targetId));
    }

    /** Removes and returns the oldest pending challenge for a user, or null. */
    Challenge pollChallenge(String targetId) {
        for (Iterator<Challenge> it = challenges.iterator(); it.hasNext(); ) {
            Challenge c = it.next();
            if (c.targetId.equals(targetId)) {
                it.remove();
                return c;
            }
        }
        return null;
    }

    void removeChallenges(String challengerId, String targetId) {
        challenges.removeIf(c -> c.challengerId.equals(challengerId) && c.targetId.equals(targetId));
    }
}
