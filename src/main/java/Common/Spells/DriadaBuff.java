/*
 * Buff of type pteDriada with a null move count and no added behavior.
 */
package Common.Spells;

public class DriadaBuff extends Buff
{
    public DriadaBuff()
    {
        super(BuffTypeEnum.pteDriada, null);
    }
}
