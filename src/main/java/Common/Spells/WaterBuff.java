/*
 * A buff of type pteWater that lasts the given number of moves and holds no extra state.
 */
package Common.Spells;

public class WaterBuff extends Buff {

    public WaterBuff(int moveCount) {
        super(BuffTypeEnum.pteWater, moveCount);
    }
}
