/*
 * Packet tagged opteSpeech carrying one final SpeechHelper.SpeechTypeEnum value set at
 * construction.
 */
package Common.OutObjects;

import Common.Spells.SpeechHelper;

public class OutSpeechPacket extends BaseOutPacket {
    public final SpeechHelper.SpeechTypeEnum speechType;

    public OutSpeechPacket(SpeechHelper.SpeechTypeEnum speechType) {
        super(BaseOutPacket.OutPacketTypeEnum.opteSpeech);
	    this.speechType = speechType;
    }
}
