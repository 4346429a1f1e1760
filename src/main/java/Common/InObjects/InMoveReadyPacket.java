/*
 * Packet tagged ipteMoveReady whose only content is the inherited type tag.
 */
package Common.InObjects;

public class InMoveReadyPacket extends BaseInPacket {

    public InMoveReadyPacket() {
        super(BaseInPacket.InPacketTypeEnum.ipteMoveReady);
    }
}
