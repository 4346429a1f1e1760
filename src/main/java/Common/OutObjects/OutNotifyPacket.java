/*
 * Packet tagged opteNotify carrying a userId and a name, both public and reassignable strings.
 */
package Common.OutObjects;

public class OutNotifyPacket extends BaseOutPacket {
    public String userId;
    public String name;

    public OutNotifyPacket(String userId, String name) {
        super(BaseOutPacket.OutPacketTypeEnum.opteNotify);
        this.userId = userId;
        this.name = name;
    }
}
