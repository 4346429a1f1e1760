/*
 * Packet tagged ipteCreateGame carrying the persId given to its constructor, final once set.
 */
package Common.InObjects;

public class InCreateGamePacket extends BaseInPacket {
    public final String persId;

    public InCreateGamePacket(String persId) {
        super(BaseInPacket.InPacketTypeEnum.ipteCreateGame);
        this.persId = persId;
    }
}
