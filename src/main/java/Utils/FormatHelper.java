package Utils;

public class FormatHelper {
    /** The client version as shown to the player: 83 reads "0.83". */
    public static String formatVersion(int version) {
        return String.format("%d.%02d", version / 100, version % 100);
    }
}
