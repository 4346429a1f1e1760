/*
 * Mana regeneration buff with no move count; its base diff adds the fixed mp, shown as its value.
 */
package Common.Spells;

public class MoveManaRegenBuff extends Buff
{
    private final int mp;

    public MoveManaRegenBuff(int mp)
    {
        super(BuffTypeEnum.pteMoveManaRegen, null);
        this.mp = mp;
        setValue(mp);
    }

    public Diff getBaseDiff()
    {
        return new Diff(0, mp);
    }
}
