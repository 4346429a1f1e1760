/*
 * Buff of type pteTesla, passing null as Buff's second argument.
 */
package Common.Spells;

//############################################################################################
public class TeslaBuff extends Buff {
    public TeslaBuff() { super(Buff.BuffTypeEnum.pteTesla, null); }
}
