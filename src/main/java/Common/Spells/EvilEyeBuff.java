/*
 * Damage buff whose damage grows with each move. The number of move calls indexes dmgPerMove, and
 * getBaseDiff returns that damage as HP loss.
 */
package Common.Spells;

public class EvilEyeBuff extends Buff
{
    private final int[] dmgPerMove = {2, 4, 6, 8, 10, 12, 14};
    private int count = 0;

    public EvilEyeBuff(int moveCount)
    {
        super(BuffTypeEnum.pteEvilEye, moveCount);
        setValue(getDmg());
    }

    public int getDmg()
    {
        // The index is capped at the last entry, so after 8 moves the count is 8 and the damage
        // stays at 14.
        return dmgPerMove[count > dmgPerMove.length - 1 ? dmgPerMove.length - 1 : count];
    }

    public void move()
    {
        super.move();
        count++;
        setValue(getDmg());
    }

    public Diff getBaseDiff()
    {
        return new Diff(-getDmg(), 0);
    }
}
