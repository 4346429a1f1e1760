/*
 * Loads spell texture atlases into a shared AssetManager and keeps one CastableAct per spell type.
 * The static spellTAmap decides which spell types exist here. load() queues their atlases plus
 * five per-school preparation atlases, createSpells() instantiates an act for each mapped type,
 * and getCastable() hands the acts out. Shield spells are stored twice, once for the hero side and
 * once for the opponent, while every other spell has a single act. getSchoolCast builds a fresh
 * AnimAct from a preparation atlas on each call, and dispose() releases the whole manager.
 */
package Resources;

import Common.Spells.SpellHelper;
import Common.Spells.SpellHelper.SchoolOfMagic;
import Common.Spells.SpellHelper.SpellTypeEnum;

import BranoRa.CastableAct;
import BranoRa.CurseAct;
import BranoRa.DischargeAct;
import BranoRa.DispelAct;
import BranoRa.EnergyShieldAct;
import BranoRa.EnergyStrikeAct;
import BranoRa.EvilEyeAct;
import BranoRa.FeverAct;
import BranoRa.FireBallAct;
import BranoRa.FireLumpAct;
import BranoRa.FireShieldAct;
import BranoRa.FireShieldReturnAct;
import BranoRa.FlameAct;
import BranoRa.HealAct;
import BranoRa.ICastable;
import BranoRa.LightingAct;
import BranoRa.ManaChargeAct;
import BranoRa.ManaStealAct;
import BranoRa.NatureShieldAct;
import BranoRa.PoisonAct;
import BranoRa.PurgeAct;
import BranoRa.RainBowAct;
import BranoRa.RayAct;
import BranoRa.RenewAct;
import BranoRa.RitualAct;
import BranoRa.SalvationAct;
import BranoRa.ShadowBoltAct;
import BranoRa.ShadowShieldAct;
import BranoRa.ShadowShieldReturnAct;
import BranoRa.StarAct;
import BranoRa.ThunderAct;
import BranoRa.WaterShieldAct;

import Utils.AnimAct;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static Common.Spells.SpellHelper.SpellTypeEnum.*;
import static Common.Spells.SpellHelper.isShieldSpell;

/**
 * The serial warning comes from the anonymous HashMap subclass that the double-brace initializer
 * of spellTAmap creates.
 */
@SuppressWarnings("serial")
public class SpellLoader implements ISpellLoader {

    // Texture atlas file for every spell that has its own animation
    private static final Map<SpellTypeEnum, String> spellTAmap = new HashMap<SpellTypeEnum, String>()
    {{
        // Its keys are the only spell types this loader handles: load(), createSpells() and
        // unloadSpell() each skip any SpellTypeEnum value absent here.
        put(steFireBall, "spells/fireball.txt");
        put(steFireLump, "spells/firelump.txt");
        put(steRay, "spells/ray.txt");
        put(steFireShield, "spells/fireshield.txt");
        put(steFireShieldReturn, "spells/fireshield_return.txt");

        put(steFlame, "spells/flame.txt");
        put(steShadowBolt, "spells/shadowbolt.txt");
        // The stePest entries use the curse and shadow shield return atlases; createSpell pairs
        // them with CurseAct and ShadowShieldReturnAct.
        put(stePest, "spells/curse.txt");
        put(stePestReturn, "spells/shadowshield_return.txt");
        put(steFever, "spells/fever.txt");
        put(steEvilEye, "spells/evileye.txt");
        put(steShadowShield, "spells/shadowshield.txt");
        put(steRitual, "spells/ritual.txt");

        put(steEnergyStrike, "spells/energystrike.txt");
        put(steStar, "spells/star.txt");
        put(steLighting, "spells/lighting.txt");
        put(steThunder, "spells/thunder.txt");
        put(steEnergyShield, "spells/energyshield.txt");
        put(steDischarge, "spells/discharge.txt");

        put(steHeal, "spells/heal.txt");
        put(steRenew, "spells/renew.txt");
        put(steSalvation, "spells/salvation.txt");

        put(steNatureShield, "spells/natureshield.txt");
        put(steRainbow, "spells/rainbow.txt");
        put(stePoison, "spells/poison.txt");
        put(steManaCharge, "spells/manacharge.txt");
        put(steManaSteal, "spells/manasteal.txt");

        put(steDispel, "spells/dispel.txt");
        // Dispel and Purge share one atlas file, so load() queues it once for each of the two
        // types, and unloadSpell for either type unloads that same file.
        put(stePurge, "spells/dispel.txt");
        put(steWaterShield, "spells/watershield.txt");
    }};

    /**
     * Every atlas lookup goes through this manager by file name, so the strings in spellTAmap and
     * getSchoolCast must match what load() queued.
     */
    private AssetManager assets;

    /**
     * Holds the non-shield acts, one per spell type, used by both sides.
     */
    private Map<SpellTypeEnum, CastableAct> spellActMap;
    /**
     * Holds the shield acts by spell type; getCastable picks the hero map when side is true and
     * the opponent map when side is false.
     */
    private Map<SpellTypeEnum, CastableAct> heroShieldActMap;
    private Map<SpellTypeEnum, CastableAct> oppShieldActMap;

    public SpellLoader(AssetManager assets) {
        this.assets = assets;

        // All three maps stay empty until createSpells() runs, so getCastable returns null before
        // that.
        spellActMap = new HashMap<SpellTypeEnum, CastableAct>();
        heroShieldActMap = new HashMap<SpellTypeEnum, CastableAct>();
        oppShieldActMap = new HashMap<SpellTypeEnum, CastableAct>();
    }

    /**
     * Only the spell's own atlas is unloaded; the school preparation atlases and the act objects
     * in the maps stay in place.
     */
    public void unloadSpell(SpellHelper.SpellTypeEnum spellType) {
        if (spellTAmap.containsKey(spellType)) {
            assets.unload(spellTAmap.get(spellType));
        }
    }

    public void load() {
        // The five preparation atlases are always queued, because getSchoolCast reads them by file
        // name whichever spells exist.
        assets.load("spells/fire_prepare.txt", TextureAtlas.class);
        assets.load("spells/energy_prepare.txt", TextureAtlas.class);
        assets.load("spells/shadow_prepare.txt", TextureAtlas.class);
        assets.load("spells/water_prepare.txt", TextureAtlas.class);
        assets.load("spells/nature_prepare.txt", TextureAtlas.class);

        // AssetManager.load only queues a request; the atlases become available once the manager
        // has finished updating.
        for (SpellTypeEnum spellType : SpellTypeEnum.values()) {
            if (spellTAmap.containsKey(spellType)) {
                assets.load(spellTAmap.get(spellType), TextureAtlas.class);
            }
        }
    }

    public void createSpells() {
        // Calling this again puts new instances into the maps and replaces the earlier acts.
        for (SpellTypeEnum spellType : SpellTypeEnum.values()) {
            if (spellTAmap.containsKey(spellType)) {
                createSpell(spellType);
            }
        }
    }

    // Shield spells get separate instances for the hero and the opponent
    private void createSpell(SpellTypeEnum spellType) {
        // Every act receives this loader, which gives it getTA and getTAR for reading its atlases.
        switch (spellType) {
            case steFireBall : {
                spellActMap.put(spellType, new FireBallAct(this));
                break;
            }
            case steFireLump : {
                spellActMap.put(spellType, new FireLumpAct(this));
                break;
            }
            case steRay : {
                spellActMap.put(spellType, new RayAct(this));
                break;
            }
            // Shield types fill only the two shield maps, never spellActMap, so getCastable must
            // route them through isShieldSpell.
            case steFireShield : {
                heroShieldActMap.put(spellType, new FireShieldAct(this));
                oppShieldActMap.put(spellType, new FireShieldAct(this));
                break;
            }
            case steFireShieldReturn : {
                spellActMap.put(spellType, new FireShieldReturnAct(this));
                break;
            }
            case steFlame : {
                spellActMap.put(spellType, new FlameAct(this));
                break;
            }
            case steShadowBolt : {
                spellActMap.put(spellType, new ShadowBoltAct(this));
                break;
            }
            case stePest: {
                spellActMap.put(spellType, new CurseAct(this));
                break;
            }
            case stePestReturn: {
                spellActMap.put(spellType, new ShadowShieldReturnAct(this));
                break;
            }
            case steFever: {
                spellActMap.put(spellType, new FeverAct(this));
                break;
            }
            case steEvilEye: {
                spellActMap.put(spellType, new EvilEyeAct(this));
                break;
            }
            case steShadowShield: {
                heroShieldActMap.put(spellType, new ShadowShieldAct(this));
                oppShieldActMap.put(spellType, new ShadowShieldAct(this));
                break;
            }
            case steRitual: {
                spellActMap.put(spellType, new RitualAct(this));
                break;
            }
            case steEnergyStrike: {
                spellActMap.put(spellType, new EnergyStrikeAct(this));
                break;
            }
            case steStar: {
                spellActMap.put(spellType, new StarAct(this));
                break;
            }
            case steLighting: {
                spellActMap.put(spellType, new LightingAct(this));
                break;
            }
            case steThunder: {
                spellActMap.put(spellType, new ThunderAct(this));
                break;
            }
            case steEnergyShield: {
                heroShieldActMap.put(spellType, new EnergyShieldAct(this));
                oppShieldActMap.put(spellType, new EnergyShieldAct(this));
                break;
            }
            case steDischarge: {
                spellActMap.put(spellType, new DischargeAct(this));
                break;
            }
            case steHeal: {
                spellActMap.put(spellType, new HealAct(this));
                break;
            }
            case steRenew: {
                spellActMap.put(spellType, new RenewAct(this));
                break;
            }
            case stePoison: {
                spellActMap.put(spellType, new PoisonAct(this));
                break;
            }
            case steSalvation: {
                spellActMap.put(spellType, new SalvationAct(this));
                break;
            }
            case steNatureShield: {
                heroShieldActMap.put(spellType, new NatureShieldAct(this));
                oppShieldActMap.put(spellType, new NatureShieldAct(this));
                break;
            }
            case steRainbow: {
                spellActMap.put(spellType, new RainBowAct(this));
                break;
            }
            case steManaCharge: {
                spellActMap.put(spellType, new ManaChargeAct(this));
                break;
            }
            case steManaSteal: {
                spellActMap.put(spellType, new ManaStealAct(this));
                break;
            }
            case steDispel: {
                spellActMap.put(spellType, new DispelAct(this));
                break;
            }
            case stePurge: {
                spellActMap.put(spellType, new PurgeAct(this));
                break;
            }
            case steWaterShield: {
                heroShieldActMap.put(spellType, new WaterShieldAct(this));
                oppShieldActMap.put(spellType, new WaterShieldAct(this));
                break;
            }
            // Reached only for types without a case above; createSpells never passes such a type,
            // since every mapped type has a case.
            default: {
                break;
            }
        }
    }

    public TextureAtlas getTA(String fileName) {
        // AssetManager.get throws if the atlas is not loaded yet, so load() must have completed
        // first.
        return assets.get(fileName, TextureAtlas.class);
    }

    public TextureAtlas.AtlasRegion getTAR(String fileName, String regionName) {
        // findRegion returns null when the atlas has no region of that name.
        return assets.get(fileName, TextureAtlas.class).findRegion(regionName);
    }

    @Override
    public ICastable getCastable(SpellTypeEnum spellType, Boolean side) {
        // side matters only for shield spells: true selects the hero act, false the opponent act.
        // A null side fails on unboxing for shield spells, and an unmapped type yields null.
        return isShieldSpell(spellType) ? (side ? heroShieldActMap.get(spellType) : oppShieldActMap.get(spellType)) : spellActMap.get(spellType);
    }

    @Override
    public AnimAct getSchoolCast(SchoolOfMagic schoolOfMagic) {
        // These defaults match the fire values except for scale, so a school without a case below
        // gets the fire preparation at 20 fps but at scale 1.
        float scale = 1f;
        int fps = 20;
        String tex = "spells/fire_prepare.txt";
        switch (schoolOfMagic) {
            case somFire: {
                tex = "spells/fire_prepare.txt";
                fps = 20;
                scale = 1.8421053f;
                break;
            }
            case somShadow: {
                tex = "spells/shadow_prepare.txt";
                fps = 20;
                // Scales are written as ratios: shadow and nature come to 2.0, energy to 2.28, and
                // water to about 2.33.
                scale = 200f / 100f;
                break;
            }
            case somEnergy: {
                tex = "spells/energy_prepare.txt";
                fps = 20;
                scale = 228f / 100f;
                break;
            }
            case somNature: {
                tex = "spells/nature_prepare.txt";
                // Nature is the only school played at 24 fps instead of 20.
                fps = 24;
                scale = 200f / 100f;
                break;
            }
            case somWater: {
                tex = "spells/water_prepare.txt";
                fps = 20;
                scale = 200f / 86f;
                break;
            }
        }

        // A new AnimAct is built on every call, so callers never share an instance; its regions
        // come straight from the loaded preparation atlas.
        AnimAct animAct = new AnimAct(getTA(tex).getRegions(), fps);
        animAct.setScale(scale);
        return animAct;
    }

    public void dispose() {
        // This disposes every asset the manager holds, not only the spell atlases, and the acts in
        // the maps are left referring to released textures.
        assets.dispose();
    }

    @Override
    public Iterator<CastableAct> getShieldActIter(boolean side) {
        // The iteration order follows the HashMap and is unspecified. After createSpells, each
        // side yields five shield acts, one per shield type.
        return side ? heroShieldActMap.values().iterator() : oppShieldActMap.values().iterator();
    }
}
