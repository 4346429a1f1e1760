/*
 * Records one HP or MP change caused by a spell, together with its level, index and hit type.
 */
package Common.Spells;

public class Hit
{
    public LevelType levelType;
    public int hitIndex;
    public SpellHelper.SpellTypeEnum spellType;
    public HitType hitType;
    public Diff diff;

    public Hit(LevelType levelType, int hitIndex, SpellHelper.SpellTypeEnum spellType, HitType hitType, Diff diff)
    {
        this.levelType = levelType;
        this.hitIndex = hitIndex;
        this.spellType = spellType;
        this.hitType = hitType;
        this.diff = diff;
    }

    /**
     * Shows MP for htMp hits and HP for every other type, with a plus sign only on positive
     * values. For example, htDmgCrit with HP -12 gives "-12 crit", htHeal with HP 5 gives "+5",
     * and 0 prints as "0".
     */
    public static String getString(HitType hitType, Diff diff)
    {
        String sCrit = "";
        if (hitType == HitType.htDmgCrit || hitType == HitType.htHealCrit)
            sCrit = " crit";
        String sHit;
        if (hitType == HitType.htMp)
            sHit = String.format("%s%d%s", (diff.MP <= 0 ? "" : "+"), diff.MP, sCrit);
        else
            sHit = String.format("%s%d%s", ((diff.HP <= 0 ? "" : "+")), diff.HP, sCrit);

        return sHit;
    }

    public enum LevelType
    {ltNone, ltOut, ltBoom, ltRet}

    public enum HitType
    {htNone, htMp, htDmg, htDmgCrit, htHeal, htHealCrit}
}
