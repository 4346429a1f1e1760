/*
 * Packet tagged opteFoundGame describing a matched game: the hero's name, Personage type and card
 * list, the same three for the opponent, the location type, firstMoveSide and fOppBot. Every field
 * is final, but the two lists are stored by reference, so later changes the caller makes to them
 * still show in the packet.
 */
package Common.OutObjects;

import Common.Locations.Location;
import Common.Spells.SpellHelper;
import Common.UserPersonage.Personage;

import java.util.List;

public class OutFoundGamePacket extends BaseOutPacket {
    public final String heroName;
    public final Personage.PersTypeEnum heroPersType;
    public final List<SpellHelper.SpellTypeEnum> heroCards;
    public final String oppName;
    public final Personage.PersTypeEnum oppPersType;
    public final List<SpellHelper.SpellTypeEnum> oppCards;
    public final Location.LocType locType;
    public final boolean firstMoveSide;
    /**
     * Boxed Boolean, unlike the primitive in OutGameStartPacket, so it can hold null; unboxing a
     * null value throws NullPointerException.
     */
    public final Boolean fOppBot;

    public OutFoundGamePacket(String heroName, Personage.PersTypeEnum heroPersType, List<SpellHelper.SpellTypeEnum> heroCards,
                              String oppName, Personage.PersTypeEnum oppPersType, List<SpellHelper.SpellTypeEnum> oppCards,
                              Location.LocType locType, boolean firstMoveSide, Boolean fOppBot) {
        super(BaseOutPacket.OutPacketTypeEnum.opteFoundGame);
        this.heroName = heroName;
        this.heroPersType = heroPersType;
        this.heroCards = heroCards;
        this.oppName = oppName;
        this.oppPersType = oppPersType;
        this.oppCards = oppCards;
        this.locType = locType;
        this.firstMoveSide = firstMoveSide;
        this.fOppBot = fOppBot;
    }
}
