/*
 * Shield of type pteFireShield that adds nothing to ShieldBuff.
 */
package Common.Spells;

public class FireShieldBuff extends ShieldBuff
{
    public FireShieldBuff(int hp, int moveCount)
    {
        super(BuffTypeEnum.pteFireShield, hp, moveCount);
    }
}
