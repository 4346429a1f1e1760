/*
 * Keeps an ordered list of Diffs, each tagged with the spell type that produced it, so they can be
 * summed, scaled or picked out again by spell type and occurrence. Entries keep insertion order,
 * which getDiff relies on when counting strikes of one type.
 */
package Common.Spells;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccumDiff {

    public class AcDiff {
        public SpellHelper.SpellTypeEnum spellType;
        public Diff diff;

        public AcDiff(SpellHelper.SpellTypeEnum spellType, Diff diff) {
            this.spellType = spellType;
            this.diff = diff;
        }
    }

    private final List<AcDiff> diffs = new ArrayList<>();

    public AccumDiff() {    }

    /**
     * Rebuilds each entry of the source with a new Diff made from the source's Diff, keeping spell
     * type and order.
     */
    public AccumDiff(AccumDiff accumDiff){
        Iterator<AcDiff> iter = accumDiff.getIter();
        while (iter.hasNext()) {
            AcDiff acDiff = iter.next();
            add(acDiff.spellType, new Diff(acDiff.diff));
        }
    }

    public void clear() {
        diffs.clear();
    }

    public void add(SpellHelper.SpellTypeEnum spellType, Diff diff){
        diffs.add(new AcDiff(spellType, diff));
    }

    public Diff getSum(){
        Diff diffSum = new Diff();
        Iterator<AcDiff> iter = diffs.iterator();
        while (iter.hasNext()) {
            AcDiff acDiff = iter.next();
            diffSum.add(acDiff.diff);
        }
        return diffSum;
    }

    public Iterator<AcDiff> getIter() {
        return diffs.iterator();
    }

    public AcDiff get(int index) {
        return diffs.get(index);
    }

    /**
     * Scales only positive HP amounts in place, rounding to nearest; e.g. HP 7 with percent 0.5
     * gives Math.round(3.5) = 4, while HP -5 stays -5. MP is never touched.
     */
    public void multHP(float percent) {
        Iterator<AcDiff> iter = getIter();
        while (iter.hasNext()) {
            AcDiff acDiff = iter.next();
            if(acDiff.diff.HP>0) acDiff.diff.HP = Math.round(acDiff.diff.HP * percent);
        }
    }

    /**
     * Returns the strikeIndex-th Diff, counted from zero, among entries of the given spell type,
     * skipping other types; e.g. types [A, B, A] asked for A and 1 return the third entry. A found
     * Diff is the stored object itself, while too few matches yield a new empty Diff.
     */
    public Diff getDiff(SpellHelper.SpellTypeEnum spellType, int strikeIndex) {
        int strikeCounter = 0;
        Iterator<AcDiff> iter = diffs.iterator();
        while (iter.hasNext()) {
            AcDiff acDiff = iter.next();
            if (acDiff.spellType != spellType) continue;
            if(strikeCounter == strikeIndex) {
                return acDiff.diff;
            }
            strikeCounter++;
        }
        return new Diff();
    }
}
