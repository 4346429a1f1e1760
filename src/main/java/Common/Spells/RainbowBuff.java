/*
 * Healing buff whose base diff is a fixed gain of hp HP, mirrored in its value.
 */
package Common.Spells;

public class RainbowBuff extends Buff
{
    private int hp;

    public RainbowBuff(int hp, int moveCount)
    {
        super(BuffTypeEnum.pteRainbow, moveCount);
        this.hp = hp;
        setValue(hp);
    }

    public Diff getBaseDiff()
    {
        return new Diff(hp, 0);
    }
}
