/*
 * Keeps a user's available spells and, for each personage id, that personage's profile and chosen
 * spells. persMap is a LinkedHashMap, so profile lists and getFirstPersId follow the order in
 * which personages were first added. Lookups by an unknown id return null, and setPersSpells
 * ignores such an id.
 */
package Common.UserPersonage;

import Common.Spells.SpellMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserPers {
    /**
     * Separate from the per-personage spell maps; getAvaSpells returns this same object.
     */
    public SpellMap spellMap    = new SpellMap();
    public Map<String, PersSpells> persMap = new LinkedHashMap<>();

    public UserPers() {
    }

    /**
     * A repeated persId replaces the earlier PersSpells but keeps its original position in the
     * iteration order.
     */
    public void addPersSpells(String persId, Personage.PersTypeEnum persType, String persName, SpellMap spellMap) {
        PersSpells persSpells =  new PersSpells(persId, persType, persName, spellMap);
        persMap.put(persId, persSpells);
    }

    public SpellMap getAvaSpells() {
        return spellMap;
    }
    public SpellMap getPersSpells(String persId) {
        return persMap.containsKey(persId) ? persMap.get(persId).spellMap : null;
    }

    /**
     * The list is new on each call, but it holds the PersProfile objects stored in persMap, so
     * changing them changes the stored profiles.
     */
    public List<PersProfile> getPersProfileList() {
        List<PersProfile> persProfileList = new ArrayList<>();
        for (PersSpells persSpells : persMap.values()) {
            persProfileList.add(persSpells.persProfile);
        }
        return persProfileList;
    }

    public void setPersSpells(String persId, SpellMap spellMap) {
        if (persMap.containsKey(persId)) persMap.get(persId).setSpellMap(spellMap);
    }

    public PersProfile getPersProfile(String persId) {
        return persMap.containsKey(persId) ? persMap.get(persId).persProfile : null;
    }

    public int getPersProfileCount() {
        return persMap.size();
    }

    public String getPersName(String persId) {
        return persMap.containsKey(persId) ? persMap.get(persId).persProfile.persName : null;
    }

    public Personage.PersTypeEnum getPersType(String persId) {
        return persMap.containsKey(persId) ? persMap.get(persId).persProfile.persType : null;
    }

    /**
     * Returns the persId of the earliest added personage, or null when none exist.
     */
    public String getFirstPersId() {
        return persMap.values().iterator().hasNext() ? persMap.values().iterator().next().persProfile.persId : null;
    }
}
