/*
 * Buff whose base diff is a fixed gain of mp mana, which also becomes its value.
 */
package Common.Spells;

public class ManaChargeBuff extends Buff
{
    private final int mp;

    public ManaChargeBuff(int mp, int moveCount)
    {
        super(BuffTypeEnum.pteManaCharge, moveCount);
        this.mp = mp;
        setValue(mp);
    }

    public Diff getBaseDiff()
    {
        return new Diff(0, mp);
    }
}
