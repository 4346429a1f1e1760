/*
 * Heal-over-time buff whose base diff adds the fixed heal to HP, shown as its value.
 */
package Common.Spells;

public class RenewBuff extends Buff
{
    private final int heal;

    public RenewBuff(int heal, int moveCount)
    {
        super(BuffTypeEnum.pteRenew, moveCount);
        this.heal = heal;
        setValue(heal);
    }

    public Diff getBaseDiff()
    {
        return new Diff(heal, 0);
    }
}
