/*
 * Packet tagged ipteSetPersSpells binding a persId to a SpellMap; both references are final, but
 * the map is kept as the same object that was passed in.
 */
package Common.InObjects;

import Common.Spells.SpellMap;

public class InSetPersSpellsPacket extends BaseInPacket {
    public final String persId;
    public final SpellMap spells;

    public InSetPersSpellsPacket(String persId, SpellMap spells) {
        super(BaseInPacket.InPacketTypeEnum.ipteSetPersSpells);
        this.persId = persId;
        this.spells = spells;
    }
}
