/*
 * Packet tagged iptePrepareSpell naming one SpellHelper.SpellTypeEnum value; the field stays
 * public and can be reassigned.
 */
package Common.InObjects;

import Common.Spells.SpellHelper;

public class InPrepareSpellPacket extends BaseInPacket {
    public SpellHelper.SpellTypeEnum spellType;

    public InPrepareSpellPacket(SpellHelper.SpellTypeEnum spellType) {
        super(BaseInPacket.InPacketTypeEnum.iptePrepareSpell);
        this.spellType = spellType;
    }
}
