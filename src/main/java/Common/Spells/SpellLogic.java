/*
 * Resolves spells for one combatant, keeping that side's buffs and building a list of HP/MP hits
 * for each move. A second instance for the opponent is linked through setEnemySpellLogic, and its
 * buffs are read for crit, flat damage, Raven, Poison and Ritual checks. The usual cycle is init,
 * then newMove at the start of each move. After that, outcome runs on the caster's side and income
 * on the target's side, and ret replays the spells collected in getReturnSpells. Incoming hits are
 * amplified, crit, absorbed by a shield, and only then feed the Energy, Shadow, Pest and Nature
 * charges. All balance numbers come from one static SpellBallance shared by every instance.
 */
package Common.Spells;

import Common.Spells.Buff.BuffTypeEnum;
import Common.Spells.Hit.HitType;
import Common.Spells.Hit.LevelType;
import Common.Spells.SpellHelper.SpellTypeEnum;
import Common.UserPersonage.Personage.PersTypeEnum;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static Common.Spells.Buff.BuffTypeEnum.*;
import static Common.Spells.Hit.HitType.*;
import static Common.Spells.Hit.LevelType.*;
import static Common.Spells.SpellHelper.SchoolOfMagic.*;
import static Common.Spells.SpellHelper.SpellTypeEnum.*;
import static Common.Spells.SpellHelper.getSchool;
import static Common.Spells.SpellHelper.getSpellByBuff;
import static Common.Spells.SpellHelper.isSelfCastSpell;
import static Common.Spells.SpellHelper.isShieldSpell;
import static Common.UserPersonage.Personage.PersTypeEnum.*;

public class SpellLogic {

    /**
     * A general crit happens when roll rnd[0] is below this value, so on about one roll in five.
     */
    private static final float CRIT_PROB = 0.2F;
    /**
     * Base crit multiplier; incom copies it into critMult and may raise it for the call.
     */
    private static final float CRIT_MULT = 1.8F;

    /**
     * getCurBuffId increments this before returning it, so after init the first buff gets id 2.
     */
    private long curBuffId;
    /**
     * Copy-on-write lets tickBuffs and other loops remove buffs while iterating, because each
     * iterator walks a snapshot.
     */
    private final List<Buff> buffs = new CopyOnWriteArrayList<>();
    /**
     * Spells to be reflected at the opponent, filled by checkReturn and accumPest and cleared
     * every move.
     */
    private final List<SpellTypeEnum> returnSpells = new CopyOnWriteArrayList<>();

    /**
     * Hits of the current move; clearing happens only in init and newMove, so getSum covers every
     * hit added during the move.
     */
    private HitList hitList = new HitList();

    /**
     * Spell and level of the spell being resolved; the short addHit overloads tag their hits with
     * these.
     */
    private SpellTypeEnum spellType;
    private LevelType levelType;
    private SpellLogic enemySpellLogic = null;
    private float critMult;
    /**
     * Number of hits from the last incom call; it is reset to 1 unless a multi-strike spell raises
     * it.
     */
    private int strikeCount;

    /**
     * Static, so every instance reads the same balance tables.
     */
    private static SpellBallance spellBallance = new SpellBallance();

    public HitList getHitList() {
	return hitList;
    }

    /**
     * Each buff is cloned into a new list, so changing the result leaves this instance's buffs
     * untouched.
     */
    public List<Buff> getCopyBuffs() {
	List<Buff> copies = new CopyOnWriteArrayList<>();
	for (Buff buff : buffs) {
	    copies.add(buff.clone());
	}
	return copies;
    }

    public void setEnemySpellLogic(SpellLogic spellLogic) {
	enemySpellLogic = spellLogic;
    }

    public List<Buff> getBuffs() {
	return buffs;
    }

    /**
     * Each buff's diff is cleared after it is added, so a second call in the same move does not
     * count it again.
     */
    public Diff getSumDifBuffs() {
	Diff diff = new Diff();
	for (Buff buff : buffs) {
	    diff.add(buff.getDiff());
	    buff.clearDiff();
	}
	return diff;
    }

    /**
     * Resets ids, hits, returns and buffs. It then adds the mana regen buff for every personage
     * type, plus the one buff matching persType.
     */
    public final void init(PersTypeEnum persType) {
	curBuffId = 1;
	hitList.clear();
	returnSpells.clear();
	buffs.clear();
	addBuff(new MoveManaRegenBuff(spellBallance.getI(pteMoveManaRegen, "MP")));
	if (persType==cteFireGirl) {
	    addBuff(new FireGirlBuff());
	}
	if (persType==cteRaven) {
	    addBuff(new RavenBuff(spellBallance.getI(pteRaven, "HP")));
	}
	if (persType==cteTesla) {
	    addBuff(new TeslaBuff());
	}
	if (persType==cteDriada) {
	    addBuff(new DriadaBuff());
	}
	if (persType==cteMedusa) {
	    addBuff(new MedusaBuff());
	}
    }

    /**
     * A hit that changes only MP is typed htMp whatever the spell, as with the casting cost
     * addHit(0, -cost). Any other hit, including an all-zero one, gets its type from SpellHelper
     * by spell and crit.
     */
    private void addHit(LevelType levelType, SpellTypeEnum spellType,
	    int hp, int mp, int hitIndex, boolean crit) {
	HitType hitType;
	if ((mp != 0) && (hp == 0)) {

	    hitType = htMp;
	} else {
	    hitType = SpellHelper.getHitType(spellType, crit);
	}
	hitList.add(levelType, hitIndex, spellType, hitType, new Diff(hp, mp));
    }

    private void addHit(Hit hit) {
	hitList.add(hit.levelType, hit.hitIndex, hit.spellType, hit.hitType, hit.diff);
    }

    /**
     * Tags the hit with the current levelType and spellType fields.
     */
    private void addHit(int hp, int mp, int hitIndex, boolean crit) {
	addHit(levelType, spellType, hp, mp, hitIndex, crit);
    }

    /**
     * Single non-crit hit at index 0.
     */
    private void addHit(int hp, int mp) {
	addHit(hp, mp, 0, false);
    }

    /**
     * Clears per-move state. Raven and buff ticking run only on this side's own move, so effects
     * over time apply once per own move.
     */
    public void newMove(boolean yourMove) {
	spellType = steNone;
	levelType = ltNone;
	hitList.clear();
	returnSpells.clear();
	for (Buff buff : buffs) {
	    buff.clearDiff();
	}
	if (yourMove) {
	    checkRavenBuff();
	    tickBuffs();
	}
    }

    /**
     * Only a present and active Raven buff is updated. It is enabled while the opponent's instance
     * holds any of the six listed harmful buffs, and disabled otherwise.
     */
    private void checkRavenBuff() {
	RavenBuff ravenBuff = (RavenBuff) findBuff(pteRaven);
	if (ravenBuff != null)
	if (ravenBuff.isActive())	      
	ravenBuff.setEnabled((enemySpellLogic.findBuff(pteFever) != null)
		|| (enemySpellLogic.findBuff(pteEvilEye) != null)
		|| (enemySpellLogic.findBuff(ptePest) != null)
		|| (enemySpellLogic.findBuff(pteRitual) != null)
		|| (enemySpellLogic.findBuff(pteFire) != null)
		|| (enemySpellLogic.findBuff(ptePoison) != null));
    }

    
    /**
     * Buff HP loss is negative, so it is negated to feed shadow and pest as damage from the buff's
     * source spell. Buffs flagged for deletion are removed here instead of ticking.
     */
    private void tickBuffs() {
	for (Buff buff : buffs) {
	    if (!buff.isDelete()) {
		buff.calcDiff(calcAmplifyDmgPercent());
		accumShadow(getSpellByBuff(buff.getBuffType()), -buff.getDiff().HP);
		accumPest(getSpellByBuff(buff.getBuffType()), -buff.getDiff().HP);
		buff.move();
	    } else {
		removeBuff(buff);
	    }
	}
    }

    /**
     * Caster side: the spell's MP cost is logged as a negative MP hit. Most Nature spells create a
     * 5-move NatureBuff or reset its count to 5. ManaSteal pays the stolen MP back to the caster.
     */
    public void outcome(SpellTypeEnum spellType, int power) {
	this.spellType = spellType;
	levelType = ltOut;
	addHit(0, -spellBallance.getSpellMP(spellType));
	if (getSchool(spellType) == somNature) {
	    if (!Arrays.asList(steNatureShieldHeal, steNatureShield, stePoison).contains(spellType)) {
		NatureBuff natureBuff = (NatureBuff) findBuff(pteNature);
		if (natureBuff == null) {
		    NatureBuff buff = new NatureBuff(5);
		    addBuff(buff);
		} else {
		    natureBuff.setMoveCount(5);
		}
	    }
	}
	if (spellType == steManaSteal) {
	    addHit(0, spellBallance.getI(steManaSteal, "MP"));
	}
	accumFireGirlBuff(spellType);
    }

    /**
     * ltBoom marks hits from a direct cast; absorbShield acts only on those, so spells replayed
     * through ret at ltRet pass any shield.
     */
    public void income(SpellTypeEnum spellType, int power, float[] rnd) {
	levelType = ltBoom;
	incom(spellType, power, rnd);
    }

    
    /**
     * multDmg = 0.5 + power/100, so power 50 gives 1.0, power 100 gives 1.5 and power 0 gives 0.5.
     * rnd needs at least three rolls. rnd[0] is the general crit, rnd[1] drives Star, Thunder's
     * first hit and the shadow shield's pick, and rnd[2] drives Thunder's second hit and energy
     * gain.
     */
    public void incom(SpellTypeEnum spellType, int power, float[] rnd) {
	int moveCount, dmg, dmg0, dmg1;
	this.spellType = spellType;
	float multDmg = 0.5f + power / 100f;
	DescrParams params = spellBallance.getDescParams(spellType);
	strikeCount = 1;
	critMult = CRIT_MULT;
	
	// With Tesla on the opponent the crit bonus grows: PERC 0.5 gives 1.8 + 0.8 * 0.5 = 2.2.
	if (enemySpellLogic.findBuff(pteTesla) != null) {
	    critMult = CRIT_MULT + (CRIT_MULT - 1) * spellBallance.getF(pteTesla, "PERC");
	}
	switch (spellType) {
	    case steFireBall:
		dmg = Math.round(params.getI("DMG") * multDmg);
		// Fire stacks are added only when the target has no active shield.
		if (!isShielded()) {
		    FireBuff fireBuff = (FireBuff) findBuff(pteFire);
		    if (fireBuff != null) {
			fireBuff.inc(params.getI("FB1"));
		    } else {
			FireBuff buff = new FireBuff(params.getI("FB1"));
			
			addBuff(buff);
		    }
		}
		addHit(-dmg, 0);
		break;
	    case steFireLump:
		dmg = Math.round(params.getI("DMG") * multDmg);
		if (!isShielded()) {
		    FireBuff fireBuff = (FireBuff) findBuff(pteFire);
		    if (fireBuff != null) {
			// A burn longer than FB2 moves is doubled; a shorter one is reset to FB1.
			if (fireBuff.getMoveCount() > params.getI("FB2")) {
			    fireBuff.mult(2);
			} else {
			    fireBuff.set(params.getI("FB1"));
			}
		    } else {
			FireBuff buff = new FireBuff(params.getI("FB1"));
			addBuff(buff);
		    }
		}
		addHit(-dmg, 0);
		break;
	    case steRay:
		dmg = Math.round(params.getI("DMG") * multDmg);
		FireBuff fireBuff = (FireBuff) findBuff(pteFire);
		// A burning target makes Ray crit with the current multiplier.
		if (fireBuff != null) {
		    dmg = Math.round(dmg * critMult);
		} 
		addHit(-dmg, 0, 0, fireBuff != null);
		break;
	    case steFireShield:
		FireShieldBuff fireShieldBuff = new FireShieldBuff(params.getI("DMG"), params.getI("M"));
		addBuff(fireShieldBuff);
		break;
	    case steFireShieldReturn:
		fireBuff = (FireBuff) findBuff(pteFire);
		if (fireBuff != null) {
		    fireBuff.inc(params.getI("FB"));
		} else {
		    FireBuff buff = new FireBuff(params.getI("FB"));
		    
		    addBuff(buff);
		}
		break;
	    case steFlame:
		dmg = Math.round(params.getI("DMG") * multDmg);
		// Strike count is taken from the fire stack before the stack is removed below, so the
		// removal must stay after it.
		strikeCount = calcStrikeCount(spellType);
		for (int i = 0; i < strikeCount; i++) {
		    addHit(-dmg, 0, i, false);
		}
		fireBuff = (FireBuff) findBuff(pteFire);
		if (fireBuff != null) {
		    removeBuff(fireBuff);
		}
		break;
	    case steShadowBolt:
		dmg = Math.round(params.getI("DMG") * multDmg);
		ShadowBuff shadowBuff = (ShadowBuff) findBuff(pteShadow);
		if (shadowBuff != null) {
		    // Adds PERC of the stored shadow value to the base damage.
		    dmg += Math.round(shadowBuff.getValue() * params.getF("PERC"));
		}
		addHit(-dmg, 0);
		break;
	    case stePest:
		PestBuff pestBuff = new PestBuff(params.getI("DMG"), params.getI("DMG") * 2, params.getI("M"));
		addBuff(pestBuff);
		// Zero hit, so the cast still appears in the hit list.
		addHit(0, 0);
		break;
	    case stePestReturn:
		// Positive HP of twice Pest's DMG, read from the Pest entry and not from this spell's own
		// params.
		addHit(spellBallance.getI(stePest, "DMG") * 2, 0);
		break;
	    case steFever:
		dmg = Math.round(params.getI("DMG") * multDmg);
		dmg1 = Math.round(params.getI("DMG1") * multDmg);
		FeverBuff feverBuff = new FeverBuff(dmg, dmg1, params.getI("M"));
		addBuff(feverBuff);
		break;
	    case steEvilEye:
		moveCount = Math.round(params.getI("M") * multDmg);
		EvilEyeBuff evilEyeBuff = new EvilEyeBuff(moveCount);
		addBuff(evilEyeBuff);
		break;
	    case steShadowShield:
		ShadowShieldBuff shadowShieldBuff = new ShadowShieldBuff(params.getI("DMG"), params.getI("M"));
		addBuff(shadowShieldBuff);
		break;
	    case steRitual:
		dmg = Math.round(params.getI("DMG") * multDmg);
		strikeCount = calcStrikeCount(spellType);
		for (int i = 0; i < strikeCount; i++) {
		    addHit(-dmg, 0, i, false);
		}
		shadowBuff = (ShadowBuff) findBuff(pteShadow);
		if (shadowBuff != null) {
		    // Shadow becomes a Ritual buff with shadow/M + 1 charges using integer division, so
		    // shadow 25 with M 10 gives 3. The shadow buff is then dropped.
		    RitualBuff ritualBuff = new RitualBuff(shadowBuff.getValue() / params.getI("M") + 1, params.getI("M"));
		    addBuff(ritualBuff);
		    removeBuff(shadowBuff);
		}
		break;
	    case steEnergyStrike:
		dmg = Math.round(params.getI("DMG") * multDmg);
		boolean crit = false;
		if (findBuff(pteEnergy) != null) {
		    crit = true;
		    dmg = Math.round(dmg * critMult);
		}
		addHit(-dmg, 0, 0, crit);
		break;
	    case steStar:
		dmg = Math.round(params.getI("DMG") * multDmg);
		EnergyBuff energyBuff = (EnergyBuff) findBuff(pteEnergy);
		if (energyBuff != null) {
		    // The chance equals the energy value in percent, so energy 30 means a roll below 0.3.
		    // On success the full value is added as damage and consumed.
		    if (rnd[1] < energyBuff.getValue() / 100f) {
			dmg += Math.round(energyBuff.getValue());
			removeBuff(energyBuff);
		    }
		}
		addHit(-dmg, 0);
		break;
	    case steLighting:
		dmg = Math.round(params.getI("DMG") * multDmg);
		energyBuff = (EnergyBuff) findBuff(pteEnergy);
		if (energyBuff != null) {
		    dmg += Math.round(energyBuff.getValue() * params.getF("PERC"));
		}
		addHit(-dmg, 0, 0, false);
		addHit(-dmg, 0, 1, false);
		break;
	    case steThunder:
		dmg = Math.round(params.getI("DMG") * multDmg);
		energyBuff = (EnergyBuff) findBuff(pteEnergy);
		dmg0 = dmg;
		dmg1 = dmg;
		boolean crit0 = false, crit1 = false;
		if (energyBuff != null) {
		    // Each of the two hits crits on its own with half the energy percent; energy 40 gives
		    // 0.2 each.
		    float critRange = energyBuff.getValue() / 100f / 2f;
		    if (rnd[1] < critRange) {
			crit0 = true;
			dmg0 = Math.round(dmg * critMult);
		    }
		    if (rnd[2] < critRange) {
			crit1 = true;
			dmg1 = Math.round(dmg * critMult);
		    }
		}
		addHit(-dmg0, 0, 0, crit0);
		addHit(-dmg1, 0, 1, crit1);
		break;
	    case steEnergyShield:
		EnergyShieldBuff energyShieldBuff = new EnergyShieldBuff(
			enemySpellLogic.getEnergyChargeCount(), params.getF("PERC"), params.getI("M"));
		addBuff(energyShieldBuff);
		break;
	    case steDischarge:
		dmg = Math.round(params.getI("DMG") * multDmg);
		strikeCount = calcStrikeCount(spellType);
		for (int i = 0; i < strikeCount; i++) {
		    addHit(-dmg, 0, i, false);
		}
		energyBuff = (EnergyBuff) findBuff(pteEnergy);
		if (energyBuff != null) {
		    removeBuff(energyBuff);
		}
		break;
	    case steHeal:
		addHit(params.getI("HP"), 0);
		break;
	    case steRenew:
		RenewBuff renewBuff = new RenewBuff(params.getI("HP"), params.getI("M"));
		addBuff(renewBuff);
		break;
	    case steSalvation:
		SalvationBuff salvationBuff = (SalvationBuff) findBuff(pteSalvation);
		if (salvationBuff != null) {
		    // An existing Salvation is extended by M moves instead of being stacked.
		    salvationBuff.setMoveCount(salvationBuff.getMoveCount() + params.getI("M"));
		} else {
		    salvationBuff = new SalvationBuff(params.getI("HP"), params.getI("M"));
		    addBuff(salvationBuff);
		}
		break;
	    case steNatureShield:
		NatureShieldBuff natureShieldBuff = new NatureShieldBuff(
			params.getI("DMG"), params.getI("HP"), params.getI("M"));
		addBuff(natureShieldBuff);
		break;
	    case steNatureShieldHeal:
		addHit(params.getI("HP"), 0);
		break;
	    case steRainbow:
		dmg = Math.round(params.getI("HP") * multDmg);
		// Rainbow needs this side's nature charge and spends N of it; without nature it does
		// nothing.
		NatureBuff natureBuff = (NatureBuff) findBuff(pteNature);
		if (natureBuff != null) {
		    natureBuff.decValue(params.getI("N"));
		    RainbowBuff rainbowBuff = new RainbowBuff(dmg, params.getI("M"));
		    addBuff(rainbowBuff);
		}
		break;
	    case stePoison:
		dmg = Math.round(params.getI("DMG") * multDmg);
		// Poison reads and spends the opponent's nature charge, and has no effect when that charge
		// is absent.
		natureBuff = (NatureBuff) enemySpellLogic.findBuff(pteNature);
		if (natureBuff != null) {
		    natureBuff.decValue(params.getI("N"));
		    PoisonBuff poisonBuff = new PoisonBuff(params.getI("HP"), params.getI("MP"), params.getI("M"));
		    addBuff(poisonBuff);
		    addHit(-dmg, 0, 0, false);
		    addHit(-dmg, 0, 1, false);
		}
		break;
	    case steManaCharge:
		ManaChargeBuff manaChargeBuff = new ManaChargeBuff(params.getI("MP"), params.getI("M"));
		addBuff(manaChargeBuff);
		break;
	    case steManaSteal:
		addHit(0, -params.getI("MP"));
		break;
	    case steDispel:
		// Dispel removes the first active timed negative buff, and Purge the first positive one.
		Buff buff = getFirstBuff(false);
		if (buff != null) {
		    removeBuff(buff);
		}
		break;
	    case stePurge:
		buff = getFirstBuff(true);
		if (buff != null) {
		    removeBuff(buff);
		}
		break;
	    case steWaterShield:
		WaterShieldBuff waterShieldBuff = new WaterShieldBuff(params.getI("DMG"), params.getI("MP"), params.getI("M"));
		addBuff(waterShieldBuff);
		break;
	    case steRestoreMp:
		addHit(0, params.getI("MP"));
		break;
	}
	// Percentage and flat bonuses come before crits, so crits scale the boosted damage. The shield
	// then sees the final damage, and charges and triggers use only the net HP change left after
	// absorption.
	amplifyDmg(hitList);
	amplifyHeal(hitList);
	critDmg(hitList, spellType, rnd[0]);
	absorbShield(hitList);
	accumEnergy(spellType, -hitList.getSum().HP, rnd[2]);
	accumShadow(spellType, -hitList.getSum().HP);
	accumPest(spellType, -hitList.getSum().HP);
	accumNature(-hitList.getSum().HP);
	checkSalvation(-hitList.getSum().HP);
	checkMedusaBuff(-hitList.getSum().HP);
	checkReturn(spellType, rnd[1]);
    }

    /**
     * Every non-self-cast spell this side casts adds one stack to its FireGirl buff.
     */
    private void accumFireGirlBuff(SpellTypeEnum spellType) {
	if (!isSelfCastSpell(spellType)) {
	    FireGirlBuff fireGirlBuff = (FireGirlBuff) findBuff(pteFireGirl);
	    if (fireGirlBuff != null) {
		fireGirlBuff.inc(1);
	    }
	}
    }

    /**
     * Any net damage taken restores a fixed MP amount, logged as a RestoreMp hit.
     */
    private void checkMedusaBuff(int dmg){
	MedusaBuff medusaBuff = (MedusaBuff) findBuff(pteMedusa);
	if (medusaBuff!=null) {
	if (dmg > 0) {    
	addHit(levelType, steRestoreMp, 0, spellBallance.getI(pteMedusa, "MP"), 0, false);
	}}
    }

    /**
     * Runs after absorbShield, so a shield removed by this hit no longer reflects. Self-cast
     * spells never reflect.
     */
    private void checkReturn(SpellTypeEnum spellType, float rnd) {
	if (isSelfCastSpell(spellType)) {
	    return;
	}
	ShieldBuff shieldBuff = findShield();
	if (shieldBuff != null) {
	    
	    if (shieldBuff.getBuffType() == pteFireShield) {
		// A reflected FireShieldReturn does not spawn another return.
		if (spellType != steFireShieldReturn) {
		    returnSpells.add(steFireShieldReturn);
		    
		}
	    }
	    if (shieldBuff.getBuffType() == pteShadowShield) {
		if (spellType != steFever && spellType != steEvilEye) {
		    // The shadow shield reflects Fever or EvilEye at even odds, but never in answer to one
		    // of those.
		    if (rnd < 0.5f) {
			returnSpells.add(steFever);
			
		    } else {
			returnSpells.add(steEvilEye);
			
		    }
		}
	    }
	}
    }

    /**
     * Power 0 halves reflected damage through multDmg. Every spell reuses the same rnd array.
     */
    public void ret(List<SpellTypeEnum> spells, float[] rnd) {
	levelType = ltRet;
	for (SpellTypeEnum spellType : spells) {
	    incom(spellType, 0, rnd);
	}
    }

    public List<SpellTypeEnum> getReturnSpells() {
	return returnSpells;
    }

    /**
     * Returns the first active buff of the type in insertion order, skipping inactive ones; null
     * if none.
     */
    private Buff findBuff(BuffTypeEnum buffType) {
	Buff buff = null;
	Iterator<Buff> iter = buffs.iterator();
	while (iter.hasNext()) {
	    buff = iter.next();
	    if ((buff.getBuffType() == buffType) && buff.isActive()) {
		break;
	    }
	    buff = null;
	}
	return buff;
    }

    /**
     * Returns the first active ShieldBuff in insertion order, or null.
     */
    private ShieldBuff findShield() {
	ShieldBuff shield = null;
	Iterator<Buff> iter = buffs.iterator();
	while (iter.hasNext()) {
	    Buff buff = iter.next();
	    if ((buff instanceof ShieldBuff) && buff.isActive()) {
		shield = (ShieldBuff) buff;
		break;
	    }
	}
	return shield;
    }

    /**
     * Щит активен?
     * @return Shielded
     */
    private boolean isShielded() {
	return (findShield() != null);
    }

    /**
     * Only ltBoom damage hits are absorbed. The loop bound is re-read each pass, so hits appended
     * here are visited as well.
     */
    private void absorbShield(HitList hitList) {
	ShieldBuff shieldBuff = findShield();
	if (shieldBuff != null) {
	    for (int i = 0; i < hitList.getCount(); i++) {
		Hit hit = hitList.get(i);
		if ((hit.levelType == ltBoom) && Arrays.asList(htDmg, htDmgCrit).contains(hit.hitType)) {
		    if (shieldBuff.getBuffType() != pteEnergyShield) {
			shieldBuff.apply(hit.diff);
		    } else {
			EnergyShieldBuff energyShieldBuff = (EnergyShieldBuff) shieldBuff;
			// The energy shield scales each hit by its absorb percent while charges remain, one
			// charge per hit; 0.5 turns -40 into -20.
			if (energyShieldBuff.getHP() > 0) {
			    hit.diff.set(
				    Math.round(hit.diff.HP * energyShieldBuff.getAbsorbPerc()),
				    Math.round(hit.diff.MP * energyShieldBuff.getAbsorbPerc()));
			    energyShieldBuff.decHP(1);
			}
		    }
		    // A shield still holding after the hit grants its bonus: heal for Nature, MP for
		    // Water. A spent shield is removed.
		    if (shieldBuff.isShieldActive()) {
			if (shieldBuff instanceof NatureShieldBuff) {
			    NatureShieldBuff natureShieldBuff = (NatureShieldBuff) shieldBuff;
			    addHit(ltBoom, steNatureShieldHeal, natureShieldBuff.getHeal(), 0, 0, false);
			}
			if (shieldBuff instanceof WaterShieldBuff) {
			    WaterShieldBuff waterShieldBuff = (WaterShieldBuff) shieldBuff;
			    addHit(ltBoom, steRestoreMp, 0, waterShieldBuff.getMp(), 0, false);
			}
		    } else {
			removeBuff(shieldBuff);
		    }
		}
	    }
	}
    }

    private long getCurBuffId() {
	curBuffId++;
	return curBuffId;
    }

    private void addBuff(Buff buff) {
	buff.setId(getCurBuffId());
	buffs.add(buff);
    }

    private void removeBuff(Buff buff) {
	buffs.remove(buff);
    }

    /**
     * Energy spells other than Discharge and Star build charge of dmg * (1 - rnd/2), between half
     * and all of the damage; dmg 40 with rnd 0.5 gives 30.
     */
    private void accumEnergy(SpellTypeEnum spellType, int dmg, float rnd) {
	if ((getSchool(spellType) == somEnergy) && (spellType != steDischarge) 
		&& (spellType != steStar)) {
	    if (dmg > 0) {
		EnergyBuff energyBuff = (EnergyBuff) findBuff(pteEnergy);
		int rdmg = Math.round(dmg * (1 - rnd / 2));
		if (energyBuff != null) {
		    energyBuff.inc(rdmg);
		} else {
		    EnergyBuff buff = new EnergyBuff(rdmg, 3, 3);
		    addBuff(buff);
		}
	    }
	}
    }

    /**
     * проверка активации заклинания выживания
     *
     * @param dmg
     */
    private void checkSalvation(int dmg) {
	// Any net damage arms an existing Salvation buff.
	if (dmg > 0) {
	    SalvationBuff salvationBuff = (SalvationBuff) findBuff(pteSalvation);
	    if (salvationBuff != null) {
		salvationBuff.setEnabled(true);
	    }
	}
    }

    private void accumShadow(SpellTypeEnum spellType, int dmg) {
	// Ritual is excluded here because it consumes shadow. A new ShadowBuff starts from the SH
	// value and then takes this damage.
	if ((getSchool(spellType) == somShadow) && (spellType != steRitual)) {
	    if (dmg > 0) {
		ShadowBuff shadowBuff = (ShadowBuff) findBuff(pteShadow);
		if (shadowBuff != null) {
		    shadowBuff.inc(dmg);
		} else {
		    ShadowBuff buff
			    = new ShadowBuff(spellBallance.getI(pteShadow, "SH"), 5);
		    buff.inc(dmg);
		    addBuff(buff);
		}
	    }
	}
    }

    /**
     * Unlike accumShadow, Ritual damage counts here too. A ready Pest queues its return and is
     * removed.
     */
    private void accumPest(SpellTypeEnum spellType, int dmg) {
	if (getSchool(spellType) == somShadow) {
	    if (dmg > 0) {
		PestBuff pestBuff = (PestBuff) findBuff(ptePest);
		if (pestBuff != null) {
		    pestBuff.inc(dmg);
		    if (pestBuff.isReady()) {
			returnSpells.add(stePestReturn);	
			
			removeBuff(pestBuff);
		    }
		}
	    }
	}
    }

    /**
     * Net damage from any school feeds this side's nature charge.
     */
    private void accumNature(int dmg) {
	NatureBuff natureBuff = (NatureBuff) findBuff(pteNature);
	if (natureBuff != null) {
	    if (dmg > 0) {
		natureBuff.incValue(dmg);
	    }
	}
    }

    /**
     * Driada multiplies heals by 1 + PERC and nature adds its percent, so PERC 0.2 with nature 0.1
     * gives 1.3. Only heal hits are touched.
     */
    private void amplifyHeal(HitList hitList) {
	float amplifyPercent = 1f;
	DriadaBuff driadaBuff = (DriadaBuff) findBuff(pteDriada);
	if (driadaBuff != null) {
	    amplifyPercent *= spellBallance.getF(pteDriada, "PERC") + 1f;
	}
	NatureBuff natureBuff = (NatureBuff) findBuff(pteNature);
	if (natureBuff != null) {
	    amplifyPercent += natureBuff.getPercent();
	}
	if (amplifyPercent != 1f) {
	    hitList.multHP(Arrays.asList(htHeal, htHealCrit), amplifyPercent);
	}
    }

    /**
     * Pest on this side raises incoming damage by PERC; tickBuffs uses the same factor for buff
     * damage.
     */
    private float calcAmplifyDmgPercent() {
	float amplifyPercent = 1f;
	PestBuff pestBuff = (PestBuff) findBuff(ptePest);
	if (pestBuff != null) {
	    amplifyPercent += spellBallance.getF(stePest, "PERC");
	}
	return amplifyPercent;
    }

    /**
     * Flat extra damage equals the opponent's FireGirl stack value.
     */
    private int calcAdditionDmg() {
	int additionDmg = 0;
	FireGirlBuff fireGirlBuff  = (FireGirlBuff) enemySpellLogic.findBuff(pteFireGirl);
	if (fireGirlBuff  != null) {
	    additionDmg  += fireGirlBuff .getValue();
	}
	return additionDmg;
    }

    /**
     * Self-cast spells never crit.
     */
    private float getSpellCrit(SpellTypeEnum spellType, float rnd) {
	return (!isSelfCastSpell(spellType) && (rnd < CRIT_PROB)) ? critMult : 1f;
    }

    private void critDmg(HitList hitList, SpellTypeEnum spellType, float rnd) {
	float critMult = getSpellCrit(spellType, rnd);
	if (critMult != 1f) {
	    hitList.crit(critMult);
	}
    }

    /**
     * The flat bonus is added as negative HP after the percentage, so the percentage does not
     * scale it.
     */
    private void amplifyDmg(HitList hitList) {
	float ampDmgPercent = calcAmplifyDmgPercent();
	if (ampDmgPercent != 1f) {
	    hitList.multHP(Arrays.asList(htDmg, htDmgCrit), ampDmgPercent);
	}
	int additionDmg = calcAdditionDmg();
	if (additionDmg > 0) {
	    hitList.addHP(Arrays.asList(htDmg, htDmgCrit), -additionDmg);
	}
    }

    /**
     * Only active buffs with a move count qualify; the first one whose sign matches positiveBuff
     * is returned.
     */
    private Buff getFirstBuff(boolean positiveBuff) {
	Buff buff = null;
	Iterator<Buff> iter = buffs.iterator();
	while (iter.hasNext()) {
	    buff = iter.next();
	    if ((buff.getMoveCount() != null) && buff.isActive()) {
		if (SpellHelper.isPositiveBuff(buff.getBuffType()) == positiveBuff) {
		    break;
		}
	    }
	    buff = null;
	}
	return buff;
    }

    public boolean isShieldEnabled() {
	return (findShield()!=null);
    }

    /**
     * Shield spells are blocked while a shield is up. Rainbow and Poison need this side's nature
     * at N or more, and Ritual needs a shadow buff on the opponent.
     */
    public boolean canCast(SpellTypeEnum spellType) {
	boolean castable = true;
	if (isShieldSpell(spellType)) {
	    ShieldBuff shieldBuff = findShield();
	    if (shieldBuff != null) {
		castable = false;
	    }
	}
	if ((spellType == steRainbow) || (spellType == stePoison)) {
	    NatureBuff natureBuff = (NatureBuff) findBuff(pteNature);
	    if ((natureBuff == null) || (natureBuff.getValue() < spellBallance.getI(spellType, "N"))) {
		castable = false;
	    }
	}
	if (spellType == steRitual) {
	    ShadowBuff shadowBuff = (ShadowBuff) enemySpellLogic.findBuff(pteShadow);
	    if (shadowBuff == null) {
		castable = false;
	    }
	}
	
	return castable;
    }

    public static Integer getSpellPoint(SpellTypeEnum spellType) {
	return spellBallance.getSpellPoint(spellType);
    }

    public static int getSpellMp(SpellTypeEnum spellType) {
	return spellBallance.getSpellMP(spellType);
    }

    public static String getDesc(SpellTypeEnum spellType) {
	return spellBallance.getSpellDesc(spellType);
    }

    public static String getDesc(BuffTypeEnum buffType) {
	return spellBallance.getBuffDesc(buffType);
    }

    /**
     * Strikes are the charge divided by the per-strike cost, clamped to 1..5; fire 7 with FB1 2
     * gives 3. With no charge the result is 1.
     */
    private int calcStrikeCount(SpellTypeEnum spellType) {
	
	int count = 1;
	if (spellType == steDischarge) {
	    EnergyBuff energyBuff = (EnergyBuff) findBuff(pteEnergy);
	    if (energyBuff != null) {
		return Math.max(1, Math.min(energyBuff.getValue() / spellBallance.getI(steDischarge, "E1"), 5));
	    }
	}
	if (spellType == steFlame) {
	    FireBuff fireBuff = (FireBuff) findBuff(pteFire);
	    if (fireBuff != null) {
		return Math.max(1, Math.min(fireBuff.getValue() / spellBallance.getI(steFlame, "FB1"), 5));
	    }
	}
	if (spellType == steRitual) {
	    ShadowBuff shadowBuff = (ShadowBuff) findBuff(pteShadow);
	    if (shadowBuff != null) {
		count = Math.max(1, Math.min(shadowBuff.getValue() / spellBallance.getI(steRitual, "SH"), 5));
	    }
	}
	return count;
    }

    /**
     * Matches by id only, so it can also return inactive buffs.
     */
    private Buff findBuff(long buffId) {
	Buff buff = null;
	Iterator<Buff> iter = buffs.iterator();
	while (iter.hasNext()) {
	    buff = iter.next();
	    if (buff.getId() == buffId) {
		break;
	    }
	    buff = null;
	}
	return buff;
    }

    public Buff getBuff(long buffId) {
	return findBuff(buffId);
    }

    public int getStrikeCount() {
	return strikeCount;
    }

    /**
     * Read by the opponent for EnergyShield. The result is energy value / E, which can be 0 for a
     * small charge, or 1 with no energy buff.
     */
    private int getEnergyChargeCount() {
	EnergyBuff energyBuff = (EnergyBuff) findBuff(pteEnergy);
	return (energyBuff != null)
		? energyBuff.getValue() / spellBallance.getI(steEnergyShield, "E")
		: 1;
    }

    /**
     * Maps the active shield buff back to its spell, or steNone.
     */
    public SpellTypeEnum getShield() {
	ShieldBuff shieldBuff = findShield();
	return (shieldBuff != null) ? SpellHelper.getSpellByBuff(shieldBuff.getBuffType()) : steNone;
    }

    /**
     * Stores the given buffs themselves, not clones, and leaves curBuffId as it was.
     */
    public void setBuffs(List<Buff> buffs) {
	this.buffs.clear();
	this.buffs.addAll(buffs);
    }
}
