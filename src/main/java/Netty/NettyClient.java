/*
 * Opens a TCP connection to one host and port through Netty. The pipeline encodes outgoing
 * objects, decodes incoming ones and hands them to ClientHandler. start connects once; on failure,
 * a task on the channel's event loop calls reconnect three seconds later, which starts again only
 * while the event loop group exists. stop shuts the group down and clears it, so isRun turns false
 * and no further retry connects. setConEvents must be called before a channel is set up, because
 * each new pipeline reads the field at that moment.
 */
package Netty;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoop;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;

import java.util.concurrent.TimeUnit;

/**
 * The game connection: ClientHandler calls reconnect 3 seconds after a drop, and a connect that
 * fails is retried the same way.
 */
public class NettyClient {
    /**
     * A non-null group doubles as the running flag that isRun reads.
     */
    private EventLoopGroup group = null;
    /**
     * Read when each channel is initialised, not at construction, so only channels opened after
     * setConEvents see the new value.
     */
    private IConEvents conEvents;
    private final String host;
    private final int port;
    private final Bootstrap bootstrap;

    public NettyClient(String host, int port) {
        this.host = host;
        this.port = port;
        group = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        // The bootstrap is built once and reused by every connect, and each connect gets a fresh
        // pipeline with a new ClientHandler.
        bootstrap.group(group)
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    public void initChannel(SocketChannel ch) throws Exception {
                        ChannelPipeline p = ch.pipeline();
                        // Inbound data passes the ObjectDecoder before ClientHandler, so the
                        // handler receives decoded objects; outbound writes pass the
                        // ObjectEncoder.
                        p.addLast(
                                new ObjectEncoder(),
                                new ObjectDecoder(ClientHandler.STRINGS_ONLY),
                                new ClientHandler(NettyClient.this, conEvents));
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
        // connect is asynchronous; the listener runs once the attempt succeeds or fails.
        bootstrap.connect(host, port).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (!future.isSuccess()) {
                    final EventLoop eventLoop = future.channel().eventLoop();
                    // The retry is scheduled on the loop rather than waited for, which keeps the
                    // listener from blocking that loop.
                    eventLoop.schedule(new Runnable() {
                        @Override
                        public void run() {
                            reconnect(eventLoop);
                        }
                    }, 3L, TimeUnit.SECONDS);
                }
            }
        });
    }

    public void reconnect(EventLoop eventLoop) {
        // Checking isRun stops a retry that fires after stop from connecting again.
        if (isRun())
            start();
    }

    public void stop() {
        group.shutdownGracefully();
        // Cleared right after the asynchronous shutdown request, so isRun reports stopped at once.
        group = null;
    }
}
