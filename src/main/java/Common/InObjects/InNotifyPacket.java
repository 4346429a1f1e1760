/*
 * Packet tagged ipteNotify carrying a single public, reassignable userId string.
 */
package Common.InObjects;

public class InNotifyPacket extends BaseInPacket {
    public String userId;

    public InNotifyPacket(String userId) {
        super(BaseInPacket.InPacketTypeEnum.ipteNotify);
        this.userId = userId;
    }
}
