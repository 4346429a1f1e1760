/*
 * Holds the id, display name and type of one personage; UserPers keeps one inside each PersSpells
 * and returns them in profile lists.
 */
package Common.UserPersonage;

public class PersProfile {
    public String persId;                   // id персонажа
    public String persName;                 // Наименование персонажа
    public Personage.PersTypeEnum persType; // тип персонажа
    public PersProfile(String persId, Personage.PersTypeEnum persType, String persName) {
        this.persId = persId;
        this.persType = persType;
        this.persName = persName;
    }
}
