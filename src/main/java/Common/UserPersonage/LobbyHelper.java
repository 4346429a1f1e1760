/*
 * Models the lobby as lines: a single waiting player searching against a bot or a player, or a
 * game with two personages, and keeps a LobbyLines list in step with fresh snapshots. A LobbyLines
 * is built either empty or from three maps of lines, copying each line and turning stored start
 * values into elapsed milliseconds. update then merges a newer LobbyLines into the current one by
 * line id and tells an optional listener about each added and each removed line, so setListener
 * must come before update for the listener to see those changes.
 */
package Common.UserPersonage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class LobbyHelper {
    public enum LineType {ltBotFindGame, ltPlayerFindGame, ltGame}; // Типы строк лобби
    public static class Pers { // Упрощенное описание персонажа
        public String userId, persId;           // ключи
        public String persName;
        public Personage.PersTypeEnum persType; // тип персонажа
        public Integer lvl;                     // уровень персонажа
        /**
         * Copies every field one by one; the strings and the Integer level are shared with the
         * source, not cloned.
         */
        public Pers (Pers pers) {
            this(pers.userId, pers.persId, pers.persName, pers.persType, pers.lvl);
        }
        public Pers(String userId, String persId, String persName, Personage.PersTypeEnum persType, Integer lvl) {
            this.userId = userId;
            this.persId = persId;
            this.persName = persName;
            this.persType = persType;
            this.lvl = lvl;
        }
    }

    public static class OnePlLine { // строка лобби для одного игрока (для botFindGame, playerFindGame)
        public int id;              // id строки
        public LineType lineType;   // тип строки
        public long start;          // для botFindGame = -1, для playerFindGame = время стояния в очереди (clock)
        public Pers pers;           // персонаж игрока

        public OnePlLine(OnePlLine onePlLine) {
            this(onePlLine.id, onePlLine.lineType, onePlLine.start, new Pers(onePlLine.pers));
        }

        /**
         * The given personage is copied, so later changes to the caller's Pers do not reach this
         * line.
         */
        public OnePlLine(int id, LineType lineType, long start, Pers pers) {
            this.id = id;
            this.lineType = lineType;
            this.start = start;
            this.pers = new Pers(pers);
        }

        /**
         * Two lines are equal when their ids match, whatever their type, start or personages;
         * LobbyLines.update relies on this through List.contains.
         */
        @Override
        public boolean equals(Object obj) {
            return this.id == ((OnePlLine)obj).id;
        }
    }

    public static class TwoPlLine extends OnePlLine { // строка лобби для двух игроков (для ltGame)
        public Pers pers1;                            // Второй персонаж (для ltGame)
        public boolean fPers1Bot;                     // второй (первый) игрок - бот ?
        public TwoPlLine(TwoPlLine twoPlLine) {
            this (twoPlLine.id, twoPlLine.lineType, twoPlLine.start, twoPlLine.pers, twoPlLine.pers1, twoPlLine.fPers1Bot);
        }
        /**
         * Both personages are copied through the Pers copy constructor: pers by the superclass
         * constructor and pers1 here.
         */
        public TwoPlLine(int id, LineType lineType, long start, Pers pers, Pers pers1, boolean fPers1Bot) {
            super(id, lineType, start, pers);
            this.pers1 = new Pers(pers1);
            this.fPers1Bot = fPers1Bot;
        }
    }

    public static class LobbyLines {
        public interface IListener {
            void addCreateLine(OnePlLine onePlLine);
            void removeLine(int id);
        }
        /**
         * While null, update changes the list without any notification.
         */
        private IListener listener = null;
        private List<OnePlLine> list = new ArrayList<>();
        public LobbyLines () {
        }
        public LobbyLines (LinkedHashMap<String, OnePlLine> botFindGameMap,
                           LinkedHashMap<String, OnePlLine> playerFindGameMap,
                           LinkedHashMap<String, TwoPlLine> gameMap) {

            // Bot-search lines get start -1 whatever value is stored in the map.
            for (OnePlLine onePlLine : botFindGameMap.values()) {
                OnePlLine newOnePlLine = new OnePlLine(onePlLine);
                newOnePlLine.start = -1;
                list.add(newOnePlLine);
            }
            for (OnePlLine onePlLine : playerFindGameMap.values()) {
                OnePlLine newOnePlLine = new OnePlLine(onePlLine);
                // Treats the stored start as a currentTimeMillis moment and keeps the time since
                // then, e.g. stored 10000 at now 25000 gives 15000.
                newOnePlLine.start = System.currentTimeMillis() - onePlLine.start;
                list.add(newOnePlLine);
            }
            for (TwoPlLine twoPlLine : gameMap.values()) {
                TwoPlLine newTwoPlLine = new TwoPlLine(twoPlLine);
                newTwoPlLine.start = System.currentTimeMillis() - twoPlLine.start;
                list.add(newTwoPlLine);
            }
        }
        public void setListener(IListener listener) {
            this.listener = listener;
        }
        /**
         * Lines are dropped without calling the listener.
         */
        public void clear() {
            list.clear();
        }
        /**
         * Linear scan that returns the first line with this id, or null when there is none.
         */
        public OnePlLine getById(int id) {
            for (OnePlLine onePlLine : list) {
                if (onePlLine.id == id) return onePlLine;
            }
            return null;
        }

        public void update(LobbyLines updLobbyLines) {
            for (OnePlLine line : updLobbyLines.list) {
                if (!list.contains(line)) {
                    list.add(line);
                    if (listener != null) listener.addCreateLine(line);
                }
            }
            Iterator<OnePlLine> iterator = list.iterator();
            while (iterator.hasNext()) {
                OnePlLine line = iterator.next();
                if (!updLobbyLines.list.contains(line)) {
                    if (listener != null) listener.removeLine(line.id);
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that list.remove inside this loop would cause.
                    iterator.remove();
                }
            }
        }
    }
}
