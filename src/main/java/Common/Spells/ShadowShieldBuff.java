/*
 * Shield of type pteShadowShield that adds nothing to ShieldBuff.
 */
package Common.Spells;

public class ShadowShieldBuff extends ShieldBuff
{
    public ShadowShieldBuff(int hp, int moveCount)
    {
        super(BuffTypeEnum.pteShadowShield, hp, moveCount);
    }
}
