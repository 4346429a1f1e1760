/*
 * Plain data holder describing a player: identity, name, character type, game and win counts,
 * experience and a connection state. The counts are boxed Integers, so an instance built with the
 * empty constructor leaves them, like every other field, null until assigned.
 */
package Common.OutObjects;

import Common.UserPersonage.Personage;

public class PlayerInfo {

    public enum UserStateEnum{
        useNone,
        useDisconnected,
        useConnected,
        useOnline,
        useInGame,
        usePause
    }

    public String userId;

    public String name;

    public Personage.PersTypeEnum persType;
    public Integer gameCount;
    public Integer winCount;
    public Integer xp;

    public UserStateEnum state;

    public PlayerInfo() {    }

    public PlayerInfo(String userId, String name, Personage.PersTypeEnum persType, Integer gameCount, Integer winCount, Integer xp, UserStateEnum state) {
        this.userId = userId;
        this.name = name;
        this.persType = persType;
        this.gameCount = gameCount;
        this.winCount = winCount;
        this.xp = xp;
        this.state = state;
    }
}
