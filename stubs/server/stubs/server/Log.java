/*
 * Stand-in for the game server's log (not rebuilt): one line per event of the game and notify
 * server stand-ins on standard error. -Dstandin.log=0 silences it, 2 also prints every packet.
 */
package stubs.server;

final class Log {
    static volatile int level = parse(System.getProperty("standin.log", "1"));

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 1;
        }
    }

    static void event(String msg) {
        if (level >= 1) System.err.println("[stand-in] " + msg);
    }

    static void packet(String dir, String who, String json) {
        if (level >= 2) System.err.println("[stand-in] " + dir + " " + who + " " + json);
    }

    static void err(String msg, Throwable e) {
        System.err.println("[stand-in] " + msg + ": " + e);
        if (level >= 1) e.printStackTrace();
    }
}
