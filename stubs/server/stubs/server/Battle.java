/*
 * Stand-in for one battle on the game server (not rebuilt): runs the fight with the project's own
 * Common.Spells.BattleLogic for both sides and tells the clients what happened (the client only
 * shows what the server tells it). Found game -> game load -> game start -> move after move
 * (OutMoveStart with both sides' state, buffs and the new card; the mover's prepare/spell relayed
 * to the other side only; the bot picks a castable card from its hand) -> game finish.
 * Timing follows the client's move timeline (Controllers.BattleCtrl, Timing.java); every step also
 * advances on the server's own timer, so a battle goes on when a client does nothing.
 *
 * Sides: index 0 is BattleLogic side true and moves second (it is dealt 4 cards, the other 3);
 * index 1 is side false and moves first (moves 1, 3, 5, ...). All methods run on the state thread.
 */
package stubs.server;

import Common.Locations.Location;
import Common.OutObjects.BaseOutPacket;
import Common.OutObjects.OutFoundGamePacket;
import Common.OutObjects.OutGameFinishPacket;
import Common.OutObjects.OutGameStartPacket;
import Common.OutObjects.OutMoveReadyPacket;
import Common.OutObjects.OutMoveStartPacket;
import Common.OutObjects.OutPausePacket;
import Common.OutObjects.OutPrepareSpellPacket;
import Common.OutObjects.OutResumePacket;
import Common.OutObjects.OutSpeechPacket;
import Common.OutObjects.OutSpellPacket;
import Common.OutObjects.OutSyncPacket;
import Common.Spells.BattleLogic;
import Common.Spells.Buff;
import Common.Spells.Diff;
import Common.Spells.Hit;
import Common.Spells.SpeechHelper;
import Common.Spells.SpellHelper;
import Common.Spells.SpellHelper.SpellTypeEnum;
import Common.Spells.SpellMap;
import Common.Spells.Xp;
import Common.UserPersonage.LobbyHelper;
import Common.UserPersonage.Personage;

import java.util.ArrayList;
import java.util.List;

final class Battle {

    private enum Phase { LOADING, INTRO, MOVE, BETWEEN, FINISHED }

    private static final class Side {
        final ServerState.User user;   // null: the bot
        final String userId, persId, name;
        final Personage.PersTypeEnum type;
        final List<SpellTypeEnum> deck;
        boolean loaded;
        int dmg;                       // HP taken from the opponent, for experience

        Side(ServerState.User user, String userId, String persId, String name,
             Personage.PersTypeEnum type, List<SpellTypeEnum> deck) {
            this.user = user;
            this.userId = userId;
            this.persId = persId;
            this.name = name;
            this.type = type;
            this.deck = deck;
        }

        String who() {
            return user == null ? "bot(" + type + ")" : user.id;
        }
    }

    private final ServerState st;
    private final Side[] sides = new Side[2];
    private final boolean withBot;
    private final BattleLogic bl = new BattleLogic(2);
    private final Location.LocType loc = Location.getRandomLoc();
    private final int lineId;
    private final long startedAt = System.currentTimeMillis();

    private Phase phase = Phase.LOADING;
    private int moveIndex;
    /** The mover's spell (or its failure) is in for the current move. */
    private boolean cast;
    /** Bot move: OutPrepareSpell already sent with this card. */
    private SpellTypeEnum botPrepared;
    private int buffUpdates;
    /** Generation of the one pending step timer; a newer step or a hold makes older timers void. */
    private int gen, holdGen;
    /** The player whose pause or lost connection holds the battle, or null. */
    private ServerState.User holder;

    // ---------------------------------------------------------------- creation

    static void startWithBot(ServerState st, ServerState.User u, String persId, Personage.PersTypeEnum botType) {
        Side human = humanSide(u, persId);
        Side bot = new Side(null, ServerState.BOT_USER_ID, ServerState.botPersId(botType), Personage.getName(botType),
                botType, (st.botDeck != null ? st.botDeck : SpellHelper.getRecomendedSpells(botType)).toList());
        boolean humanFirst = st.random.nextBoolean();
        new Battle(st, humanFirst ? bot : human, humanFirst ? human : bot, true).start();
    }

    static void startPvp(ServerState st, ServerState.User host, String hostPers, ServerState.User joiner, String joinerPers) {
        Side a = humanSide(host, hostPers), b = humanSide(joiner, joinerPers);
        boolean hostFirst = st.random.nextBoolean();
        new Battle(st, hostFirst ? b : a, hostFirst ? a : b, false).start();
    }

    private static Side humanSide(ServerState.User u, String persId) {
        Personage.PersTypeEnum type = u.userPers.getPersType(persId);
        SpellMap deck = u.userPers.getPersSpells(persId);
        List<SpellTypeEnum> cards = deck == null ? new ArrayList<>() : deck.toList();
        if (cards.isEmpty()) cards = SpellHelper.getRecomendedSpells(type).toList();
        return new Side(u, u.id, persId, u.userPers.getPersName(persId), type, cards);
    }

    private Battle(ServerState st, Side second, Side first, boolean withBot) {
        this.st = st;
        this.sides[0] = second;
        this.sides[1] = first;
        this.withBot = withBot;
        this.lineId = st.nextLineId();
    }

    // ---------------------------------------------------------------- helpers

    private static int idx(boolean side) {
        return side ? 0 : 1;
    }

    /** BattleLogic is initialised with oddMove = false for side true: side true moves on even indexes. */
    private static boolean moverSideOf(int n) {
        return n % 2 == 0;
    }

    private Side mover() {
        return sides[idx(moverSideOf(moveIndex))];
    }

    private Side sideOf(ServerState.User u) {
        if (sides[0].user == u) return sides[0];
        if (sides[1].user == u) return sides[1];
        return null;
    }

    private Side otherOf(Side s) {
        return s == sides[0] ? sides[1] : sides[0];
    }

    private void send(Side s, BaseOutPacket p) {
        if (s != null && s.user != null) Wire.send(s.user.channel, s.user.id, p);
    }

    private void sendBoth(BaseOutPacket p) {
        send(sides[0], p);
        send(sides[1], p);
    }

    private boolean held() {
        return holder != null;
    }

    /** Schedules the battle's next step; it is dropped if another step was scheduled meanwhile. */
    private void after(long ms, Runnable step) {
        int g = ++gen;
        st.schedule(ms, () -> {
            if (g == gen && phase != Phase.FINISHED && holder == null) step.run();
        });
    }

    private String state() {
        Diff d0 = bl.getDiff(true), d1 = bl.getDiff(false);
        return sides[0].who() + " " + d0.HP + "/" + d0.MP + ", " + sides[1].who() + " " + d1.HP + "/" + d1.MP;
    }

    LobbyHelper.TwoPlLine lobbyLine() {
        if (phase == Phase.FINISHED) return null;
        Side a = sides[0].user != null ? sides[0] : sides[1];
        Side b = otherOf(a);
        return new LobbyHelper.TwoPlLine(lineId, LobbyHelper.LineType.ltGame, startedAt, pers(a), pers(b), b.user == null);
    }

    private LobbyHelper.Pers pers(Side s) {
        return new LobbyHelper.Pers(s.userId, s.persId, s.name, s.type, st.lvl(s.userId, s.persId));
    }

    // ---------------------------------------------------------------- start

    private void start() {
        for (Side s : sides) {
            if (s.user != null) {
                s.user.battle = this;
                s.user.openGame = null;
            }
        }
        st.battles.add(this);
        Log.event("battle " + lineId + ": " + sides[1].who() + " " + sides[1].type + " (moves first) vs "
                + sides[0].who() + " " + sides[0].type + " at " + loc);
        for (int i = 0; i < 2; i++) {
            Side s = sides[i], o = sides[1 - i];
            send(s, new OutFoundGamePacket(s.name, s.type, new ArrayList<>(s.deck), o.name, o.type,
                    new ArrayList<>(o.deck), loc, i == 1, o.user == null));
        }
        after(st.timing.loadTimeoutMs, this::gameStart);
    }

    void onGameLoad(ServerState.User u) {
        Side s = sideOf(u);
        if (s == null || phase != Phase.LOADING) return;
        s.loaded = true;
        if (allLoaded() && !held()) gameStart();
    }

    private boolean allLoaded() {
        for (Side s : sides) if (s.user != null && !s.loaded) return false;
        return true;
    }

    private void gameStart() {
        if (phase != Phase.LOADING) return;
        phase = Phase.INTRO;
        bl.init(false, sides[0].type, sides[1].type);
        bl.setCardsPool(sides[0].deck, sides[1].deck);
        for (int i = 0; i < 2; i++) {
            Side s = sides[i], o = sides[1 - i];
            send(s, new OutGameStartPacket(s.type, o.type, new ArrayList<>(bl.getCards(i == 0)), i == 1, o.user == null));
        }
        after(st.timing.introMs, () -> {
            sendBoth(new OutMoveReadyPacket());
            beginMove(1);
        });
    }

    // ---------------------------------------------------------------- moves

    private void beginMove(int n) {
        if (phase == Phase.FINISHED) return;
        phase = Phase.MOVE;
        moveIndex = n;
        cast = false;
        botPrepared = null;
        boolean ms = moverSideOf(n);
        // The state before this move's tick, the same for both players.
        Diff moverDiff = new Diff(bl.getDiff(ms));
        Diff victimDiff = new Diff(bl.getDiff(!ms));
        List<Buff> moverBuffs = bl.getBuffs(ms);
        List<Buff> victimBuffs = bl.getBuffs(!ms);
        float[] rnd = {st.random.nextFloat(), st.random.nextFloat(), st.random.nextFloat()};

        // What the client does on OutMoveStart: begMove, newMove (the mover's buffs tick), then
        // each mover buff with a non-empty diff is applied by id.
        bl.begMove(n, rnd);
        bl.newMove();
        buffUpdates = 0;
        for (Buff b : bl.getBuffs(ms)) {
            if (!b.getDiff().isEmpty()) {
                bl.applyBuff(b.getId());
                buffUpdates++;
            }
        }
        SpellTypeEnum card = bl.requestPollNextCard();
        for (int i = 0; i < 2; i++) {
            boolean isMover = (i == idx(ms));
            send(sides[i], new OutMoveStartPacket(n, moverDiff, victimDiff, moverBuffs, victimBuffs,
                    isMover ? card : SpellTypeEnum.steNone, rnd));
        }
        Side m = mover();
        Log.event("battle " + lineId + " move " + n + ": " + m.who() + " moves, drew " + card + "; " + state());
        if (bl.getWinner() != null) {
            // Killed by a buff tick: let the client show the tick, then finish.
            phase = Phase.BETWEEN;
            after(2000 + 1200L * Math.max(1, moverBuffs.size()), this::finishByWinner);
            return;
        }
        if (!held()) armMoveTimer();
    }

    private void armMoveTimer() {
        Side m = mover();
        if (m.user == null && !cast) {
            if (botPrepared != null) {
                SpellTypeEnum x = botPrepared;
                after(st.timing.botPrepareMs, () -> botSpell(x, botPower(x)));
            } else {
                after(st.timing.botThinkMs + 1000L * buffUpdates + st.random.nextInt(2000), this::botAct);
            }
        } else {
            after(cast ? st.timing.finishTimeoutMs : st.timing.moveTimeoutMs, this::moveTimedOut);
        }
    }

    void onPrepare(ServerState.User u, SpellTypeEnum x) {
        Side s = sideOf(u);
        if (phase != Phase.MOVE || cast || s == null || s != mover() || x == null) return;
        send(otherOf(s), new OutPrepareSpellPacket(x));
    }

    /** Only the mover's first spell of the move counts; the non-mover's steNone echo is ignored. */
    void onSpell(ServerState.User u, SpellTypeEnum x, int power) {
        Side s = sideOf(u);
        if (phase != Phase.MOVE || cast || s == null || s != mover()) return;
        cast = true;
        boolean ms = moverSideOf(moveIndex);
        if (x != null && x != SpellTypeEnum.steNone && bl.getCards(ms).contains(x) && bl.isCanSpellCast(x, ms)) {
            send(otherOf(s), new OutSpellPacket(x, power));
            doCast(x, power);
        } else {
            if (x != null && x != SpellTypeEnum.steNone)
                Log.event("battle " + lineId + ": " + s.who() + " cast " + x + " which it cannot cast now: failed move");
            else
                Log.event("battle " + lineId + " move " + moveIndex + ": " + s.who() + " failed the cast");
            send(otherOf(s), new OutSpellPacket(SpellTypeEnum.steNone, 0));
            bl.moveSkiped();
        }
        if (!held()) after(st.timing.finishTimeoutMs, this::moveTimedOut);
    }

    /** The client's order: castSpell, the mover's out hits, each strike's boom hits, endMove. */
    private void doCast(SpellTypeEnum x, int power) {
        boolean ms = moverSideOf(moveIndex);
        int victimHpBefore = bl.getDiff(!ms).HP;
        bl.useCard(x);
        bl.castSpell(x, power);
        for (Hit h : bl.getHits(ms, Hit.LevelType.ltOut, null)) bl.applyHit(h);
        boolean ts = bl.getTargetSide();
        int strikes = bl.getStrikeCount();
        for (int i = 0; i < strikes; i++)
            for (Hit h : bl.getHits(ts, Hit.LevelType.ltBoom, i)) bl.applyHit(h);
        bl.endMove();
        sides[idx(ms)].dmg += Math.max(0, victimHpBefore - bl.getDiff(!ms).HP);
        Log.event("battle " + lineId + " move " + moveIndex + ": " + mover().who() + " cast " + x + " power " + power
                + "; " + state());
    }

    /**
     * The end of the move: from the mover, or in bot games from the human for the bot's move after
     * the bot's spell was sent.
     */
    void onFinishMove(ServerState.User u, int n) {
        if (phase != Phase.MOVE || n != moveIndex) return;
        Side m = mover();
        Side s = sideOf(u);
        boolean ok = (s == m) || (m.user == null && s != null && cast);
        if (ok) endOfMove();
    }

    private void moveTimedOut() {
        if (phase != Phase.MOVE) return;
        if (!cast) {
            Log.event("battle " + lineId + " move " + moveIndex + ": " + mover().who() + " timed out, move failed");
            send(otherOf(mover()), new OutSpellPacket(SpellTypeEnum.steNone, 0));
        }
        endOfMove();
    }

    private void endOfMove() {
        if (!cast) {
            cast = true;
            bl.moveSkiped();
        }
        phase = Phase.BETWEEN;
        gen++;
        if (bl.getWinner() != null) {
            finishByWinner();
            return;
        }
        if (!held()) after(withBot ? st.timing.botGapMs : st.timing.pvpGapMs, () -> beginMove(moveIndex + 1));
    }

    // ---------------------------------------------------------------- the bot

    private void botAct() {
        if (phase != Phase.MOVE || cast || mover().user != null) return;
        boolean bs = moverSideOf(moveIndex);
        SpellTypeEnum pick = botChoose(bs);
        if (pick == null) {
            botSpell(SpellTypeEnum.steNone, 0);
        } else if (SpellHelper.havePrepare(pick)) {
            botPrepared = pick;
            send(otherOf(mover()), new OutPrepareSpellPacket(pick));
            after(st.timing.botPrepareMs, () -> botSpell(pick, botPower(pick)));
        } else {
            botSpell(pick, 100);
        }
    }

    /** A castable card from the bot's hand: a heal/shield when hurt, else mostly an attack. */
    private SpellTypeEnum botChoose(boolean bs) {
        List<SpellTypeEnum> attacks = new ArrayList<>(), selfs = new ArrayList<>();
        for (SpellTypeEnum c : bl.getCards(bs)) {
            if (!bl.isCanSpellCast(c, bs)) continue;
            (SpellHelper.havePrepare(c) ? attacks : selfs).add(c);
        }
        if (attacks.isEmpty() && selfs.isEmpty()) return null;
        float r = st.random.nextFloat();
        if (!selfs.isEmpty() && (attacks.isEmpty() || (bl.getDiff(bs).HP < 50 && r < 0.6f) || r < 0.2f))
            return selfs.get(st.random.nextInt(selfs.size()));
        return attacks.get(st.random.nextInt(attacks.size()));
    }

    private int botPower(SpellTypeEnum x) {
        return SpellHelper.havePrepare(x) ? 55 + st.random.nextInt(46) : 100;
    }

    private void botSpell(SpellTypeEnum x, int power) {
        if (phase != Phase.MOVE || cast || mover().user != null) return;
        cast = true;
        ServerState.User h = otherOf(mover()).user;
        if (h != null && h.id.equals(st.dropAtBotCast)) {
            // StandInServers.dropAtBotCast: the connection drops; the spell packet is lost.
            st.dropAtBotCast = null;
            if (h.channel != null) h.channel.close().awaitUninterruptibly();
        }
        send(otherOf(mover()), new OutSpellPacket(x, power));
        if (x != SpellTypeEnum.steNone) doCast(x, power);
        else {
            Log.event("battle " + lineId + " move " + moveIndex + ": bot has no castable card");
            bl.moveSkiped();
        }
        after(st.timing.finishTimeoutMs, this::moveTimedOut);
    }

    // ---------------------------------------------------------------- speech, surrender, pause

    void onSpeech(ServerState.User u, SpeechHelper.SpeechTypeEnum speech) {
        Side s = sideOf(u);
        if (s == null || speech == null || phase == Phase.FINISHED) return;
        Side o = otherOf(s);
        if (o.user != null) {
            send(o, new OutSpeechPacket(speech));
        } else if (st.random.nextBoolean()) {
            // The bot answers now and then with a phrase of its own.
            SpeechHelper.SpeechTypeEnum reply = SpeechHelper.getRandomSpeech();
            st.schedule(1500 + st.random.nextInt(1500), () -> {
                if (phase != Phase.FINISHED) send(s, new OutSpeechPacket(reply));
            });
        }
    }

    void surrender(ServerState.User u) {
        forfeit(u, "surrendered", true);
    }

    /**
     * u loses. tellLoser = false when u's client is no longer on the battle screen (a new login,
     * a reconnect outside the battle): OutGameFinish would send it to the room 8 s later.
     */
    void forfeit(ServerState.User u, String why, boolean tellLoser) {
        Side s = sideOf(u);
        if (s == null || phase == Phase.FINISHED) return;
        Log.event("battle " + lineId + ": " + s.who() + " " + why);
        finish(otherOf(s), why, tellLoser ? null : u);
    }

    /**
     * A pause (InPause) or a lost connection: the battle's timers stop, the opponent is shown
     * OutPause; if it is not released within graceMs the holder loses.
     */
    void hold(ServerState.User u, long graceMs, String why) {
        Side s = sideOf(u);
        if (s == null || phase == Phase.FINISHED || (holder != null && holder != u)) return;
        holder = u;
        gen++;
        int hg = ++holdGen;
        Log.event("battle " + lineId + " held by " + u.id + " (" + why + ", " + graceMs + " ms)");
        send(otherOf(s), new OutPausePacket((int) graceMs));
        st.schedule(graceMs, () -> {
            if (hg == holdGen && phase != Phase.FINISHED) forfeit(u, why + " ran out", true);
        });
    }

    void release(ServerState.User u) {
        Side s = sideOf(u);
        if (s == null || holder != u || phase == Phase.FINISHED) return;
        holder = null;
        holdGen++;
        Log.event("battle " + lineId + " resumed by " + u.id);
        send(otherOf(s), new OutResumePacket());
        switch (phase) {
            case LOADING:
                if (allLoaded()) gameStart();
                else after(st.timing.loadTimeoutMs, this::gameStart);
                break;
            case INTRO:
                after(1000, () -> {
                    sendBoth(new OutMoveReadyPacket());
                    beginMove(1);
                });
                break;
            case MOVE:
                // On resume the client cancels its own pending move sequence (BattleCtrl's onResume):
                // the holder's unfinished move cannot be cast any more, so it fails.
                if (mover() == s && !cast) after(1000, this::moveTimedOut);
                else armMoveTimer();
                break;
            case BETWEEN:
                if (bl.getWinner() != null) finishByWinner();
                else after(1000, () -> beginMove(moveIndex + 1));
                break;
            default:
                break;
        }
    }

    void onDisconnect(ServerState.User u) {
        if (holder == null) hold(u, st.timing.disconnectGraceMs, "disconnected");
    }

    /** Rebound by GameServer; lost packets stay lost: OutSync gives the client the battle's state. */
    void onReconnect(ServerState.User u) {
        Side s = sideOf(u);
        if (s != null && moveIndex > 0 && phase != Phase.FINISHED) {
            boolean ms = moverSideOf(moveIndex);
            send(s, new OutSyncPacket(moveIndex, bl.getDiff(ms), bl.getDiff(!ms), bl.getBuffs(ms), bl.getBuffs(!ms),
                    new ArrayList<>(bl.getCards(s == sides[0]))));
        }
        if (holder == u) release(u);
    }

    /** The move index and the user's and the opponent's HP and MP (StandInServers.battleState). */
    int[] state(ServerState.User u) {
        Side s = sideOf(u);
        if (s == null) return null;
        Diff me = bl.getDiff(s == sides[0]), opp = bl.getDiff(s != sides[0]);
        return new int[] {moveIndex, me.HP, me.MP, opp.HP, opp.MP};
    }

    // ---------------------------------------------------------------- finish

    private void finishByWinner() {
        Boolean w = bl.getWinner();
        if (w == null) return;
        finish(sides[idx(w)], "HP 0", null);
    }

    private void finish(Side winner, String why, ServerState.User silent) {
        if (phase == Phase.FINISHED) return;
        phase = Phase.FINISHED;
        gen++;
        holdGen++;
        holder = null;
        st.battles.remove(this);
        for (Side s : sides) {
            boolean win = (s == winner);
            st.addXp(s.userId, s.persId, Xp.getGameXp(s.dmg, win));
            if (s.user == null) continue;
            if (s.user.battle == this) s.user.battle = null;
            s.user.lastResult = win;
            s.user.games++;
            if (win) s.user.wins++;
            if (s.user == silent) {
                s.user.finishDelivered = true;
                continue;
            }
            s.user.finishDelivered = s.user.connected();
            send(s, new OutGameFinishPacket(win));
        }
        Log.event("battle " + lineId + " finished after move " + moveIndex + " (" + why + "): " + winner.who()
                + " wins; " + (bl.getWinner() != null || moveIndex > 0 ? state() : ""));
    }
}
