/*
 * Defines the common base for packets tagged with an OutPacketTypeEnum value: a serializable
 * object whose tag each subclass fixes through this constructor. getPacketClass maps a tag back to
 * the matching subclass, so the constant, the subclass constructor and the switch case have to
 * stay in step when a type is added.
 */
package Common.OutObjects;

import java.io.Serializable;

public class BaseOutPacket implements Serializable {
	/**
	 * Public and non-final, so the tag can be overwritten after construction.
	 */
	public OutPacketTypeEnum packetType;

    public enum OutPacketTypeEnum {
        opteNone,
        opteVer,                    // OutVerPacket
        opteReg,                    // OutRegPacket
    	opteLogin,                  // OutLoginPacket
        opteLobby,
        opteFoundGame,
        opteGameLoad,
        opteGameStart,
        opteMoveReady,
        opteMoveStart,
        optePrepareSpell,
        opteSpell,
        opteGameFinish,
        optePause,
        opteResume,
        opteNotify,
        opteSpeech,
    	optePlayers, 				// PlayerInfo list
    	opteProposeGameRequest,
        opteProposeGameResponse,
        opteSync
    }

    public BaseOutPacket(OutPacketTypeEnum type) { packetType = type; }
    
    
    /**
     * Every constant except opteNone has a case; opteNone, or any constant with no case, yields
     * BaseOutPacket.class, and a null type throws NullPointerException at the switch. Example:
     * optePlayers returns OutPlayersPacket.class.
     */
    public static Class getPacketClass(OutPacketTypeEnum type) {
    	Class c;
       switch (type) {
           case opteVer: c = OutVerPacket.class; break;
           case opteReg: c = OutRegPacket.class; break;
           case opteLogin: c = OutLoginPacket.class; break;
           case opteLobby: c = OutLobbyPacket.class; break;
            case optePlayers: c = OutPlayersPacket.class; break;
           case opteGameLoad: c = OutGameLoadPacket.class; break;
           case opteFoundGame: c = OutFoundGamePacket.class; break;
           case opteProposeGameRequest: c = OutProposeGameRequestPacket.class; break;
           case opteProposeGameResponse: c = OutProposeGameResponsePacket.class; break;
           case opteGameStart: c = OutGameStartPacket.class; break;
           case opteMoveReady: c = OutMoveReadyPacket.class; break;
           case opteMoveStart: c = OutMoveStartPacket.class; break;
            case optePrepareSpell: c = OutPrepareSpellPacket.class; break;
            case opteSpell: c = OutSpellPacket.class; break;
            case opteGameFinish: c = OutGameFinishPacket.class; break;
            case opteNotify: c = OutNotifyPacket.class; break;
            case opteSpeech: c = OutSpeechPacket.class; break;
            case optePause: c = OutPausePacket.class; break;
            case opteResume: c = OutResumePacket.class; break;
            case opteSync: c = OutSyncPacket.class; break;
           default:  c = BaseOutPacket.class; break;
            }
    	return c;
    }
}
