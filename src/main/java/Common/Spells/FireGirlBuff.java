/*
 * Buff of type pteFireGirl with a null move count and no added behavior.
 */
package Common.Spells;

public class FireGirlBuff extends Buff
{
    public FireGirlBuff()
    {
        super(BuffTypeEnum.pteFireGirl, null);
    }
}
