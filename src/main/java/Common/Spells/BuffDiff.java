/*
 * Pairs a buff type with a new Diff built from the given HP and MP amounts.
 */
package Common.Spells;

public abstract class BuffDiff {
    public Buff.BuffTypeEnum buffType;
    public Diff diff;

    public BuffDiff(Buff.BuffTypeEnum buffType, int hp, int mp) {
        this.buffType = buffType;
        diff = new Diff(hp, mp);

    }
}
