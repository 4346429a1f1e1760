/*
 * Damage buff that deals dmg per move and finalDmg once its move count is zero. The value is
 * refreshed after each move so it matches getBaseDiff.
 */
package Common.Spells;

public class FeverBuff extends Buff
{
    private final int dmg;
    private final int finalDmg;

    public FeverBuff(int dmg, int finalDmg, int moveCount)
    {
        super(BuffTypeEnum.pteFever, moveCount);
        this.dmg = dmg;
        this.finalDmg = finalDmg;
        setValue(getDmg());
    }

    public int getDmg()
    {
        return (getMoveCount() == 0) ? finalDmg : dmg;
    }

    public void move()
    {
        super.move();
        setValue(getDmg());
    }

    public Diff getBaseDiff()
    {
        return new Diff(-getDmg(), 0);
    }
}
