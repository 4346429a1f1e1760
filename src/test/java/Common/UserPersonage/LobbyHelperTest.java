/*
 * Checks that LobbyLines.update reconciles the lines on show with a newer snapshot of three line
 * maps, through a listener that records each callback as "+id" or "-id" in call order. The first
 * snapshot adds a bot line and a player line. The second drops the bot line, adds a player line
 * and sends id 2 again as a game.
 */
package Common.UserPersonage;

import Common.UserPersonage.LobbyHelper.LineType;
import Common.UserPersonage.LobbyHelper.LobbyLines;
import Common.UserPersonage.LobbyHelper.OnePlLine;
import Common.UserPersonage.LobbyHelper.Pers;
import Common.UserPersonage.LobbyHelper.TwoPlLine;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.*;

public class LobbyHelperTest {
    private static final Pers PERS = new Pers("u", "p", "name", Personage.PersTypeEnum.cteRaven, 1);

    /**
     * Keys each line by "k" plus its id. The LinkedHashMap keeps argument order, so the order of
     * the expected events is fixed.
     */
    private static <T extends OnePlLine> LinkedHashMap<String, T> map(T... lines) {
        LinkedHashMap<String, T> m = new LinkedHashMap<>();
        for (T line : lines) m.put("k" + line.id, line);
        return m;
    }

    @Test
    public void updateAddsNewIdsRemovesMissingOnesAndKeepsPresentLinesUnchanged() {
        List<String> events = new ArrayList<>();
        LobbyLines shown = new LobbyLines();
        shown.setListener(new LobbyLines.IListener() {
            public void addCreateLine(OnePlLine line) { events.add("+" + line.id); }
            public void removeLine(int id) { events.add("-" + id); }
        });
        // One minute before now. For player lines, start is expected to become the time waited,
        // about 60000 ms, with 10 s of slack for a slow run.
        long queued = System.currentTimeMillis() - 60000;
        shown.update(new LobbyLines(map(new OnePlLine(1, LineType.ltBotFindGame, 7, PERS)),
                map(new OnePlLine(2, LineType.ltPlayerFindGame, queued, PERS)), map()));
        assertEquals(Arrays.asList("+1", "+2"), events);
        assertEquals("bot lines have no queue time", -1, shown.getById(1).start);
        long waited = shown.getById(2).start;
        assertTrue("player lines carry the time waited: " + waited, waited >= 60000 && waited < 70000);

        events.clear();
        shown.update(new LobbyLines(map(), map(new OnePlLine(3, LineType.ltPlayerFindGame, queued, PERS)),
                map(new TwoPlLine(2, LineType.ltGame, queued, PERS, PERS, true))));
        // Additions are reported before removals. Id 2 is present in both snapshots, so it is
        // neither added nor removed.
        assertEquals(Arrays.asList("+3", "-1"), events);
        assertNull(shown.getById(1));
        assertEquals("a line with a known id is not replaced", LineType.ltPlayerFindGame, shown.getById(2).lineType);
    }
}
