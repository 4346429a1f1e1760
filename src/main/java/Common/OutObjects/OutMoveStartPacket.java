/*
 * Packet tagged opteMoveStart carrying a final moveIndex with mover and victim Diff values, their
 * Buff lists, a spellCard and a float array rnd. Only moveIndex is final; the rest stay public and
 * reassignable, and the lists and array are stored by reference, so edits made by the caller show
 * through.
 */
package Common.OutObjects;

import Common.Spells.Buff;
import Common.Spells.Diff;
import Common.Spells.SpellHelper;

import java.util.List;

public class OutMoveStartPacket extends BaseOutPacket {
	public final int moveIndex;
    public Diff mover;
    public Diff victim;
    public List<Buff> moverBuffs;
    public List<Buff> victimBuffs;
    public SpellHelper.SpellTypeEnum spellCard;
    public float rnd[];


    public OutMoveStartPacket(int moveIndex, Diff mover, Diff victim, List<Buff> moverBuffs, List<Buff> victimBuffs, SpellHelper.SpellTypeEnum spellCard, float[] rnd) {
        super(BaseOutPacket.OutPacketTypeEnum.opteMoveStart);
    	this.moveIndex = moveIndex;
        this.mover = mover;
        this.victim = victim;
        this.moverBuffs = moverBuffs;
    	this.victimBuffs = victimBuffs;
        this.spellCard = spellCard;
    	this.rnd = rnd;
    }
}
