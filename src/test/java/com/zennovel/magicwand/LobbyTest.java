/*
 * Lobby tests that combine the launched game with a second client built on ClientLogic.
 * SecondPlayer registers and logs in on its own, and keeps the latest arguments of each listener
 * call. The first test creates a game, cancels it, creates it again and has the second client join
 * it into a battle. The second test removes row 1 twice on the lobby screen, then has the second
 * client join a bot line and checks where the created game is listed.
 */
package com.zennovel.magicwand;

import Common.UserPersonage.LobbyHelper;
import Common.UserPersonage.UserPers;
import Netty.ClientLogic;
import Netty.INet;
import Netty.INetListener;
import Screens.Lobby2Screen;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LobbyTest extends LaunchedGame {
    /** A plain second player through the project's own client: registers, logs in, reads the lobby. */
    static class SecondPlayer {
        /**
         * Written on the client's thread and read by the test. Only the latest arguments per
         * method name are kept, and calls with no arguments are not recorded.
         */
        final Map<String, Object[]> heard = new ConcurrentHashMap<>();
        final ClientLogic client;
        final INet net;

        SecondPlayer(int port) {
            client = new ClientLogic("127.0.0.1", port);
            net = client.getiNet();
            client.setiNetListener((INetListener) Proxy.newProxyInstance(INetListener.class.getClassLoader(),
                    new Class<?>[] {INetListener.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onVer"))
                            net.reg();
                        else if (method.getName().equals("onReg")) {
                            net.setUserId((String) args[0]);
                            net.login(0, 0);
                        }
                        if (args != null)
                            heard.put(method.getName(), args);
                        // A proxy must not return null from a boolean method, since unboxing would
                        // throw. Those calls get false.
                        return method.getReturnType() == boolean.class ? false : null;
                    }));
            client.start();
        }

        /** The lobby's line of a game another player created, once the lobby lists one. */
        LobbyHelper.OnePlLine playerLine() {
            // Requests the lobby but reads the reply already received. Callers therefore poll this
            // through waitFor until a newer reply lands.
            net.getLobby();
            Object[] lobby = heard.get("onLobby");
            // The lines are read from the private list field of the first onLobby argument.
            if (lobby != null)
                for (LobbyHelper.OnePlLine line : LaunchedGame.<List<LobbyHelper.OnePlLine>>field(lobby[0], "list"))
                    if (line.lineType == LobbyHelper.LineType.ltPlayerFindGame)
                        return line;
            return null;
        }
    }

    @Test
    public void lobbyListsLinesAndAGameCreatedCanBeCancelledOrJoinedBySecondPlayer() {
        toRoom();
        host.tap("Играть");
        assertTrue(host.waitForScreen(5, "Lobby"));
        assertTrue(host.waitFor(10, () -> host.find("ПРИНЯТЬ") != null));
        host.tap(1230, 670);
        assertTrue(host.waitForScreen(5, "Room"));
        host.tap("Играть");
        assertTrue(host.waitForScreen(5, "Lobby"));

        SecondPlayer second = new SecondPlayer(servers.gamePort());
        try {
            assertTrue(host.waitFor(10, () -> second.heard.containsKey("onLogin")));
            host.tap("СОЗДАТЬ ИГРУ");
            assertTrue(host.waitFor(10, () -> host.find("ОТМЕНИТЬ") != null));
            // The created game must reach the second client's lobby before cancelling, and must be
            // gone from it afterwards.
            assertTrue(host.waitFor(10, () -> second.playerLine() != null));
            host.waitSeconds(1);
            host.tap("ОТМЕНИТЬ");
            assertTrue(host.waitFor(10, () -> second.playerLine() == null));

            host.tap("СОЗДАТЬ ИГРУ");
            assertTrue(host.waitFor(10, () -> second.playerLine() != null));
            LobbyHelper.OnePlLine line = second.playerLine();
            // The second argument of onLogin is the account, whose first character is used to
            // join.
            UserPers userPers = (UserPers) second.heard.get("onLogin")[1];
            second.net.joinGame(userPers.getFirstPersId(), line.pers.userId, line.pers.persId);
            assertTrue(host.waitForScreen(15, "Battle"));
            assertTrue(host.waitFor(10, () -> second.heard.containsKey("onFoundGame")));
        } finally {
            second.client.finish();
        }
    }

    @Test
    public void aRunningGameIsListedBelowTheOpenOnesAfterARowIsRemovedTwice() {
        toRoom();
        host.tap("Играть");
        assertTrue(host.waitForScreen(5, "Lobby"));
        assertTrue(host.waitFor(10, () -> host.find("ПРИНЯТЬ") != null));
        Lobby2Screen lobby = field(host.game(), "lobby2Screen");
        // Row 1 is removed twice on the screen object itself, without going through the server.
        lobby.removeLine(1);
        lobby.removeLine(1);

        SecondPlayer second = new SecondPlayer(servers.gamePort());
        try {
            assertTrue(host.waitFor(10, () -> second.heard.containsKey("onLogin")));
            second.net.getLobby();
            assertTrue(host.waitFor(10, () -> second.heard.containsKey("onLobby")));
            // The first line of the second client's lobby is taken as the bot line to join.
            LobbyHelper.OnePlLine bot = LaunchedGame.<List<LobbyHelper.OnePlLine>>field(second.heard.get("onLobby")[0], "list").get(0);
            UserPers userPers = (UserPers) second.heard.get("onLogin")[1];
            second.net.joinGame(userPers.getFirstPersId(), bot.pers.userId, bot.pers.persId);
            assertTrue(host.waitFor(15, () -> host.show().contains("CreatedGameItem")));
            String show = host.show();
            // The last joinable row in the dump must come before the first created-game row.
            assertTrue(show, show.lastIndexOf("JoinableGameItem") < show.indexOf("CreatedGameItem"));
        } finally {
            second.client.finish();
        }
    }
}
