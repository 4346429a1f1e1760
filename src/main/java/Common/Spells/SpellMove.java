/*
 * Immutable record of one spell cast, holding the short spell name, power, damage and the buffed
 * flag; SpellMoves.add creates these.
 */
package Common.Spells;

//============================================================================
public class SpellMove {
    public final String move;
    public final int power;
    public final int dmg;
    public final boolean buffed;
    //------------------------------------------------------------------------
    public SpellMove(String move, int power, int dmg, boolean buffed) {
        this.move = move;
        this.power = power;
        this.dmg = dmg;
        this.buffed = buffed;
    }
}
