/*
 * Callbacks ClientHandler raises on connect, on disconnect and for each decoded inbound packet.
 */
package Netty;

import Common.OutObjects.BaseOutPacket;

import io.netty.channel.Channel;

public interface IConEvents {

    void onChannelActive(Channel channel);
    void onChannelInactive(Channel channel);
    void onChannelRead(Channel channel, BaseOutPacket baseOutPacket);
}
