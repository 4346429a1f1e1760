/*
 * Packet tagged iptePause whose only content is the inherited type tag.
 */
package Common.InObjects;

public class InPausePacket extends BaseInPacket {

    public InPausePacket() {
        super(BaseInPacket.InPacketTypeEnum.iptePause);
    }
}
