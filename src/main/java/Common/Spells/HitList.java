/*
 * Collects Hit records and offers queries and bulk edits over them. Queries return sums per level,
 * filtered queues and sublists. Bulk edits scale HP, add to HP, or turn damage into crits, all in
 * place on the matching hits.
 */
package Common.Spells;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class HitList
{
    private final List<Hit> hits;

    public HitList()
    {
        // A copy-on-write list lets the loops here iterate over a snapshot while hits are added or
        // removed; each change copies the whole array.
        hits = new CopyOnWriteArrayList<Hit>();
    }

    public void clear()
    {
        hits.clear();
    }

    public void add(Hit.LevelType levelType, int hitIndex, SpellHelper.SpellTypeEnum spellType, Hit.HitType hitType, Diff diff)
    {
        hits.add(new Hit(levelType, hitIndex, spellType, hitType, diff));
    }

    public void addAll(HitList hitList)
    {
        for (Hit hit : hitList.hits)
        {
            // Diffs are copied, so later edits on either list do not reach the other.
            add(hit.levelType, hit.hitIndex, hit.spellType, hit.hitType, new Diff(hit.diff));
        }
    }

    public void remove(Hit hit)
    {
        hits.remove(hit);
    }

    public Diff getSum()
    {
        Diff diffSum = new Diff();
        for (Hit hit : hits)
        {
            diffSum.add(hit.diff);
        }
        return diffSum;
    }

    public int getCount()
    {
        return hits.size();
    }

    public Hit get(int index)
    {
        return hits.get(index);
    }

    public void multHP(List<Hit.HitType> hitTypeList, float mult)
    {
        for (Hit hit : hits)
        {
            // Rounds half toward positive infinity, so HP -7 with mult 1.5 (-10.5) becomes -10.
            if (hitTypeList.contains(hit.hitType))
                hit.diff.HP = Math.round(hit.diff.HP * mult);
        }
    }

    public void addHP(List<Hit.HitType> hitTypeList, int val)
    {
        for (Hit hit : hits)
        {
            if (hitTypeList.contains(hit.hitType))
                hit.diff.HP += val;
        }
    }

    public void crit(float critMult)
    {
        for (Hit hit : hits)
        {
            // Only plain damage with negative HP is changed, and its type becomes htDmgCrit, so a
            // second crit call does not multiply it again.
            if (hit.hitType == Hit.HitType.htDmg && hit.diff.HP < 0)
            {
                hit.diff.HP = Math.round(hit.diff.HP * critMult);
                hit.hitType = Hit.HitType.htDmgCrit;
            }
        }
    }

    public boolean isContainHit(Hit.HitType hitType)
    {
        for (Hit hit : hits)
        {
            if (hit.hitType == hitType)
                return true;
        }
        return false;
    }

    public Queue<Hit> getHitQueue(Hit.LevelType levelType, Integer hitIndex)
    {
        Queue<Hit> hitQueue = new LinkedBlockingQueue<Hit>();
        for (Hit hit : hits)
            if (hit.levelType == levelType && (hitIndex == null || hit.hitIndex == hitIndex))
                hitQueue.add(hit);
        return hitQueue;
    }

    public HitList getHitList(Hit.LevelType levelType)
    {
        HitList hitList = new HitList();
        for (Hit hit : hits)
            if (hit.levelType == levelType)
                hitList.add(hit.levelType, hit.hitIndex, hit.spellType, hit.hitType, hit.diff);
        return hitList;
    }

    public Diff getSum(Hit.LevelType levelType)
    {
        Diff diff = new Diff();
        for (Hit hit : hits)
        {
            if (hit.levelType == levelType)
                diff.add(hit.diff);
        }
        return diff;
    }

}
