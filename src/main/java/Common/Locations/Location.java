/*
 * Lists location kinds and picks a random one other than ltNone.
 */
package Common.Locations;

public class Location {
    public enum LocType { ltNone, ltNature, ltLava, ltIce }

    public static LocType getRandomLoc() {
        // Math.random() lies in [0,1); times 3 plus 1 gives [1,4), so floor yields index 1, 2 or 3
        // with equal chance, never 0. Example: 0.5 gives 2.5, index 2, ltLava.
        return LocType.values()[(int) Math.floor((Math.random() * (LocType.values().length - 1) + 1))];
    }
}
