/*
 * Holds a pair of HP and MP changes that spell code adds, subtracts, inverts and compares.
 * Positive values raise a stat and negative values lower it: heal buffs build positive HP and
 * damage buffs negative HP.
 */
package Common.Spells;

public class Diff implements Cloneable
{
    public int HP;
    public int MP;

    public Diff()
    {
        this.HP = 0;
        this.MP = 0;
    }

    public Diff(int HP, int MP)
    {
        this.HP = HP;
        this.MP = MP;
    }

    public Diff(Diff diff)
    {
        this.HP = diff.HP;
        this.MP = diff.MP;
    }

    public void clear()
    {
        this.HP = 0;
        this.MP = 0;
    }

    public void set(int HP, int MP)
    {
        this.HP = HP;
        this.MP = MP;
    }

    public void set(Diff diff)
    {
        this.HP = diff.HP;
        this.MP = diff.MP;
    }

    public void incHP(int dHP)
    {
        this.HP += dHP;
    }

    public void incMP(int dMP)
    {
        this.MP += dMP;
    }

    /**
     * Null entries are skipped, so callers can pass getBaseDiff results that may be null.
     */
    public void add(Diff... diffs)
    {
        for (Diff diff : diffs)
            if (diff != null)
            {
                HP += diff.HP;
                MP += diff.MP;
            }
    }

    /**
     * Unlike add, this throws NullPointerException when given null.
     */
    public void sub(Diff diff)
    {
        HP -= diff.HP;
        MP -= diff.MP;
    }

    public boolean isEmpty()
    {
        return (this.HP == 0 && this.MP == 0);
    }

    public void invert()
    {
        this.HP = -this.HP;
        this.MP = -this.MP;
    }

    /**
     * Makes a field copy through Object.clone. Because the class implements Cloneable, the catch
     * is not expected to run.
     */
    public Diff clone()
    {
        Diff copy = null;
        try
        {
            copy = (Diff) super.clone();
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * Overloads rather than overrides Object.equals, so only calls whose argument is statically a
     * Diff use this comparison.
     */
    public boolean equals(Diff diff)
    {
        return (this.HP == diff.HP && this.MP == diff.MP);
    }

    public String toString()
    {
        return String.format("HP: %d, MP: %d", HP, MP);
    }
}
