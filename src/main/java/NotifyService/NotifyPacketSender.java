/*
 * Serializes request packets to JSON with Gson and writes each as a string to the current Netty
 * channel.
 */
package NotifyService;

import Common.InObjects.BaseInPacket;
import Common.InObjects.InNotifyPacket;

import com.google.gson.Gson;

import io.netty.channel.Channel;

public class NotifyPacketSender {
    private Channel channel;
    private Gson gson = new Gson();
    private String userId = null;

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void sendPacket(BaseInPacket packet) {
        // With no channel set yet, the packet is silently dropped.
        if (channel != null) {
            String json = gson.toJson(packet);
            channel.writeAndFlush(json);
        }
    }

    public void sendNotify() {
        // With userId never set this is null, and Gson by default leaves null fields out of the
        // JSON.
        InNotifyPacket inPacket = new InNotifyPacket(userId);
        sendPacket(inPacket);
    }
}
