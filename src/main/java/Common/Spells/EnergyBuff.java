/*
 * Energy buff whose value is set at creation. Its inc also extends the move count by the fixed
 * incMoveCount passed to the constructor.
 */
package Common.Spells;

public class EnergyBuff extends Buff
{
    private final int incMoveCount;

    public EnergyBuff(int incValue, int moveCount, int incMoveCount)
    {
        super(BuffTypeEnum.pteEnergy, moveCount);
        this.incMoveCount = incMoveCount;
        setValue(incValue);
    }

    public void inc(int incValue)
    {
        super.inc(incValue);
        setMoveCount(getMoveCount() + incMoveCount);
    }
}
