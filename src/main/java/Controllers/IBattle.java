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
 * and the end of the fight. The personage a call affects is picked by a boolean named side, true
 * for the hero.
 */
public interface IBattle {

	void setListener(BattleScreen.IListener listener);

	void load(String heroName, Personage.PersTypeEnum heroPersType, List<SpellHelper.SpellTypeEnum> heroCards, String oppName, Personage.PersTypeEnum oppPersType, List<SpellHelper.SpellTypeEnum> oppCards, Location.LocType locType, boolean firstMoveSide, Boolean fOppBot);
	/**
	 * Durations passed to the throw and move bars are in milliseconds.
	 */
	void startThrowBar(int durMs);
	void reconnect();
	void disconnect();
	void startBattle(Personage.PersTypeEnum heroPersType, Personage.PersTypeEnum oppPersType, List<SpellHelper.SpellTypeEnum> heroCards);
	void expandDeck();
	void collapseDeck();

	void startMoveBarThink(int durMs);
	void startMoveBarVoice(int durMs);
	void moveBarGoToVoice();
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

	void spellCast(final SpellHelper.SpellTypeEnum spellType, int power, int strike, boolean side);
	void animHit(final boolean side, final Hit.HitType hitType, final Diff diff);

	void  setHpMp(Diff diff, boolean side);
	void addBuff(Buff buff, boolean side);

	void oppUseCard(SpellHelper.SpellTypeEnum next);
	/**
	 * Like the bar methods, this duration is in milliseconds.
	 */
	void oppPause(int durMs);
	void oppResume();
	void onSetBuffs(List<Buff> buffs, boolean side);
	void onChangeBuff(Buff buff, boolean boom, boolean value, boolean move, boolean side);
	void onRemoveBuff(Buff buff, boolean side);
	void locBoom(boolean side);
	boolean isShieldEnabled(boolean side);
	void shieldDestroy(boolean side);
	void persDmg(boolean kill, boolean selfCast, boolean shieldEnabled, boolean side);
	void persWin(boolean side);
	void finishBattle(boolean isWin);
	void clearBattle();
}
