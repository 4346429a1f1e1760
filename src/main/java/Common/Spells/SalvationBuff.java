/*
 * Heal buff that applies only while enabled. The constructor already sets value to heal while
 * enabled starts false, and setEnabled then sets value to heal or 0.
 */
package Common.Spells;

public class SalvationBuff extends Buff
{
    private final int heal;
    private boolean enabled;

    public SalvationBuff(int heal, int moveCount)
    {
        super(BuffTypeEnum.pteSalvation, moveCount);
        this.heal = heal;
        setValue(heal);
    }

    public Diff getBaseDiff()
    {
        return enabled ? new Diff(heal, 0) : null;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        setValue(enabled ? heal : 0);
    }
}
