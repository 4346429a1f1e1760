/*
 * Keeps user state in memory and saves userId, persId and storyViewed to the private
 * SharedPreferences file "MagicWand". The player list and UserPers are held in memory only. Each
 * setter of a saved field writes all three keys at once, and changes to players, personages and
 * the selected id are sent to the listener. setUserPers and setSelPersId call the listener without
 * a null check, so it must be set first.
 */
package Model;

import Common.OutObjects.PlayerInfo;
import Common.Spells.SpellMap;
import Common.UserPersonage.PersProfile;
import Common.UserPersonage.Personage;
import Common.UserPersonage.UserPers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class Storage implements IStorage {
	public static final int VERSION = 83;

	public interface IListener {
		void onPlayerList();
		void onPersLoad();
		void onPersId();
	}

	private IListener listener;
	private Context context;
	private SharedPreferences pref;
	private String persId = null;
	private String userId = null;
	private List<PlayerInfo> players;
	private UserPers userPers;
	private boolean storyViewed;

	public Storage(Context context) {
		this.context = context;
		pref = context.getSharedPreferences("MagicWand", Context.MODE_PRIVATE);

		players = new ArrayList<>();
		userPers = new UserPers();
		// Only the three saved values are restored. players and userPers start empty.
		load();
	}

	@Override
	public void setListener(IListener listener) {
		this.listener = listener;
	}

	@Override
	public void clear() {
		// The keys are removed and then read back, which resets userId and persId to null and
		// storyViewed to false. The player list and personages stay unchanged.
		clearPref();
		load();
	}

	@Override
	public int getVersion() {
		return VERSION;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
		save();
	} 

	@Override
	public void setPlayers(List<PlayerInfo> playerList) {
		this.players.clear();
		// The contents are copied into the list this object owns. getPlayers returns that same
		// list, so its callers see later replacements.
		this.players.addAll(playerList);
		if (listener != null) {
			listener.onPlayerList();
		}
	}

	@Override
	public List<PlayerInfo> getPlayers() {
		return this.players;
	}

	@Override
	public void setUserPers(UserPers userPers) {
		this.userPers = userPers;
		this.listener.onPersLoad();

		// A persId already held, such as one loaded from preferences, is kept, and otherwise the
		// first personage is selected. Either way the choice is saved and onPersId fires.
		if (persId != null) {
			setSelPersId(persId);
		} else {
			setSelPersId(userPers.getFirstPersId());
		}
	}

	@Override
	public SpellMap getAvaSpells() {
		return this.userPers.getAvaSpells();
	}

	@Override
	public SpellMap getPersSpells(String persId) {
		return this.userPers.getPersSpells(persId);
	}

	@Override
	public List<PersProfile> getPersProfileList() {
		return this.userPers.getPersProfileList();
	}

	@Override
	public void setPersSpells(String persId, SpellMap spells) {
		this.userPers.setPersSpells(persId, spells);
	}

	@Override
	public String getSelPersId() {
		return this.persId;
	}

	@Override
	public void setSelPersId(String persId) {
		this.persId = persId;
		// The value is saved before the listener is notified.
		save();
		listener.onPersId();
	}

	@Override
	public Personage.PersTypeEnum getSelPersType() {
		return userPers.getPersType(persId);
	}

	@Override
	public PersProfile getPersProfile(String persId) {
		return this.userPers.getPersProfile(persId);
	}

	@Override
	public void setStoryViewed() {
		storyViewed = true;
		save();
	}

	@Override
	public boolean getStoryViewed() {
		return storyViewed;
	}

	private void load() {
		userId = pref.getString("userId", null);
		persId = pref.getString("persId", null);
		storyViewed = pref.getBoolean("storyViewed", false);
	}

	private void save() {
		SharedPreferences.Editor ed = pref.edit();
		ed.putString("userId", userId);
		ed.putString("persId", persId);
		ed.putBoolean("storyViewed", storyViewed);
		// commit writes to disk synchronously before it returns.
		ed.commit();
	}

	private void clearPref() {
		SharedPreferences.Editor ed = pref.edit();
		ed.remove("userId");
		ed.remove("persId");
		ed.remove("storyViewed");
		ed.commit();
	}
}
