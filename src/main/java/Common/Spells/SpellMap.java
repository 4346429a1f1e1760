/*
 * Ordered multiset of spells: each spell type carries a count and is kept in a LinkedHashMap, so
 * toList returns spells in insertion order with each repeated count times.
 */
package Common.Spells;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//********************************************************************************************
public class SpellMap {
    //--------------------------------------------------------------------------------------
    private final Map<SpellHelper.SpellTypeEnum, Integer> spells;
    //--------------------------------------------------------------------------------------
    public SpellMap() { super();
        spells = new LinkedHashMap<>();
    }
    //--------------------------------------------------------------------------------------
    public void set(SpellHelper.SpellTypeEnum spellType, Integer count) {
        // Removing first moves a re-set spell to the end of the order; a plain put on an existing
        // key would keep its old position.
        if (spells.containsKey(spellType))
            spells.remove(spellType);
        spells.put(spellType, count);
    }
    //--------------------------------------------------------------------------------------
    public Map<SpellHelper.SpellTypeEnum,Integer> getSpells() {
        // Returns the live map, so changes the caller makes alter this SpellMap.
        return spells;
    }
    //--------------------------------------------------------------------------------------
    public void setSpells(Map<SpellHelper.SpellTypeEnum,Integer> spells) {
        this.spells.clear();
        this.spells.putAll(spells);
    }
    //------------------------------------------------------------------------------------------
    public List<SpellHelper.SpellTypeEnum> toList() {
        List<SpellHelper.SpellTypeEnum> list = new ArrayList<>();
        for (SpellHelper.SpellTypeEnum spellType : spells.keySet()) {
            // Example: FireBall 3 then Ray 2 gives FireBall, FireBall, FireBall, Ray, Ray. A count
            // of zero or below adds nothing, and a null count throws on unboxing.
            Integer count = spells.get(spellType);
            for (int i = 0; i < count; i++)
                list.add(spellType);
        }
        return list;
    }
}
