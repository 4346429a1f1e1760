/*
 * Packet tagged opteMoveReady whose only content is the inherited type tag.
 */
package Common.OutObjects;

public class OutMoveReadyPacket extends BaseOutPacket {

    public OutMoveReadyPacket() {
        super(BaseOutPacket.OutPacketTypeEnum.opteMoveReady);
    }
}
