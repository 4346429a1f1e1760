/*
 * Wires the client together: NettyClient owns the connection, PacketSender (exposed as INet)
 * writes outgoing requests, and OutLogicProcessor routes incoming packets to the INetListener.
 * Connection events swap the sender's channel in and out. setiNetListener must be called before
 * start, because disconnects, reconnects and incoming packets reach the listener without a null
 * check.
 */
package Netty;

import Common.OutObjects.BaseOutPacket;

import io.netty.channel.Channel;

public class ClientLogic {

    private OutLogicProcessor outLogicProcessor = new OutLogicProcessor();
    private PacketSender packetSender = new PacketSender();
    private NettyClient nettyClient;

    public void setiNetListener(INetListener iNetListener) {
        outLogicProcessor.iNetListener = iNetListener;
    }

    public INet getiNet() {
        return packetSender;
    }

    public ClientLogic(String host, int port) {

        nettyClient = new NettyClient(host, port);
        nettyClient.setConEvents(new IConEvents() {

            @Override
            public void onChannelActive(Channel channel) {
                packetSender.setChannel(channel);
                // An empty user id means none has been set yet, so the client opens with a version
                // request; otherwise the listener is told to restore its session.
                if(packetSender.getUserId().equals("")) {
                    packetSender.ver();
                } else {
                    outLogicProcessor.iNetListener.onReconnect();
                }
            }

            @Override
            public void onChannelInactive(Channel channel) {
                packetSender.setChannel(null);
                outLogicProcessor.iNetListener.onDisconnect();
            }

            @Override
            public void onChannelRead(Channel channel, BaseOutPacket baseOutPacket) {
                outLogicProcessor.process(baseOutPacket);
            }
        });
    }

    public void start() {
        nettyClient.start();
    }

    public void finish() {
        if (nettyClient.isRun()) {
            nettyClient.stop();
        }
    }
}
