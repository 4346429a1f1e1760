package Controllers;

import Common.Locations.Location;
import Common.Spells.Buff;
import Common.Spells.Diff;
import Common.Spells.Hit;
import Common.Spells.SpeechHelper;
import Common.Spells.SpellHelper;
import Common.UserPersonage.Personage;

import Screens.BattleScreen;

import java.util.List;

/**
 * Operations that drive one battle: loading both sides, the move bar, cards, casts, hits, buffs
 * and the end of the fight. The personage a call affects is picked by a boolean named side, fOpp
 * or isOpp.
 */
public interface IBattle {

	void setListener(BattleScreen.IListener listener);

	void load(String oppUserId, Personage.PersTypeEnum oppPersType, List<SpellHelper.SpellTypeEnum> oppDeck, String persUserId, Personage.PersTypeEnum persType, List<SpellHelper.SpellTypeEnum> deck, Location.LocType locType, boolean fStarted, Boolean isComp);
	/**
	 * Durations passed to the throw and move bars are in whole seconds.
	 */
	void startThrowBar(int durSec);
	void reconnect();
	void disconnect();
	void startBattle(Personage.PersTypeEnum persType, Personage.PersTypeEnum oppPersType, List<SpellHelper.SpellTypeEnum> spells);
	void expandDeck();
	void collapseDeck();

	void startMoveBarThink(int durSec);
	void startMoveBarVoice(int durSec);
	void MoveBarGoToVoice();
	void moveBarFinish();
	void moveFinish();
	void cancelMove();
	void addCard(SpellHelper.SpellTypeEnum spellType);
	void useCard(SpellHelper.SpellTypeEnum spellType);
	void setCardsEnabled(List<SpellHelper.SpellTypeEnum> spellTypes);

	void showFailCast();

	void showYourMove();
	void prepareCast(final SpellHelper.SpellTypeEnum spellType, final boolean side);
	void prepareFinish();
	void castPhrase(Runnable animFinished);
	void persAnimCast(final SpellHelper.SpellTypeEnum spellType, final boolean side);
	void speech(SpeechHelper.SpeechTypeEnum speechType, boolean side);
	void fadeMusic();
	void restoreMusic();

	void spellCast(final SpellHelper.SpellTypeEnum spellType, int hpChange, int mpChange, boolean side);
	void animHit(final boolean side, final Hit.HitType hitTypeType, final Diff diff);

	void  setHpMp(Diff diff, boolean side);
	void addBuff(Buff buff, boolean side);

	void oppUseCard(SpellHelper.SpellTypeEnum next);
	/**
	 * Unlike the bar methods, this duration is in milliseconds.
	 */
	void oppPause(int durMs);
	void oppResume();
	void onSetBuffs(List<Buff> buffs, boolean side);
	void onChangeBuff(Buff buff, boolean side, boolean isWasRemoved, boolean isWasAdded, boolean fDiffTypes);
	void onRemoveBuff(Buff buff, boolean side);
	void locBoom(boolean fOpp);
	boolean isShieldEnabled(boolean isOpp);
	void shieldDestroy(boolean isOpp);
	void persDmg(boolean fOpp, boolean isMiss, boolean isCrit, boolean isBlocked);
	void persWin(boolean fOpp);
	void finishBattle(boolean isWin);
	void clearBattle();
}
