/*
 * Stand-in for the game server's network framing (not rebuilt): the client's own framing, Netty's
 * ObjectEncoder/ObjectDecoder carrying one JSON String per frame. Packets
 * are the project's Common.InObjects / Common.OutObjects classes; inbound JSON is read with the
 * same two-pass parse and the same adapters as the client's Netty.ClientHandler
 * (Netty.BuffDeserializer, Netty.LobbyLinesDeserializer); outbound JSON is a plain Gson, which
 * writes each Buff's runtime fields as the client expects.
 */
package stubs.server;

import Common.InObjects.BaseInPacket;
import Common.OutObjects.BaseOutPacket;
import Common.Spells.Buff;
import Common.UserPersonage.LobbyHelper;
import Netty.BuffDeserializer;
import Netty.LobbyLinesDeserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.serialization.ClassResolver;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;

import java.util.function.Supplier;

final class Wire {

    /** Reads client packets; the adapters are the client's own. */
    static final Gson IN = new GsonBuilder()
            .registerTypeAdapter(Buff.class, new BuffDeserializer())
            .registerTypeAdapter(LobbyHelper.OnePlLine.class, new LobbyLinesDeserializer())
            .create();
    /** Writes server packets (plain Gson, no Buff serializer). */
    static final Gson OUT = new Gson();

    /** Only Strings travel; a frame naming any class is refused instead of loading it. */
    private static final ClassResolver NO_CLASSES = name -> {
        throw new ClassNotFoundException("stand-in accepts only String frames: " + name);
    };

    /** Two-pass parse like Netty.ClientHandler; null for a frame without a known packetType. */
    static BaseInPacket parse(String json) {
        BaseInPacket base = IN.fromJson(json, BaseInPacket.class);
        if (base == null || base.packetType == null) return null;
        Class<?> type = BaseInPacket.getPacketClass(base.packetType);
        return (BaseInPacket) IN.fromJson(json, type);
    }

    static void send(Channel ch, String who, BaseOutPacket p) {
        if (ch == null || !ch.isActive()) return;
        String json = OUT.toJson(p);
        Log.packet("->", who, json);
        ch.writeAndFlush(json);
    }

    /** A server on 127.0.0.1:port with the client's pipeline; handlerFactory makes one per channel. */
    static final class Server {
        private final EventLoopGroup boss = new NioEventLoopGroup(1);
        private final EventLoopGroup workers = new NioEventLoopGroup(2);
        private Channel serverChannel;

        Server(int port, Supplier<ChannelHandler[]> extraFirst, Supplier<ChannelHandler> handlerFactory)
                throws InterruptedException {
            ServerBootstrap b = new ServerBootstrap();
            b.group(boss, workers)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        public void initChannel(SocketChannel ch) {
                            if (extraFirst != null) ch.pipeline().addLast(extraFirst.get());
                            ch.pipeline().addLast(
                                    new ObjectEncoder(),
                                    new ObjectDecoder(NO_CLASSES),
                                    handlerFactory.get());
                        }
                    });
            try {
                serverChannel = b.bind("127.0.0.1", port).sync().channel();
            } catch (Throwable e) {   // also a BindException, which Netty rethrows unchecked
                close();
                throw e;
            }
        }

        int port() {
            return ((java.net.InetSocketAddress) serverChannel.localAddress()).getPort();
        }

        void close() {
            if (serverChannel != null) serverChannel.close().awaitUninterruptibly();
            boss.shutdownGracefully();
            workers.shutdownGracefully();
        }
    }
}
