/*
 * Packet tagged ipteSpeech carrying one final SpeechHelper.SpeechTypeEnum value chosen at
 * construction.
 */
package Common.InObjects;

import Common.Spells.SpeechHelper;

public class InSpeechPacket extends BaseInPacket {
	public final SpeechHelper.SpeechTypeEnum speechType;

    public InSpeechPacket(SpeechHelper.SpeechTypeEnum speechType) {
        super(BaseInPacket.InPacketTypeEnum.ipteSpeech);
    	this.speechType = speechType;
    }
}
