/*
 * Coordinates spell casting for two sides as a scene2d group, where side true is the hero and
 * false the opponent. prepareCast starts the preparation animation and its sounds. spellCast gets
 * the spell's castable from the loader, attaches it and either starts it or positions and enables
 * it as a shield. A single ISpellCallback passes hits, sounds and finishes on to the IListener.
 * That callback reads the spellType, side and strikeIndex fields left by the latest spellCast. The
 * listener must be set before prepareCast, spellCast or any callback runs, because it is called
 * without a null check.
 */
package game;

import Common.Spells.SpellHelper;

import Resources.GameRes;
import Resources.ISpellLoader;

import BranoRa.CastableAct;
import BranoRa.ICastable;
import BranoRa.IShieldAct;
import BranoRa.ISpellAct;
import BranoRa.ISpellCallback;
import BranoRa.ISpellMultipleStrikeAct;
import BranoRa.SpellPrepareAct;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Iterator;

public class SpellCaster extends Group {
    private Stage stage;
    private ISpellLoader spellLoader;
    private SpellPrepareAct spellPrepareAct;
    private SpellHelper.SpellTypeEnum heroShieldSpell;
    private SpellHelper.SpellTypeEnum oppShieldSpell;
    private SpellHelper.SpellTypeEnum spellType;
    /**
     * Reset to 0 by spellCast and raised after each onHit, so onBoom reports 0 for the first
     * strike, 1 for the second, and so on.
     */
    private int strikeIndex;
    /**
     * True means the hero casts: the spell starts at posHero.y and targets posOpp.y, and when
     * false the two are swapped.
     */
    private boolean side;
    /**
     * Stays null until the first prepareCast, and finishPrepare and stopPrepare skip the stop call
     * while it is null.
     */
    private GameRes.SoundType sePrepare = null;
    private final Vector2 posHero;
    private final Vector2 posOpp;
    /**
     * Shared by every castable, so a spellCast made before an earlier act finishes changes the
     * spell type and side that the earlier act's callbacks report.
     */
    private final ISpellCallback spellCallback;
    public interface IListener {
        void onStart(SpellHelper.SpellTypeEnum spellType);
        void onBoom(SpellHelper.SpellTypeEnum spellType, int strikeIndex);
        void onFinish(SpellHelper.SpellTypeEnum spellType);
        void onSound(GameRes.SoundType soundType);
        void onStopSound(GameRes.SoundType soundType);
        void onLog(final String msg);
    }

    private IListener listener;
    public void setListener(IListener iListener) {
        listener = iListener;
    }

    @SuppressWarnings("ConstantConditions")
    public SpellCaster(Stage stage, ISpellLoader spellLoader, Vector2 posHero, Vector2 posOpp) {
        super();
        this.stage = stage;
        this.spellLoader = spellLoader;
        this.posHero = posHero;
        this.posOpp = posOpp;
        // The preparation act is created once, added as a child, and reused for every prepareCast.
        spellPrepareAct = new SpellPrepareAct(stage, spellLoader);
        addActor(spellPrepareAct);

        spellCallback = new ISpellCallback() {
            @Override
            public void onSound(GameRes.SoundType sound) {
                listener.onSound(sound);
            }

            @Override
            public boolean onHit() {
                // onBoom fires before the shield check, so the listener hears about blocked
                // strikes too.
                listener.onBoom(spellType, strikeIndex);
                strikeIndex++;
                boolean isHit = true;
                // Self-cast spells skip the shield check and always count as a hit; otherwise the
                // method returns false as soon as an enabled shield blocks the strike.
                if (!SpellHelper.isSelfCastSpell(spellType)) {
                    // the first enabled shield of the target side blocks the strike
                    for (Iterator<CastableAct> iter = spellLoader.getShieldActIter(!side); iter.hasNext(); ) {
                        // The cast assumes the loader's shield iterator yields only IShieldAct
                        // instances.
                        IShieldAct shieldAct = (IShieldAct) iter.next();
                        if (shieldAct.isEnabled()) {
                            shieldAct.block();
                            isHit = false;
                            break;
                        }
                    }
                }
                return isHit;
            }

            @Override
            public void onFinish(CastableAct act) {
                // The finished act is detached from this group; shield acts send their completion
                // through onShieldCastFinish instead, so only non-shield acts trigger onFinish
                // here.
                act.removeActor(SpellCaster.this);
                if (!(act instanceof IShieldAct)) {
                    listener.onFinish(spellType);
                }

            }

            @Override
            public void onShieldCastFinish() {
                listener.onFinish(spellType);
            }
        };
        // init runs only after spellLoader is assigned, because clearShields reads shields from
        // it.
        init();
    }

    @SuppressWarnings("ConstantConditions")
    public void init() {
        clearShields();
    }

    /**
     * Disables every shield act of both sides and resets both recorded shield types to steNone, so
     * isShieldEnabled then returns false for both sides.
     */
    public void clearShields() {
        for (Iterator<CastableAct> iter = spellLoader.getShieldActIter(true); iter.hasNext(); ) {
            IShieldAct shieldAct = (IShieldAct) iter.next();
            shieldAct.setEnabled(false);
        }

        for (Iterator<CastableAct> iter = spellLoader.getShieldActIter(false); iter.hasNext(); ) {
            IShieldAct shieldAct = (IShieldAct) iter.next();
            shieldAct.setEnabled(false);
        }

        heroShieldSpell = SpellHelper.SpellTypeEnum.steNone;
        oppShieldSpell = SpellHelper.SpellTypeEnum.steNone;
    }

    @SuppressWarnings("ConstantConditions")
    public void prepareCast(SpellHelper.SpellTypeEnum spellType, boolean side) {
        // Side is stored even for steNone; in that case the animation is skipped, but the school
        // switch and both onSound calls still run.
        this.side = side;
        spellPrepareAct.toFront();
        if (spellType != SpellHelper.SpellTypeEnum.steNone) {
            spellPrepareAct.start(posHero.x, side ? posHero.y : posOpp.y, side, SpellHelper.getSchool(spellType));
        }
        // If the school matches none of these cases, sePrepare keeps its previous value, which may
        // be null, and that value is what onSound receives.
        switch (SpellHelper.getSchool(spellType)) {
            case somFire:
                sePrepare = GameRes.SoundType.seFirePrepare;
                break;
            case somShadow:
                sePrepare = GameRes.SoundType.seShadowPrepare;
                break;
            case somEnergy:
                sePrepare = GameRes.SoundType.seEnergyPrepare;
                break;
            case somNature:
                sePrepare = GameRes.SoundType.seNaturePrepare;
                break;
            case somWater:
                sePrepare = GameRes.SoundType.seWaterPrepare;
                break;
        }
        listener.onSound(sePrepare);
        listener.onSound(GameRes.SoundType.seSpellPrepare);
    }

    @SuppressWarnings("ConstantConditions")
    public void spellCast(SpellHelper.SpellTypeEnum spellType, int strikeCount, boolean side) {
        this.side = side;
        this.spellType = spellType;
        // The strike count restarts for each cast because it is shared with the callback.
        strikeIndex = 0;
        // onStart fires even for steNone, although no act is started and no finish is reported for
        // it.
        listener.onStart(this.spellType);

        if (spellType != SpellHelper.SpellTypeEnum.steNone) {
            if (!SpellHelper.isShieldSpell(spellType)) {
                ICastable spellAct = spellLoader.getCastable(spellType, side);
                spellAct.setListener(spellCallback);
                spellAct.addActor(SpellCaster.this);
                // strikeCount is applied only to multi-strike acts; single-strike acts ignore it.
                if (spellAct instanceof ISpellMultipleStrikeAct) {
                    ((ISpellMultipleStrikeAct) spellAct).setStrikeCount(strikeCount);
                }
                ((ISpellAct) spellAct).start(posHero.x, side ? posHero.y : posOpp.y, posHero.x, side ? posOpp.y : posHero.y);
            } else {
                ICastable spellAct = spellLoader.getCastable(spellType, side);
                spellAct.setListener(spellCallback);
                ((IShieldAct) spellAct).setPosition(posHero.x, side ? posHero.y : posOpp.y, posHero.x, side ? posOpp.y : posHero.y);
                spellAct.addActor(SpellCaster.this);
                setShieldEnable(spellType, side);
            }
        }
    }

    /**
     * Stops only the preparation sound and leaves the animation running, whereas stopPrepare stops
     * both.
     */
    public void finishPrepare() {
        if (sePrepare != null) {
            listener.onStopSound(sePrepare);
        }
    }

    public void stopPrepare() {
        spellPrepareAct.stop();
        if (sePrepare != null) {
            listener.onStopSound(sePrepare);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public boolean isShieldEnabled(boolean side) {
        // Answers from the recorded shield type, not from the act's own enabled flag.
        return (side ? heroShieldSpell : oppShieldSpell) != SpellHelper.SpellTypeEnum.steNone;
    }

    @SuppressWarnings("ConstantConditions")
    public void setShieldEnable(SpellHelper.SpellTypeEnum spellType, boolean side) {
        if (side) {
            heroShieldSpell = spellType;
        } else {
            oppShieldSpell = spellType;
        }
        ((IShieldAct) spellLoader.getCastable(side ? heroShieldSpell : oppShieldSpell, side)).setEnabled(true);
    }

    @SuppressWarnings("ConstantConditions")
    public void setShieldDisable(boolean side) {
        ((IShieldAct) spellLoader.getCastable(side ? heroShieldSpell : oppShieldSpell, side)).setEnabled(false);
        if (side) {
            heroShieldSpell = SpellHelper.SpellTypeEnum.steNone;
        } else {
            oppShieldSpell = SpellHelper.SpellTypeEnum.steNone;
        }
    }
}
