/*
 * Packet tagged optePlayers that starts with an empty PlayerInfo list, grows through add and
 * exposes it through getList.
 */
package Common.OutObjects;

import java.util.ArrayList;
import java.util.List;

public class OutPlayersPacket extends BaseOutPacket {
    private final List<PlayerInfo> list = new ArrayList<PlayerInfo>();

    public OutPlayersPacket() {
        super(BaseOutPacket.OutPacketTypeEnum.optePlayers);
    }

    public void add(PlayerInfo playerInfo)
    {
        list.add(playerInfo);
    }

    /**
     * Returns the internal list itself rather than a copy, so callers can modify it.
     */
    public List<PlayerInfo> getList() {
        return list;
    }
}
