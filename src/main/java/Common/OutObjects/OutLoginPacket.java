/*
 * Packet tagged opteLogin reporting a success flag together with a UserPers; both are final, and
 * the constructor accepts any UserPers, null included.
 */
package Common.OutObjects;

import Common.UserPersonage.UserPers;

public class OutLoginPacket extends BaseOutPacket {
	public final boolean success;
    public final UserPers userPers;
        
    public OutLoginPacket(boolean success, UserPers userPers) {
        super(BaseOutPacket.OutPacketTypeEnum.opteLogin);
        this.success = success;
        this.userPers = userPers;
    }
}
