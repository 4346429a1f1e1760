/*
 * Packet tagged ipteSpell with a spell type and an int power from the constructor; pn starts at 0
 * and the constructor leaves it unchanged.
 */
package Common.InObjects;

import Common.Spells.SpellHelper;

public class InSpellPacket extends BaseInPacket {
	public long pn = 0;
    public SpellHelper.SpellTypeEnum spellType;
    public int power;

    public InSpellPacket(SpellHelper.SpellTypeEnum spellType, int power) {
        super(BaseInPacket.InPacketTypeEnum.ipteSpell);
    	this.spellType = spellType;
    	this.power = power;
    }
}
