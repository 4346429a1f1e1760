/*
 * Packet tagged opteSpell with the same fields as InSpellPacket: spellType and power from the
 * constructor, and pn left at 0.
 */
package Common.OutObjects;

import Common.Spells.SpellHelper;

public class OutSpellPacket extends BaseOutPacket {
    public long pn = 0;
    public SpellHelper.SpellTypeEnum spellType;
    public int power;

    public OutSpellPacket(SpellHelper.SpellTypeEnum spellType, int power) {
        super(BaseOutPacket.OutPacketTypeEnum.opteSpell);
    	this.spellType = spellType;
	    this.power = power;
    }
}
