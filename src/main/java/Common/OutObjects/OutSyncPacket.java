/*
 * Packet tagged opteSync holding the same moveIndex, mover and victim Diff values and Buff lists
 * as OutMoveStartPacket, with a card list in place of spellCard and rnd. All fields are final
 * here, though the lists still refer to the caller's objects.
 */
package Common.OutObjects;

import Common.Spells.Buff;
import Common.Spells.Diff;
import Common.Spells.SpellHelper;

import java.util.List;

public class OutSyncPacket extends BaseOutPacket {
	public final int moveIndex;
    public final Diff mover;
    public final Diff victim;
    public final List<Buff> moverBuffs;
    public final List<Buff> victimBuffs;
    public final List<SpellHelper.SpellTypeEnum> cards;
        
    public OutSyncPacket(int moveIndex, Diff mover, Diff victim, List<Buff> moverBuffs, List<Buff> victimBuffs, List<SpellHelper.SpellTypeEnum> cards) {
        super(BaseOutPacket.OutPacketTypeEnum.opteSync);
        this.moveIndex = moveIndex;
        this.mover = mover;
        this.victim = victim;
    	this.moverBuffs = moverBuffs;
    	this.victimBuffs = victimBuffs;
        this.cards = cards;
     }
}
