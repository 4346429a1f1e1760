/*
 * Packet tagged ipteFinishMove holding a moveIndex and an fOppBot flag, both final once
 * constructed.
 */
package Common.InObjects;

public class InFinishMovePacket extends BaseInPacket {
	public final int moveIndex;
	public final boolean fOppBot;


    public InFinishMovePacket(int moveIndex, boolean fOppBot) {
        super(BaseInPacket.InPacketTypeEnum.ipteFinishMove);
    	this.moveIndex = moveIndex;
    	this.fOppBot = fOppBot;
    }
}
