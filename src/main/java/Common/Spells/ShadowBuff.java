/*
 * Threshold buff: inc adds to value and resets the move count to its starting number, and isReady
 * becomes true once value reaches readyValue. getPercent always returns 2.
 */
package Common.Spells;

public class ShadowBuff extends Buff
{
    private final int readyValue;

    private final int begMoveCount;

    public ShadowBuff(int readyValue, int moveCount)
    {
        super(BuffTypeEnum.pteShadow, moveCount);
        this.readyValue = readyValue;
        begMoveCount = moveCount;
    }

    public void inc(int value)
    {
        super.inc(value);
        setMoveCount(begMoveCount);
    }

    public boolean isReady()
    {
        return getValue() >= readyValue;
    }

    public float getPercent()
    {
        return 2f;
    }
}
