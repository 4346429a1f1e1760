/*
 * Packet tagged optePrepareSpell naming one SpellHelper.SpellTypeEnum value in a public,
 * reassignable field.
 */
package Common.OutObjects;

import Common.Spells.SpellHelper;

public class OutPrepareSpellPacket extends BaseOutPacket {
    public SpellHelper.SpellTypeEnum spellType;

    public OutPrepareSpellPacket(SpellHelper.SpellTypeEnum spellType) {
        super(BaseOutPacket.OutPacketTypeEnum.optePrepareSpell);
    	this.spellType = spellType;
    }
}
