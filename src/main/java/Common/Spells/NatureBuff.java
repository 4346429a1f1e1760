/*
 * Accumulating buff: incValue adds to value and resets the move count to the starting number.
 * getPercent reads value as a percentage, so 30 gives 0.3.
 */
package Common.Spells;

public class NatureBuff extends Buff
{
    private final int begMoveCount;

    public NatureBuff(int moveCount)
    {
        super(BuffTypeEnum.pteNature, moveCount);
        begMoveCount = moveCount;
    }

    public void incValue(int val)
    {
        inc(val);
        setMoveCount(begMoveCount);
    }

    public float getPercent()
    {
        return getValue() / 100f;
    }
}
