/*
 * Packet tagged ipteProfile carrying a name and a Personage.PersTypeEnum, both public, non-final
 * fields set once by the constructor.
 */
package Common.InObjects;

import Common.UserPersonage.Personage;

public class InProfilePacket extends BaseInPacket {
    public String name;
    public Personage.PersTypeEnum persType;

    public InProfilePacket(String name, Personage.PersTypeEnum persType) {
        super(BaseInPacket.InPacketTypeEnum.ipteProfile);
        this.name = name;
        this.persType = persType;
    }
}
