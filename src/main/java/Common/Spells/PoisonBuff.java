/*
 * Damage buff whose base diff drains hp and mp together, while its value shows only the hp part.
 */
package Common.Spells;

public class PoisonBuff extends Buff
{
    private final int hp;
    private final int mp;

    public PoisonBuff(int hp, int mp, int moveCount)
    {
        super(BuffTypeEnum.ptePoison, moveCount);
        this.hp = hp;
        this.mp = mp;
        setValue(hp);
    }

    public Diff getBaseDiff()
    {
        return new Diff(-hp, -mp);
    }
}
