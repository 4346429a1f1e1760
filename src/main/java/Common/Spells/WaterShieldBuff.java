/*
 * A shield buff of type pteWaterShield that passes hp and move count to ShieldBuff and keeps a
 * fixed mp value.
 */
package Common.Spells;

public class WaterShieldBuff extends ShieldBuff {

    private final int mp;

    public WaterShieldBuff(int hp, int mp, int moveCount) {
        super(BuffTypeEnum.pteWaterShield, hp, moveCount);
        this.mp = mp;
    }

    public int getMp() {
        return mp;
    }

}
