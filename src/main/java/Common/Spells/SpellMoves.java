/*
 * Collects spell casts in order as SpellMove records and lets a callback walk through them.
 * Callers add casts by spell type, each stored under its short name. forEach hands each move with
 * its position to an IFunc until the callback returns false.
 */
package Common.Spells;

import java.util.ArrayList;
import java.util.List;

//============================================================================
public class SpellMoves {
    //------------------------------------------------------------------------
    public static interface IFunc {
        boolean process(int index, SpellMove spellMove);
    }
    //------------------------------------------------------------------------
    private final List<SpellMove> moves = new ArrayList<>();
    //------------------------------------------------------------------------
    public void clear() {
        moves.clear();
    }
    //------------------------------------------------------------------------
    public static String getSpellShortName(SpellHelper.SpellTypeEnum spellType) {
        String s = spellType.toString();
        // Drops the first three characters, the ste prefix of every SpellTypeEnum name, so
        // steFireBall becomes FireBall.
        return s.substring(3, s.length() );
    }
    //------------------------------------------------------------------------
    public void add(SpellHelper.SpellTypeEnum spellType, int power, int dmg, boolean buffed) {
        moves.add( new SpellMove(getSpellShortName(spellType), power, dmg, buffed) );
    }
    //------------------------------------------------------------------------
    public void forEach(IFunc func) {
        int i = 0;
        for (SpellMove spellMove : moves) {
            // Returning false stops the walk at once; the index counts from 0 in insertion order.
            if (!func.process(i, spellMove))
                break;
            i++;
        }
    }
}
