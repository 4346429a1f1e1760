/*
 * Pairs a personage profile with its spell map; UserPers stores one per personage id.
 */
package Common.UserPersonage;

import Common.Spells.SpellMap;

public class PersSpells {
    final public PersProfile persProfile;
    final public SpellMap spellMap;
    public PersSpells(PersProfile persProfile, SpellMap spellMap) {
        this.persProfile = persProfile;
        this.spellMap = spellMap;
    }
    public PersSpells(String persId, Personage.PersTypeEnum persType, String persName, SpellMap spellMap) {
        persProfile = new PersProfile(persId, persType, persName);
        this.spellMap = spellMap;
    }

    /**
     * The field is final, so the existing SpellMap object keeps its identity and only receives the
     * spells of the given map.
     */
    public void setSpellMap(SpellMap spellMap) { // заменить заклинания персонажа
        this.spellMap.setSpells(spellMap.getSpells());
    }
}
