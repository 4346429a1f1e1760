/*
 * Opens a Netty TCP client connection that exchanges serialized Java objects with a server. The
 * constructor creates the NIO event loop and prepares the bootstrap. start() begins an
 * asynchronous connect, and each new channel gets an encoder, a decoder and a ClientHandler that
 * reports connection events to conEvents. stop() shuts the event loop down.
 */
package NotifyService;

import Netty.ClientHandler;
import Netty.IConEvents;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;

public class NotifyClient {
    /**
     * Set from construction until stop(); isRun() reports whether it is still set.
     */
    private EventLoopGroup group = null;
    public IConEvents conEvents;
    private final String host;
    private final int port;
    private final Bootstrap bootstrap;

    public NotifyClient(String host, int port) {
        this.host = host;
        this.port = port;
        group = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.group(group)
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    public void initChannel(SocketChannel ch) throws Exception {
                        ChannelPipeline p = ch.pipeline();
                        // conEvents is read here, when a channel is initialised during connect,
                        // not when the constructor runs. setConEvents must therefore be called
                        // before start(), or the handler gets whatever value the field holds then.
                        // The decoder uses the class resolver that ClientHandler provides.
                        p.addLast(
                                new ObjectEncoder(),
                                new ObjectDecoder(ClientHandler.STRINGS_ONLY),
                                new ClientHandler(null, conEvents));
                    }
                });
    }

    public void setConEvents(IConEvents conEvents) {
        this.conEvents = conEvents;
    }

    public boolean isRun() {
        return group != null;
    }

    public void start() {
        // connect returns at once with a future that is not kept, so a failed connection is not
        // reported to the caller here.
        bootstrap.connect(host, port);
    }

    public void stop() {
        // Clearing the field makes isRun() report false from here on.
        group.shutdownGracefully();
        group = null;
    }
}
