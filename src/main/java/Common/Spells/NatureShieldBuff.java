/*
 * Shield of type pteNatureShield that carries a fixed heal amount, exposed by getHeal, alongside
 * ShieldBuff absorption.
 */
package Common.Spells;

public class NatureShieldBuff extends ShieldBuff
{
    private final int heal;

    public NatureShieldBuff(int hp, int heal, int moveCount)
    {
        super(BuffTypeEnum.pteNatureShield, hp, moveCount);
        this.heal = heal;
    }

    public int getHeal()
    {
        return heal;
    }
}
