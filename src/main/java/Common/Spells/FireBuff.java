/*
 * Fire buff whose value follows its move count. set, mult and move copy the move count into value,
 * and inc adds the same amount to both. getBaseDiff turns value into HP loss, so a value of 3
 * deals 3 damage.
 */
package Common.Spells;

public class FireBuff extends Buff
{
    public FireBuff(int count)
    {
        super(BuffTypeEnum.pteFire, count);
        setValue(count);
    }

    public void set(int count)
    {
        setMoveCount(count);
        setValue(count);
    }

    public void inc(int val)
    {
        setMoveCount(getMoveCount() + val);
        setValue(getValue() + val);
    }

    public void mult(int val)
    {
        setMoveCount(getMoveCount() * val);
        setValue(getMoveCount());
    }

    public void move()
    {
        super.move();
        setValue(getMoveCount());
    }

    public Diff getBaseDiff()
    {
        return new Diff(getValue() * -1, 0);
    }
}
