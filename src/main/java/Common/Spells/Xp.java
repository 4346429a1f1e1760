/*
 * Tracks experience points: dealt damage adds xp, and each 1000 xp is one level above level 1, so
 * 2500 xp is level 3.
 */
package Common.Spells;

public class Xp {
    private static final int XP_PER_LVL = 1000;
    public static int getXpPerLvl() {
        return XP_PER_LVL;
    }
    /**
     * A loss keeps 20% of the xp, rounded, so 7 xp gives 1; a win keeps all of it.
     */
    public static int getGameXp(int xp, boolean win) {
        return !win ? Math.round(xp * 0.2f) : xp;
    }
    private int xp;

    public Xp(int xp) {
        this.xp = xp;
    }

    public void clear() {
        xp = 0;
    }

    public void addDmg(int dmg) {
        xp+= dmg;
    }

    public int getLvl() {
        return (xp / XP_PER_LVL) + 1;
    }

    public int getXpLvl() {
        return (xp % XP_PER_LVL);
    }
}
