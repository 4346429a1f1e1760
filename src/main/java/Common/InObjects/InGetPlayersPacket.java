/*
 * Packet tagged ipteGetPlayers with no fields beyond the inherited type tag.
 */
package Common.InObjects;

public class InGetPlayersPacket extends BaseInPacket {

    public InGetPlayersPacket() {
        super(BaseInPacket.InPacketTypeEnum.ipteGetPlayers);
    }
}
