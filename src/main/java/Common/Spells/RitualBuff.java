/*
 * Damage buff that reads its damage from value, so any later value change changes the HP loss.
 */
package Common.Spells;

public class RitualBuff extends Buff
{
    public RitualBuff(int dmg, int moveCount)
    {
        super(BuffTypeEnum.pteRitual, moveCount);
        setValue(dmg);
    }

    public Diff getBaseDiff()
    {
        return new Diff(-getValue(), 0);
    }
}
