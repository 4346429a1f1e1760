/*
 * Buff that builds toward a threshold: isReady becomes true once value reaches readyValue, for
 * example value 5 with readyValue 5. healValue is a fixed amount for callers to read.
 */
package Common.Spells;

public class PestBuff extends Buff
{
    private final int readyValue;

    private final int healValue;

    public PestBuff(int readyValue, int healValue, int moveCount)
    {
        super(BuffTypeEnum.ptePest, moveCount);
        this.readyValue = readyValue;
        this.healValue = healValue;
    }

    public boolean isReady()
    {
        return getValue() >= readyValue;
    }

    public int getHealValue()
    {
        return healValue;
    }
}
