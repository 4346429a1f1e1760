/*
 * Conditional heal buff: getBaseDiff returns null until setEnabled(true), and value mirrors this
 * as hp or 0.
 */
package Common.Spells;

public class RavenBuff extends Buff
{
    private final int hp;
    private boolean enabled;

    public RavenBuff(int hp)
    {
        super(BuffTypeEnum.pteRaven, null);
        this.hp = hp;
        enabled = false;
    }

    public Diff getBaseDiff()
    {
        return enabled ? new Diff(hp, 0) : null;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        setValue(enabled ? hp : 0);
    }
}
