/*
 * Netty inbound handler for the client connection. It forwards connect and disconnect events to
 * IConEvents and schedules a reconnect whenever the channel goes inactive. It decodes each inbound
 * String frame from JSON into its concrete packet class before handing it on. The Gson built in
 * the constructor carries the Buff and lobby-line adapters, so polymorphic fields inside packets
 * decode to their subclasses.
 */
package Netty;

import Common.OutObjects.BaseOutPacket;
import Common.Spells.Buff;
import Common.UserPersonage.LobbyHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoop;
import io.netty.handler.codec.serialization.ClassResolver;

import java.util.concurrent.TimeUnit;

public class ClientHandler extends ChannelHandlerAdapter {

    /** Frames carry JSON Strings only; a frame that names any class is refused, not loaded. */
    public static final ClassResolver STRINGS_ONLY = new ClassResolver() {
        @Override
        public Class<?> resolve(String className) throws ClassNotFoundException {
            throw new ClassNotFoundException("only String frames are read: " + className);
        }
    };

    private final NettyClient nettyClient;
    private IConEvents conEvents;
    private Gson gson;

    public ClientHandler(NettyClient nettyClient, IConEvents conEvents) {
        this.nettyClient = nettyClient;
        this.conEvents = conEvents;
        gson = new GsonBuilder()
                .registerTypeAdapter(Buff.class, new BuffDeserializer())
                .registerTypeAdapter(LobbyHelper.OnePlLine.class, new LobbyLinesDeserializer())
                .create();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        conEvents.onChannelActive(ctx.channel());
    }

    @Override
    public void channelInactive(final ChannelHandlerContext ctx) throws Exception {
        final EventLoop eventLoop = ctx.channel().eventLoop();
        // The retry runs three seconds later on the same event loop the dead channel used, and it
        // is scheduled before the listeners hear of the disconnect.
        eventLoop.schedule(new Runnable() {
            @Override
            public void run() {
                nettyClient.reconnect(eventLoop);
            }
        }, 3L, TimeUnit.SECONDS);
        super.channelInactive(ctx);
        conEvents.onChannelInactive(ctx.channel());
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        String json = (String)msg;
        // The first pass reads only the common fields to learn packetType. The second pass decodes
        // the same text as the class that BaseOutPacket.getPacketClass maps that type to.
        BaseOutPacket baseOutPacket = gson.fromJson(json,BaseOutPacket.class);
        BaseOutPacket packet = (BaseOutPacket) gson.fromJson(json,BaseOutPacket.getPacketClass(baseOutPacket.packetType));
        conEvents.onChannelRead(ctx.channel(), packet);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        cause.printStackTrace();
        // Closing an active channel leads to channelInactive, so a failure also ends in a
        // scheduled reconnect.
        ctx.close();
    }
}
