/*
 * Defines the common base for packets tagged with an InPacketTypeEnum value: a serializable object
 * whose tag each subclass fixes by passing its own constant to this constructor. The static
 * getPacketClass maps a tag back to that subclass, so code that reads the tag first can tell which
 * concrete class the packet is. Adding a packet type needs three matching changes: an enum
 * constant, a subclass whose constructor passes it, and a case in the switch.
 */
package Common.InObjects;

import java.io.Serializable;

public class BaseInPacket implements Serializable {
	/**
	 * Public and non-final, so the tag can be overwritten after construction; subclasses set it
	 * only through the constructor below.
	 */
	public InPacketTypeEnum packetType;
    /**
     * Constant order fixes each constant's ordinal; ipteNone is the only constant with no packet
     * class of its own.
     */
    public enum InPacketTypeEnum {
    	ipteNone,
    	ipteVer, 						// InVerPacket
        ipteReg,						// InRegPacket
        ipteLogin,						// InLoginPacket
        ipteReconnect,					// InReconnectPacket
        ipteProfile,					// InProfilePacket
        ipteSetPersSpells,				// InSetPersSpellsPacket
        ipteGetLobby,					// InGetLobbyPacket
        ipteCreateGame,					// InCreateGamePacket
        ipteJoinGame,					// InJoinGamePacket
        ipteGameLoad,					// InGameLoadPacket
        ipteMoveReady,					// InMoveReadyPacket
        iptePrepareSpell,				// InPrepareSpellPacket
        ipteSpell,						// InSpellPacket
        ipteFinishMove,					// InFinishMovePacket
        ipteSpeech,						// InSpeechPacket
        ipteSurrender,					// InSurrenderPacket
        iptePause,						// InPausePacket
        ipteResume,						// InResumePacket
        ipteNotify,						// InNotifyPacket
        ipteStatus,						// InStatusPacket
        ipteGetPlayers,					// InGetPlayersPacket
        ipteProposeGameRequest,			// InProposeGameRequestPacket
        ipteProposeGameResponse			// InProposeGameResponsePacket
    }
    
    
    public BaseInPacket(InPacketTypeEnum type) { packetType = type; }
    
    
    /**
     * Returns a raw Class for the tag. Every constant except ipteNone has its own case, and
     * ipteNone (or any constant with no case) falls to the default and yields BaseInPacket itself.
     * A null type throws NullPointerException at the switch. Example: ipteSpell returns
     * InSpellPacket.class.
     */
    public static Class getPacketClass(InPacketTypeEnum type) {
    	Class c;
        switch (type) {
        	case ipteVer: c = InVerPacket.class; break;
        	case ipteReg: c = InRegPacket.class; break;
        	case ipteLogin: c = InLoginPacket.class; break;
        	case ipteReconnect: c = InReconnectPacket.class; break;
        	case ipteProfile: c = InProfilePacket.class; break;
            case ipteCreateGame: c = InCreateGamePacket.class; break;
            case ipteJoinGame: c = InJoinGamePacket.class; break;
        	case ipteGameLoad: c = InGameLoadPacket.class; break;
        	case ipteMoveReady: c = InMoveReadyPacket.class; break;
        	case ipteProposeGameRequest: c = InProposeGameRequestPacket.class; break;
        	case ipteProposeGameResponse: c = InProposeGameResponsePacket.class; break;
            case ipteSurrender: c = InSurrenderPacket.class; break;
        	case iptePrepareSpell: c = InPrepareSpellPacket.class; break;
        	case ipteSpell: c = InSpellPacket.class; break;
        	case ipteFinishMove: c = InFinishMovePacket.class; break;
            case ipteGetLobby: c = InGetLobbyPacket.class; break;
            case ipteGetPlayers: c = InGetPlayersPacket.class; break;
            case ipteStatus: c = InStatusPacket.class; break;
            case ipteNotify: c = InNotifyPacket.class; break;
            case ipteSpeech: c = InSpeechPacket.class; break;
            case ipteSetPersSpells: c = InSetPersSpellsPacket.class; break;
            case iptePause: c = InPausePacket.class; break;
            case ipteResume: c = InResumePacket.class; break;
            default: c = BaseInPacket.class; break;
        }
        return c;
    }    
}
