/*
 * Shield of type pteEnergyShield that also carries a fixed absorbPerc fraction. Damage absorption
 * itself comes from ShieldBuff.
 */
package Common.Spells;

public class EnergyShieldBuff extends ShieldBuff
{
    private final float absorbPerc;

    public EnergyShieldBuff(int hp, float absorbPerc, int moveCount)
    {
        super(BuffTypeEnum.pteEnergyShield, hp, moveCount);
        this.absorbPerc = absorbPerc;
    }

    public float getAbsorbPerc()
    {
        return absorbPerc;
    }
}
