/*
 * Runs a one-shot notify exchange with the server. Once the connection is up, it sends a notify
 * request for the stored user id. The first packet read back is posted to the Android Handler's
 * thread and the channel is then closed. On that thread the processor calls the INotifyListener
 * given through setiNotifyListener.
 */
package NotifyService;

import Common.OutObjects.BaseOutPacket;

import Netty.IConEvents;

import android.os.Handler;

import io.netty.channel.Channel;

public class NotifyClientLogic {
    private String userId = null;
    private NotifyClient notifyClient;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * object, so that thread must have a Looper; packet processing is posted there.
     */
    private Handler handler = new Handler();
    private OutNotifyLogicProcessor outNotifyLogicProcessor = new OutNotifyLogicProcessor();
    private NotifyPacketSender notifyPacketSender = new NotifyPacketSender();

    public void setiNotifyListener(INotifyListener iNotifyListener) {
        outNotifyLogicProcessor.setiNotifyListener(iNotifyListener);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public NotifyClientLogic(String host, int port) {
        notifyClient = new NotifyClient(host, port);
        // These events reach the channel handler only because they are registered before start(),
        // when NotifyClient builds the pipeline.
        notifyClient.setConEvents(new IConEvents() {

            @Override
            public void onChannelActive(final Channel channel) {
                // установили соединение
                notifyPacketSender.setChannel(channel);
                // userId is read at connection time, not at construction, so setUserId must run
                // before the connection is made or the request carries null.
                notifyPacketSender.setUserId(userId);
                notifyPacketSender.sendNotify();
            }

            @Override
            public void onChannelInactive(final Channel channel) {
                // закрыли соединение
            }

            // Posting moves the listener callback off the Netty event loop thread onto the
            // Handler's thread; the packet is captured by the runnable and stays usable after the
            // channel closes.
            @Override
            public void onChannelRead(final Channel channel, final BaseOutPacket baseOutPacket) {
                // получили пакет от сервера
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        outNotifyLogicProcessor.process(baseOutPacket);
                    }
                });
                // Closes after the first packet, so at most one reply per connection is processed.
                channel.close(); // разовый пакет пришёл, закрываемся
            }
        });
    }

    public void start(){
        notifyClient.start();
    }

    public void finish(){
        // Shuts down NotifyClient's event loop.
        notifyClient.stop();
    }
}
