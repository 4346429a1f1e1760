/*
 * Packet tagged ipteStatus reporting a PlayerInfo.UserStateEnum value, held in a public,
 * reassignable field.
 */
package Common.InObjects;

import Common.OutObjects.PlayerInfo;

public class InStatusPacket extends BaseInPacket {
	public PlayerInfo.UserStateEnum userState;

    public InStatusPacket(PlayerInfo.UserStateEnum userState) {
        super(BaseInPacket.InPacketTypeEnum.ipteStatus);
    	this.userState = userState;
    }
}
