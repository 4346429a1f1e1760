/*
 * Stand-in for the game server (not rebuilt): listens on 127.0.0.1 and answers the client's
 * packets from the shared ServerState - version, registration, login, reconnect, decks, lobby,
 * create/cancel/join, propose-game; battle packets go to the user's Battle (Battle.java).
 * Each flow is answered as the client's Netty.OutLogicProcessor and its listeners wait for it.
 */
package stubs.server;

import Common.InObjects.BaseInPacket;
import Common.InObjects.InCreateGamePacket;
import Common.InObjects.InFinishMovePacket;
import Common.InObjects.InJoinGamePacket;
import Common.InObjects.InLoginPacket;
import Common.InObjects.InNotifyPacket;
import Common.InObjects.InPrepareSpellPacket;
import Common.InObjects.InProfilePacket;
import Common.InObjects.InProposeGameRequestPacket;
import Common.InObjects.InProposeGameResponsePacket;
import Common.InObjects.InReconnectPacket;
import Common.InObjects.InSetPersSpellsPacket;
import Common.InObjects.InSpeechPacket;
import Common.InObjects.InSpellPacket;
import Common.InObjects.InStatusPacket;
import Common.OutObjects.BaseOutPacket;
import Common.OutObjects.OutGameFinishPacket;
import Common.OutObjects.OutLobbyPacket;
import Common.OutObjects.OutLoginPacket;
import Common.OutObjects.OutPlayersPacket;
import Common.OutObjects.OutProposeGameRequestPacket;
import Common.OutObjects.OutProposeGameResponsePacket;
import Common.OutObjects.OutRegPacket;
import Common.OutObjects.OutVerPacket;
import Common.OutObjects.PlayerInfo;
import Common.Spells.SpellHelper;
import Common.Spells.SpellMap;
import Common.UserPersonage.Personage;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

import java.util.Map;

final class GameServer {

    private final ServerState st;
    private final Wire.Server server;

    GameServer(ServerState st, int port) throws InterruptedException {
        this.st = st;
        this.server = new Wire.Server(port, null, Handler::new);
        Log.event("game server stand-in on 127.0.0.1:" + server.port() + " (protocol version " + st.version + ")");
    }

    int port() {
        return server.port();
    }

    void close() {
        server.close();
    }

    private final class Handler extends ChannelHandlerAdapter {
        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            Log.event("game connection from " + ctx.channel().remoteAddress());
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (!(msg instanceof String)) return;   // the decoder only lets Strings through
            Channel ch = ctx.channel();
            String json = (String) msg;
            st.exec(() -> onPacket(ch, json));
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            Channel ch = ctx.channel();
            st.exec(() -> onClosed(ch));
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            Log.err("game connection " + ctx.channel().remoteAddress(), cause);
            ctx.close();
        }
    }

    // ---------------------------------------------------------------- dispatch (state thread)

    private void onPacket(Channel ch, String json) {
        ServerState.User u = st.byChannel.get(ch);
        Log.packet("<-", u == null ? String.valueOf(ch.remoteAddress()) : u.id, json);
        st.received.add((u == null ? "?" : u.id) + " " + json);
        BaseInPacket p;
        try {
            p = Wire.parse(json);
        } catch (RuntimeException e) {
            Log.event("unreadable packet ignored: " + json);
            return;
        }
        if (p == null) {
            Log.event("packet without a known packetType ignored: " + json);
            return;
        }
        switch (p.packetType) {
            case ipteVer:
                Wire.send(ch, "?", new OutVerPacket(st.version));
                return;
            case ipteReg:
                onReg(ch);
                return;
            case ipteLogin:
                onLogin(ch, (InLoginPacket) p);
                return;
            case ipteReconnect:
                onReconnect(ch, (InReconnectPacket) p);
                return;
            case ipteNotify:
                // Normally sent on the notify port; answered the same way here.
                NotifyServer.answer(st, ch, ((InNotifyPacket) p).userId, false);
                return;
            default:
                break;
        }
        if (u == null) {
            Log.event(p.packetType + " before login ignored");
            return;
        }
        Battle b = u.battle;
        switch (p.packetType) {
            case ipteProfile: {
                InProfilePacket pp = (InProfilePacket) p;
                if (pp.name != null && !pp.name.isEmpty()) u.name = pp.name;
                break;
            }
            case ipteStatus:
                if (((InStatusPacket) p).userState != null) u.status = ((InStatusPacket) p).userState;
                break;
            case ipteSetPersSpells: {
                InSetPersSpellsPacket sp = (InSetPersSpellsPacket) p;
                if (sp.persId == null || sp.spells == null || !u.userPers.persMap.containsKey(sp.persId)) break;
                // Only real cards with a positive count; an empty deck is not stored.
                SpellMap deck = new SpellMap();
                for (Map.Entry<SpellHelper.SpellTypeEnum, Integer> e : sp.spells.getSpells().entrySet())
                    if (e.getKey() != null && SpellHelper.isAvaSpell(e.getKey()) && e.getValue() != null && e.getValue() > 0)
                        deck.set(e.getKey(), e.getValue());
                if (deck.toList().isEmpty()) break;
                u.userPers.setPersSpells(sp.persId, deck);
                Log.event(u.id + " deck of " + sp.persId + " = " + deck.getSpells());
                break;
            }
            case ipteGetLobby:
                Wire.send(ch, u.id, new OutLobbyPacket(st.lobby()));
                break;
            case ipteCreateGame:
                onCreateGame(u, ((InCreateGamePacket) p).persId);
                break;
            case ipteJoinGame:
                onJoin(u, (InJoinGamePacket) p);
                break;
            case ipteGetPlayers:
                onGetPlayers(u);
                break;
            case ipteProposeGameRequest:
                onPropose(u, ((InProposeGameRequestPacket) p).userId);
                break;
            case ipteProposeGameResponse: {
                InProposeGameResponsePacket r = (InProposeGameResponsePacket) p;
                if (r.userId == null) break;
                st.removeChallenges(r.userId, u.id);
                ServerState.User inviter = st.users.get(r.userId);
                if (inviter != null)
                    Wire.send(inviter.channel, inviter.id, new OutProposeGameResponsePacket(u.id, u.name, r.accept));
                break;
            }
            case ipteGameLoad:
                if (b != null) b.onGameLoad(u);
                break;
            case ipteMoveReady:
                break;   // echo of OutMoveReady
            case iptePrepareSpell:
                if (b != null) b.onPrepare(u, ((InPrepareSpellPacket) p).spellType);
                break;
            case ipteSpell:
                if (b != null) b.onSpell(u, ((InSpellPacket) p).spellType, ((InSpellPacket) p).power);
                break;
            case ipteFinishMove:
                if (b != null) b.onFinishMove(u, ((InFinishMovePacket) p).moveIndex);
                break;
            case ipteSpeech:
                if (b != null) b.onSpeech(u, ((InSpeechPacket) p).speechType);
                break;
            case ipteSurrender:
                if (b != null) b.surrender(u);
                break;
            case iptePause:
                if (b != null) b.hold(u, st.timing.pauseGraceMs, "pause");
                break;
            case ipteResume:
                if (b != null) b.release(u);
                break;
            default:
                Log.event("unhandled " + p.packetType);
        }
    }

    private void onReg(Channel ch) {
        ServerState.User old = st.byChannel.get(ch);
        if (old != null) leaveEverything(old, "registered again");
        ServerState.User u = st.newUser();
        st.bind(ch, u);
        Log.event("registered " + u.id);
        Wire.send(ch, u.id, new OutRegPacket(u.id));
    }

    private void onLogin(Channel ch, InLoginPacket p) {
        ServerState.User u = p.userId == null ? null : st.users.get(p.userId);
        if (u == null) {
            Log.event("login of unknown id '" + p.userId + "' refused");
            Wire.send(ch, "?", new OutLoginPacket(false, null));
            return;
        }
        // A login means a fresh client start: whatever the user was doing is over.
        leaveEverything(u, "logged in again");
        st.bind(ch, u);
        u.status = PlayerInfo.UserStateEnum.useOnline;
        u.lat = p.lat;
        u.lon = p.lon;
        Log.event("login " + u.id + " at " + p.lat + "," + p.lon + " (" + u.userPers.getPersProfileCount() + " personages)");
        Wire.send(ch, u.id, new OutLoginPacket(true, u.userPers));
    }

    /** Accepted as a session resume, even for an unknown id. */
    private void onReconnect(Channel ch, InReconnectPacket p) {
        if (p.userId == null || p.userId.isEmpty()) return;
        boolean known = st.users.containsKey(p.userId);
        ServerState.User u = st.addUser(p.userId);
        st.bind(ch, u);
        Log.event("reconnect " + u.id + (known ? "" : " (unknown id, account created)") + " inBattle=" + p.inBattle);
        if (u.battle != null) {
            if (p.inBattle) u.battle.onReconnect(u);
            else u.battle.forfeit(u, "reconnected outside the battle screen", false);
        } else if (p.inBattle && !u.finishDelivered) {
            u.finishDelivered = true;
            Wire.send(ch, u.id, new OutGameFinishPacket(u.lastResult != null && u.lastResult));
        } else if (p.inBattle) {
            // The battle is unknown here (e.g. the server restarted): end it on the client.
            Wire.send(ch, u.id, new OutGameFinishPacket(false));
        }
    }

    private void onClosed(Channel ch) {
        ServerState.User u = st.byChannel.remove(ch);
        if (u == null || u.channel != ch) return;
        u.channel = null;
        Log.event("disconnected " + u.id);
        if (u.battle != null) u.battle.onDisconnect(u);
    }

    private void leaveEverything(ServerState.User u, String why) {
        u.openGame = null;
        if (u.battle != null) u.battle.forfeit(u, why, false);
    }

    private void onCreateGame(ServerState.User u, String persId) {
        if (persId == null) {
            if (u.openGame != null) Log.event(u.id + " cancelled game line " + u.openGame.lineId);
            u.openGame = null;
            return;
        }
        if (u.battle != null) return;
        String pid = st.validPersId(u, persId);
        if (u.openGame != null && u.openGame.persId.equals(pid)) return;
        u.openGame = new ServerState.OpenGame(st.nextLineId(), pid, System.currentTimeMillis());
        Log.event(u.id + " created game line " + u.openGame.lineId + " with " + pid);
    }

    private void onJoin(ServerState.User u, InJoinGamePacket p) {
        if (u.battle != null) return;
        // Joining drops the joiner's own open game.
        u.openGame = null;
        String myPers = st.validPersId(u, p.persId);
        if (ServerState.BOT_USER_ID.equals(p.playWithUserId)) {
            Personage.PersTypeEnum botType = ServerState.botType(p.playWithPersId);
            if (botType == null) {
                Log.event(u.id + " joined an unknown bot line " + p.playWithPersId + ": no answer");
                return;
            }
            Battle.startWithBot(st, u, myPers, botType);
            return;
        }
        ServerState.User host = p.playWithUserId == null ? null : st.users.get(p.playWithUserId);
        if (host == null || host == u || host.openGame == null || host.battle != null || !host.connected()
                || (p.playWithPersId != null && !p.playWithPersId.equals(host.openGame.persId))) {
            Log.event(u.id + " joined a line that is gone (" + p.playWithUserId + "/" + p.playWithPersId + "): no answer");
            return;
        }
        String hostPers = host.openGame.persId;
        host.openGame = null;
        Battle.startPvp(st, host, hostPers, u, myPers);
    }

    private void onGetPlayers(ServerState.User u) {
        OutPlayersPacket out = new OutPlayersPacket();
        for (ServerState.User o : st.users.values()) {
            if (!o.connected()) continue;
            String pid = o.userPers.getFirstPersId();
            PlayerInfo.UserStateEnum state = o.battle != null ? PlayerInfo.UserStateEnum.useInGame : o.status;
            Integer x = st.xp.get(o.id + "/" + pid);
            out.add(new PlayerInfo(o.id, o.name, o.userPers.getPersType(pid), o.games, o.wins, x == null ? 0 : x, state));
        }
        Wire.send(u.channel, u.id, out);
    }

    /** Recorded as a pending challenge for the target; the notify server reports it. */
    private void onPropose(ServerState.User u, String targetId) {
        if (targetId == null || targetId.equals(u.id)) return;
        st.addChallenge(u, targetId);
        Log.event(u.id + " (" + u.name + ") challenges " + targetId);
        ServerState.User target = st.users.get(targetId);
        if (target != null && target.connected())
            Wire.send(target.channel, target.id, new OutProposeGameRequestPacket(u.id, u.name));
    }

    static BaseOutPacket none() {
        return new BaseOutPacket(BaseOutPacket.OutPacketTypeEnum.opteNone);
    }
}
