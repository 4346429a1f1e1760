/*
 * Stand-in for the notify server (not rebuilt): listens on 127.0.0.1 for the notify service's
 * poll (NotifyService.NotifyClient: one connection, one InNotify{userId}) and answers from the
 * game server stand-in's state with the oldest pending challenge for that user (OutNotify with the
 * challenger's id and name; the challenge is then delivered and dropped) or with opteNone, then
 * closes the connection. A connection that sends nothing is closed after 10 s.
 */
package stubs.server;

import Common.InObjects.BaseInPacket;
import Common.InObjects.InNotifyPacket;
import Common.OutObjects.OutNotifyPacket;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.ReadTimeoutHandler;

final class NotifyServer {

    private final Wire.Server server;

    NotifyServer(ServerState st, int port) throws InterruptedException {
        this.server = new Wire.Server(port,
                () -> new ChannelHandler[]{new ReadTimeoutHandler(10)},
                () -> new Handler(st));
        Log.event("notify server stand-in on 127.0.0.1:" + server.port());
    }

    int port() {
        return server.port();
    }

    void close() {
        server.close();
    }

    /** Answers one poll on the state thread; shared with the game port's ipteNotify. */
    static void answer(ServerState st, Channel ch, String userId, boolean closeAfter) {
        ServerState.Challenge c = userId == null ? null : st.pollChallenge(userId);
        Object reply = c != null ? new OutNotifyPacket(c.challengerId, c.challengerName) : GameServer.none();
        String json = Wire.OUT.toJson(reply);
        if (c != null) Log.event("notify " + userId + ": challenged by " + c.challengerId + " (" + c.challengerName + ")");
        Log.packet("->", "notify " + userId, json);
        if (!ch.isActive()) return;
        if (closeAfter) ch.writeAndFlush(json).addListener(ChannelFutureListener.CLOSE);
        else ch.writeAndFlush(json);
    }

    private static final class Handler extends ChannelHandlerAdapter {
        private final ServerState st;

        Handler(ServerState st) {
            this.st = st;
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (!(msg instanceof String)) return;
            Channel ch = ctx.channel();
            String json = (String) msg;
            Log.packet("<-", "notify " + ch.remoteAddress(), json);
            BaseInPacket p;
            try {
                p = Wire.parse(json);
            } catch (RuntimeException e) {
                p = null;
            }
            if (p == null || p.packetType != BaseInPacket.InPacketTypeEnum.ipteNotify) {
                Log.event("notify port: unexpected packet " + json + ", closing");
                ctx.close();
                return;
            }
            String userId = ((InNotifyPacket) p).userId;
            st.exec(() -> answer(st, ch, userId, true));
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            if (!(cause instanceof io.netty.handler.timeout.ReadTimeoutException))
                Log.err("notify connection " + ctx.channel().remoteAddress(), cause);
            ctx.close();
        }
    }
}
