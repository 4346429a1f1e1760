/*
 * Stand-in for the game server's timing rules (not rebuilt): how long the game server stand-in
 * waits at each step of a battle. Defaults follow the client's move timeline
 * (Controllers.BattleCtrl); each value can be overridden with a system property "standin.<field>" in ms.
 */
package stubs.server;

public final class Timing {
    /** OutFoundGame -> OutGameStart at the latest, if a player never sends InGameLoad. */
    public long loadTimeoutMs = 10000;
    /** OutGameStart -> first OutMoveStart (intro phrases at 2 s and 5 s). */
    public long introMs = 6000;
    /** A human's move without InFinishMove is treated as failed after this. */
    public long moveTimeoutMs = 45000;
    /** After a cast (or the bot's OutSpell), waiting for InFinishMove at most this long. */
    public long finishTimeoutMs = 25000;
    /** Bot "thinks" this long plus 1 s per buff update plus up to 2 s. */
    public long botThinkMs = 4000;
    /** Bot: OutPrepareSpell -> OutSpell (the client shows the card, prepares after 3 s). */
    public long botPrepareMs = 5000;
    /** End of move -> next OutMoveStart; PvP waits longer (the opponent's animation lags 2 s). */
    public long botGapMs = 500;
    public long pvpGapMs = 3000;
    /** A pause (OutPause duration) or a disconnect in a battle; when it runs out the holder loses. */
    public long pauseGraceMs = 60000;
    public long disconnectGraceMs = 60000;

    public static Timing fromSystemProperties() {
        Timing t = new Timing();
        for (java.lang.reflect.Field f : Timing.class.getFields()) {
            if (f.getType() != long.class) continue;
            String v = System.getProperty("standin." + f.getName());
            if (v == null) continue;
            try {
                f.setLong(t, Long.parseLong(v.trim()));
            } catch (Exception e) {
                Log.event("ignoring standin." + f.getName() + "=" + v);
            }
        }
        return t;
    }
}
