/*
 * Holds a player's HP and MP and shifts both by the signed amounts carried in a Diff.
 */
package Common.OutObjects;

import Common.Spells.Diff;

public class Player{
    public String userId;
    public int HP;
    public int MP;

    public Player(int HP, int MP) {
        this.HP = HP;
        this.MP = MP;
    }

    public void addDiff(Diff diff){
        this.HP += diff.HP;
        this.MP += diff.MP;
    }
}
