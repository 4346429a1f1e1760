/*
 * Defines the client's local state: user id, player list, the user's personages with their spell
 * maps, the selected personage and a flag for whether the story was viewed. Changes are reported
 * through Storage.IListener.
 */
package Model;

import Common.OutObjects.PlayerInfo;
import Common.Spells.SpellMap;
import Common.UserPersonage.PersProfile;
import Common.UserPersonage.Personage;
import Common.UserPersonage.UserPers;

import java.util.List;

public interface IStorage {
	void setListener(Storage.IListener listener);

	void clear();

	int getVersion();

	String getUserId();
	void setUserId(String userId);

	void setPlayers(List<PlayerInfo> players);
	List<PlayerInfo> getPlayers();

	void setUserPers(UserPers userPers);
	SpellMap getAvaSpells();
	SpellMap getPersSpells(String persId);
	List<PersProfile> getPersProfileList();
	PersProfile getPersProfile(String persId);
	void setPersSpells(String persId, SpellMap spells);

	void setSelPersId(String persId);
	String getSelPersId();
	Personage.PersTypeEnum getSelPersType();

	void setStoryViewed();
	boolean getStoryViewed();
}
