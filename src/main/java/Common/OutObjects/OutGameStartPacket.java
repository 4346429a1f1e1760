/*
 * Packet tagged opteGameStart giving both Personage types, one card list, firstMoveSide and
 * fOppBot. Fields are final and the cards list is kept by reference; fOppBot is a primitive here,
 * so it cannot be null, unlike in OutFoundGamePacket.
 */
package Common.OutObjects;

import Common.Spells.SpellHelper;
import Common.UserPersonage.Personage;

import java.util.List;

public class OutGameStartPacket extends BaseOutPacket {
    public final Personage.PersTypeEnum heroPersType;
    public final Personage.PersTypeEnum oppPersType;
    public final List<SpellHelper.SpellTypeEnum> cards;
    public final boolean firstMoveSide;
    public final boolean fOppBot;

    public OutGameStartPacket(Personage.PersTypeEnum heroPersType, Personage.PersTypeEnum oppPersType, List<SpellHelper.SpellTypeEnum> cards, boolean firstMoveSide, boolean fOppBot) {
        super(BaseOutPacket.OutPacketTypeEnum.opteGameStart);
        this.heroPersType = heroPersType;
        this.oppPersType = oppPersType;
    	this.cards = cards;
    	this.firstMoveSide = firstMoveSide;
    	this.fOppBot = fOppBot;
    }
}
