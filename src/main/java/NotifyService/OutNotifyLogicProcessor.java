/*
 * Dispatches a server packet on its packetType: a notify packet is cast to OutNotifyPacket and its
 * user id and name go to the listener, if one is set.
 */
package NotifyService;

import Common.OutObjects.BaseOutPacket;
import Common.OutObjects.OutNotifyPacket;

public class OutNotifyLogicProcessor {
    private INotifyListener iNotifyListener;

    public void setiNotifyListener(INotifyListener iNotifyListener) {
        this.iNotifyListener = iNotifyListener;
    }

    public void process(BaseOutPacket packet) {
        // Packet types other than opteNotify match no case and are ignored.
        switch (packet.packetType) {
            case opteNotify: {
                OutNotifyPacket outNotifyPacket = (OutNotifyPacket) packet;
                if (iNotifyListener != null)
                    iNotifyListener.onNotify(outNotifyPacket.userId, outNotifyPacket.name);
            }
            break;
        }
    }
}
