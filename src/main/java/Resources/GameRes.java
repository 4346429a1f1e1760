/*
 * Holds the game's resources around one libGDX AssetManager and a UI Skin. The constructor sets up
 * expansion files, loads the skin and blocks until the common atlas is loaded. load() then queues
 * sounds, music, atlases, speeches and spells, and repeated isLoaded() calls work through that
 * queue until the spells are created. Lookups build asset paths from enum constant names or
 * ordinals, so queued paths and lookup paths must stay in step. Each style getter builds its UI
 * style on the first call and returns the same cached instance after that.
 */
package Resources;

import Common.Locations.Location;
import Common.OutObjects.PlayerInfo;
import Common.Spells.Buff;
import Common.Spells.SpeechHelper;
import Common.Spells.SpellHelper;
import Common.UserPersonage.Personage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

public class GameRes implements IGetSound {
    private static final String TAG = "SOUND";

    private Skin skin = null;
    private Texture blackTex ;
    private AssetManager assets = null;
    private TextButton.TextButtonStyle styleMainBtn = null;
    private TextButton.TextButtonStyle styleSimpleBtn = null;
    private TextButton.TextButtonStyle styleStrongBtn = null;
    private TextField.TextFieldStyle styleEdit = null;
    private Window.WindowStyle styleMenuDialog = null;
    private Slider.SliderStyle styleSlider = null;
    private Label.LabelStyle cardLabelStyle = null;
    private TextButton.TextButtonStyle styleTransBtn = null;
    private TextButton.TextButtonStyle styleAcceptBtn = null;
    private TextButton.TextButtonStyle styleDeclineBtn = null;
    private TextButton.TextButtonStyle styleMenuSurrenderBtn = null;
    private TextButton.TextButtonStyle styleMenuOptionsBtn = null;
    private TextButton.TextButtonStyle styleSettingsBtn = null;
    private TextButton.TextButtonStyle styleLobbyBtn = null;
    private Label.LabelStyle dialogLabelStyle = null;
    private Label.LabelStyle dialogTitleLabelStyle = null;
    private IListener listener = null;
    private SpellLoader spellLoader;

    /**
     * Set once assets.update() reports that the queue is empty; after that, isLoaded stops calling
     * update.
     */
    private boolean loaded;
    /**
     * Guards createSpells so it runs once, on the first isLoaded call after loading has finished.
     */
    private boolean spellCreated;

    /**
     * Each constant's name is also a file stem: loadSounds queues "sounds/<name>.mp3" and getSound
     * looks up the same path, so renaming a constant needs a matching file.
     */
    public enum SoundType {
        seConnect,
        seSpellPrepare,
        seSpellFly,
        seBoom,
        seStarBoom,
        seShieldBoom,
        seRenewPlus,
        seBuff, seFail,
        seYourMove,
        seVictory,
        seDefeat,
        seGameStart,
        seShieldBlock,
        sePaper,
        seDialog,
        seBtnClick,
        seCardFly,
        seCardMagicApply,
        seScreenChange,
        seDark,
        seFirePrepare,
        seFireballFly, seFireballBoom,
        seFireLumpCast, seFireLumpFly, seFireLumpBoom,
        seFlameCast, seFlameFly, seFlameBoom, seFlameDest,
        seFireShieldCast, seFireShieldIdle, seFireShieldBlock, seFireShieldDmg, seFireShieldDest,
        seShadowPrepare,
        seShadowBoltFly, seShadowBoltBoom,
        sePestFly, sePestBoom,
        seFeverFly, seFeverIdle, seFeverBoom,
        seEvilEyeFly, seEvilEyeIdle, seEvilEyeBoom,
        seShadowShieldIdle, seShadowShieldBlock, seShadowShieldDmg, seShadowShieldDest,
        seRitualCast, seRitualBoom, seRitualDest,
        seEnergyPrepare,
        seEnergyStrikeBoom,
        steEnergyStarFly, steEnergyStarBoom,
        seLightingBoom,
        seThunderFly, seThunderIdle, seThunderBoom,
        seEnergyShieldCast, seEnergyShieldIdle, seEnergyShieldBall, seEnergyShieldBlock, seEnergyShieldDest,
        seDischargeFly, seDischargeIdle, seDischargeBoom, seDischargeDest,
        seNaturePrepare,
        seHealBoom, seRenewBoom,
        seSalvationFly, seSalvationBoom,
        seNatureShieldCast, seNatureShieldIdle, seNatureShieldBlock, seRainbowBoom,
        sePoisonFly, sePoisonBoom,
        seWaterPrepare,
        seManaChargeBoom, seManaStealFly, seDispelBoom, sePurgeBoom,
        seWaterShieldCast, seWaterShieldBlock, seWaterShieldDest,
        seShadowCurseFly, seShadowCurseBoom, seShadowCurseCast,

    }

    /**
     * meNone stands for silence: loadMusics skips it and getMusic returns null for it, while the
     * other names map to "sounds/<name>.mp3".
     */
    public enum MusicTypeEnum {
        meNone, meSplash, meRoom, meSpellBook, meBattle
    }

    /**
     * Called by the constructor, through its own parameter, when setAPKExpansion returns false.
     */
    public interface IListener {
        void onExpansionError();
    }

    /**
     * The parameter is not stored; only setListener fills the field. When setAPKExpansion returns
     * false, only the listener is told, and assets, skin and spellLoader stay null.
     */
    public GameRes(IListener listener) {
        if (((AndroidFiles) Gdx.files).setAPKExpansion(83, 1)) {
            assets = new AssetManager();

            skin = new Skin(Gdx.files.internal("data/uiskin.json"));
            this.prepareFonts();
            // preload blocks until common.txt is ready, so style getters that read regions from it
            // work before load() is ever polled.
            preload();

            // The spell loader gets this same asset manager, so the update calls in isLoaded also
            // work through the assets it queues there.
            this.spellLoader = new SpellLoader(this.assets);

            this.loaded = false;
            this.spellCreated = false;
        } else if (listener != null) {
            listener.onExpansionError();
        }
    }

    public IGetSound getIGetSound() {
        return this;
    }

    public ISpellLoader getISpellLoader() {
        return this.spellLoader;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * finishLoading blocks the calling thread until the whole queue is loaded, and at this point
     * the queue holds only common.txt.
     */
    private void preload() {
        assets.load("common.txt", TextureAtlas.class);
        assets.finishLoading();
    }

    /**
     * Linear min and mag filtering smooths glyphs when fonts are scaled. Skin.getFont throws if a
     * name is not defined in uiskin.json, so every listed name must exist there. Names listed
     * twice just get the same filter set again.
     */
    public void prepareFonts() {
        List<String> fontNames = Arrays.asList(
            "default-font",
            "book-text-font",
            "book-title",
            "droid_b_24",
            "plain_dialog-desk",
            "result-title",
            "book-title-font",
            "pers-name-font",
            "main-btn-font",
            "pers-name-font",
            "pers-desc-font",
            "pers-buff-font",
            "droid_40",
            "lobby-desc-font",
            "droid_36_num_out",
            "buff-move",
            "buff-hint-title",
            "buff-hint-desc",
            "plain_dialog-title",
            "card-title-font",
            "card-stat-r-font",
            "card-stat-g-font",
            "card-stat-b-font",
            "card-desc-font",
            "card-desc-font",
            "bar-value-font",
            "hit-font",
            "speech-font");

        for(String fontName : fontNames)
        {
            skin.getFont(fontName).getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        }

        // включаем в стиле для описания разметку
        skin.getFont("card-desc-font").getData().markupEnabled = true;
    }

    /**
     * getProgress returns a fraction from 0 to 1, and ceil rounds partial percents up: 0.421
     * becomes 42.1 and then 43, so any started load shows at least 1.
     */
    public int getLoadProgress() {
        return (int) Math.ceil(assets.getProgress() * 100);
    }

    /**
     * Meant to be polled, for example once per frame, after load(). Each call lets update() load
     * the next step, and true comes back only after the queue is empty and createSpells has run.
     */
    public boolean isLoaded() {
        if (!loaded) {
            loaded = assets.update();
        }
        if (!spellCreated && loaded) {
            this.spellLoader.createSpells();
            spellCreated = true;
        }
        return spellCreated;
    }


    @Override
    public Sound getSound(SoundType soundType) {
        // The path comes from the constant name, so seBoom resolves to "sounds/seBoom.mp3", the
        // same name loadSounds queued.
        String fileName = String.format("sounds/%s.mp3", soundType.name());
        // isLoaded is false until the asset has finished loading, so asking too early also throws
        // NoSuchElementException.
        if (!assets.isLoaded(fileName)) throw new NoSuchElementException(String.format("resurce %s not found in asset", fileName));
        return assets.get(fileName);
    }

    @Override
    public Music getMusic(MusicTypeEnum musicType) {
        // Returning null for meNone lets callers treat "no music" as nothing to play.
        if (musicType == MusicTypeEnum.meNone) return null;
        String fileName = String.format("sounds/%s.mp3", musicType.name());
        if (!assets.isLoaded(fileName)) throw new NoSuchElementException(String.format("resurce %s not found in asset", fileName));
        return assets.get(fileName);
    }

    @Override
    public Music getSpeech(Personage.PersTypeEnum persType, SpeechHelper.SpeechTypeEnum speechType) {
        // The path is "sounds/pers/<persType>/<speechType>.mp3". loadSpeeches queues only the
        // seCastPhrase file for each personage, so other speech types throw here unless their file
        // was queued too.
        String fileName = String.format("sounds/pers/%s/%s.mp3", persType.name(), speechType.name());
        if (!assets.isLoaded(fileName)) throw new NoSuchElementException(String.format("resurce %s not found in asset", fileName));
        return assets.get(fileName);
    }

    @Override
    public Music getSpeechFromFile(Personage.PersTypeEnum persType, SpeechHelper.SpeechTypeEnum speechType) {
        String fileName = String.format("sounds/pers/%s/%s.mp3", persType.name(), speechType.name());
        // Reads the file directly and skips the manager, so each call creates a new Music that the
        // caller owns and must dispose.
        return Gdx.audio.newMusic(Gdx.files.internal(fileName));
    }

    /**
     * Only queues the atlases; nothing loads until update or finishLoading runs, for example
     * through isLoaded.
     */
    public void loadTexAtlas() {

        assets.load("utils.txt", TextureAtlas.class);
        assets.load("magic_book.txt", TextureAtlas.class);
        assets.load("card_magic.txt", TextureAtlas.class);
        assets.load("room.txt", TextureAtlas.class);
        assets.load("pers_select.txt", TextureAtlas.class);
        assets.load("pers_profile.txt", TextureAtlas.class);
        assets.load("lobby2.txt", TextureAtlas.class);
        assets.load("friends.txt", TextureAtlas.class);
        assets.load("battle.txt", TextureAtlas.class);
        assets.load("battle_res.txt", TextureAtlas.class);
        assets.load("card.txt", TextureAtlas.class);
        assets.load("icons.txt", TextureAtlas.class);

        for (Personage.PersTypeEnum persType : Personage.PersTypeEnum.values()) {
            // cteNone is skipped, so the manager holds no skeleton atlas for it and
            // getPersSkeletonJson(cteNone) would fail at assets.get.
            if (persType == Personage.PersTypeEnum.cteNone) continue;
            assets.load("pers/" + persType.name() + "/skeleton.atlas", TextureAtlas.class);
        }

        for (Location.LocType locType : Location.LocType.values()) {
            if (locType == Location.LocType.ltNone) continue;
            // Location folders are numbered by enum ordinal, so the constant at position 2 maps to
            // "locations/loc2/skeleton.atlas". Reordering LocType changes the folder each location
            // uses, here and in getLocationJson and getLocationData.
            assets.load(String.format("locations/loc%d/skeleton.atlas", locType.ordinal()), TextureAtlas.class);
        }

    }

    public void loadSounds() {
        for (SoundType sound : SoundType.values()) {
            String fileName = String.format("sounds/%s.mp3", sound.toString());
            try {
                // If queuing the .mp3 name throws GdxRuntimeException, the .wav name for the same
                // sound is queued instead.
                assets.load(fileName, Sound.class);
            } catch (GdxRuntimeException e) {
                fileName = String.format("sounds/%s.wav", sound.toString());
                assets.load(fileName, Sound.class);
            }
        }
    }

    public void loadMusics() {
        for (MusicTypeEnum music : MusicTypeEnum.values()) {
            if (music == MusicTypeEnum.meNone) continue;
            String fileName = String.format("sounds/%s.mp3", music.toString());
            assets.load(fileName, Music.class);
        }
    }

    public void loadSpeeches() {
        for (Personage.PersTypeEnum persType : Personage.PersTypeEnum.values()) {
            if (persType == Personage.PersTypeEnum.cteNone) continue;

            // Only the cast phrase is queued for each personage; getSpeechFromFile can still read
            // other phrases from disk.
            SpeechHelper.SpeechTypeEnum speechType = SpeechHelper.SpeechTypeEnum.seCastPhrase;
            String fileName = String.format("sounds/pers/%s/%s.mp3", persType.name(), speechType.name());
            assets.load(fileName, Music.class);
        }

    }

    public void loadSpells() {
        spellLoader.load();
    }

    /**
     * Queues sounds, music, atlases and speeches, then hands over to the spell loader; polling
     * isLoaded does the actual loading.
     */
    public void load() {
        loadSounds();
        loadMusics();
        loadTexAtlas();
        loadSpeeches();
        loadSpells();
    }

    public Skin getSkin() { return skin; }

    public BitmapFont getFont(String name) {
        return skin.getFont(name);
    }

    /**
     * Looks up a Texture already in the manager; assets.get throws if that file was never loaded.
     */
    public Texture getTex(String fileName) {
        return assets.get(fileName, Texture.class);
    }


    public TextureAtlas getTA(String fileName) { return assets.get(fileName, TextureAtlas.class); }
    /**
     * findRegion returns null when the atlas has no region with that name, and the icon lookups at
     * the end rely on this for their fallback.
     */
    public TextureAtlas.AtlasRegion getTAR(String fileName, String regionName) { return assets.get(fileName, TextureAtlas.class).findRegion(regionName); }

    public Texture getPersTex(Personage.PersTypeEnum persType) {
        return null;
    }

    /**
     * These personage lookups each take the region named after the enum constant from one fixed
     * atlas: icons, room, pers_profile or pers_select.
     */
    public TextureRegion getHandItemTex(Personage.PersTypeEnum persType) {
        return getTAR("icons.txt", persType.name());
    }

    public TextureRegion getPersIconTAR(Personage.PersTypeEnum persType) {
        return getTAR("room.txt", persType.name());
    }

    public TextureRegion getPersBuffTAR(Personage.PersTypeEnum persType) {
        return getTAR("pers_profile.txt", persType.name());
    }

    public TextureRegion getPersSelectTAR(Personage.PersTypeEnum persType) {
        return getTAR("pers_select.txt", persType.name());
    }

    /**
     * Builds a new SkeletonJson over the personage's queued atlas on each call. Pass it to
     * getPersSkeletonData for the same personage so attachments resolve from the right atlas.
     */
    public SkeletonJson getPersSkeletonJson(Personage.PersTypeEnum persType) {
        String charPath = "pers/" + persType.name() + "/";
        return new SkeletonJson(getTA(charPath + "skeleton.atlas"));
    }

    /**
     * Parses skeleton.json from internal files on every call, so callers that reuse the data
     * should keep the result.
     */
    public SkeletonData getPersSkeletonData(SkeletonJson json, Personage.PersTypeEnum persType) {
        String charPath = "pers/" + persType.name() + "/";
        return json.readSkeletonData(Gdx.files.internal(charPath + "skeleton.json"));
    }

    /**
     * Uses the same ordinal-based folder as loadTexAtlas, so the atlas is only present after that
     * queue has loaded.
     */
    public SkeletonJson getLocationJson(Location.LocType locType) {
        return new SkeletonJson(getTA(String.format("locations/loc%d/skeleton.atlas", locType.ordinal())));
    }

    /**
     * The skeletonJson should come from getLocationJson for the same locType so that region names
     * match the atlas.
     */
    public SkeletonData getLocationData(Location.LocType locType, SkeletonJson skeletonJson) {
        return skeletonJson.readSkeletonData(Gdx.files.internal(String.format("locations/loc%d/skeleton.json", locType.ordinal())));
    }

    public ParticleEffect getPE(String fileName) {
        return assets.get(fileName, ParticleEffect.class);
    }

    /**
     * Built on the first call and cached, so every caller shares one instance and changing a field
     * alters every button that uses it. It needs common.txt, which the constructor preloads.
     */
    public TextButton.TextButtonStyle getStrongBtnStyle(){
        if (styleStrongBtn == null) {
            styleStrongBtn = new TextButton.TextButtonStyle();
            styleStrongBtn.font = getFont("main-btn-font");
            styleStrongBtn.up = new Image(getTAR("common.txt", "menu_brown_on")).getDrawable();
            styleStrongBtn.down = new Image(getTAR("common.txt", "menu_brown_off")).getDrawable();
        }
        return styleStrongBtn;
    }

    public TextButton.TextButtonStyle getMenuSurrenderBtnStyle(){
        if (styleMenuSurrenderBtn == null) {
            styleMenuSurrenderBtn = new TextButton.TextButtonStyle();
            styleMenuSurrenderBtn.font = getFont("main-btn-font");
            styleMenuSurrenderBtn.up = new Image(getTAR("common.txt", "menu_green_on")).getDrawable();
            styleMenuSurrenderBtn.down = new Image(getTAR("common.txt", "menu_green_off")).getDrawable();
        }
        return styleMenuSurrenderBtn;
    }

    public TextButton.TextButtonStyle getMenuOptionsBtnStyle(){
        if (styleMenuOptionsBtn == null) {
            styleMenuOptionsBtn = new TextButton.TextButtonStyle();
            styleMenuOptionsBtn.font = getFont("main-btn-font");
            styleMenuOptionsBtn.up = new Image(getTAR("common.txt", "menu_brown_on")).getDrawable();
            styleMenuOptionsBtn.down = new Image(getTAR("common.txt", "menu_brown_off")).getDrawable();
        }
        return styleMenuOptionsBtn;
    }

    public TextButton.TextButtonStyle getAcceptBtnStyle(){
        if (styleAcceptBtn == null) {
            styleAcceptBtn = new TextButton.TextButtonStyle();
            styleAcceptBtn.font = getFont("main-btn-font");
            styleAcceptBtn.up = new Image(getTAR("common.txt", "btn_green_on")).getDrawable();
            styleAcceptBtn.down = new Image(getTAR("common.txt", "btn_green_off")).getDrawable();
        }
        return styleAcceptBtn;
    }

    public TextButton.TextButtonStyle getDeclineBtnStyle(){
        if (styleDeclineBtn == null) {
            styleDeclineBtn = new TextButton.TextButtonStyle();
            // This style takes search-btn-font, while its sibling button styles take
            // main-btn-font; getFont throws if the skin lacks that name.
            styleDeclineBtn.font = getFont("search-btn-font");
            styleDeclineBtn.up = new Image(getTAR("common.txt", "btn_red_on")).getDrawable();
            styleDeclineBtn.down = new Image(getTAR("common.txt", "btn_red_off")).getDrawable();
        }
        return styleDeclineBtn;
    }

    public TextButton.TextButtonStyle getSettingsBtnStyle(){
        if (styleSettingsBtn == null) {
            styleSettingsBtn = new TextButton.TextButtonStyle();
            styleSettingsBtn.font = getFont("main-btn-font");
            styleSettingsBtn.up = new Image(getTAR("common.txt", "menu_brown_on")).getDrawable();
            styleSettingsBtn.down = new Image(getTAR("common.txt", "menu_brown_off")).getDrawable();
        }
        return styleSettingsBtn;
    }

    public TextButton.TextButtonStyle getMainBtnStyle(){
        if (styleMainBtn == null) {
            styleMainBtn = new TextButton.TextButtonStyle();
            styleMainBtn.font = getFont("main-btn-font");
            styleMainBtn.up = new Image(getTAR("common.txt", "button_green_on")).getDrawable();
            styleMainBtn.down = new Image(getTAR("common.txt", "button_green_off")).getDrawable();
        }
        return styleMainBtn;
    }

    /**
     * lobby2.txt is only queued by load(), so this getter works only after loading finishes. No
     * down drawable is set; pressedOffsetY of -1 moves the label one pixel down while pressed.
     */
    public TextButton.TextButtonStyle getLobbyBtnStyle(){
        if (styleLobbyBtn == null) {
            styleLobbyBtn = new TextButton.TextButtonStyle();
            styleLobbyBtn.font = getFont("lobby-btn-font");
            styleLobbyBtn.up = new Image(getTAR("lobby2.txt", "topmenu")).getDrawable();
            styleLobbyBtn.pressedOffsetX = 0;
            styleLobbyBtn.pressedOffsetY = -1;
        }
        return styleLobbyBtn;
    }

    public TextButton.TextButtonStyle getSimpleBtnStyle(){
        if (styleSimpleBtn == null) {
            styleSimpleBtn = new TextButton.TextButtonStyle();
            // These .png textures come from the manager through getTex, so they must be loaded
            // before the first call.
            styleSimpleBtn.up = new Image(getTex("simple_btn.png")).getDrawable();
            styleSimpleBtn.down = new Image(getTex("simple_btn_down.png")).getDrawable();
            styleSimpleBtn.font = getFont("default-font");
            styleSimpleBtn.pressedOffsetX = 0;
            styleSimpleBtn.pressedOffsetY = -1;
        }
        return styleSimpleBtn;
    }

    public TextButton.TextButtonStyle getTransparentBtnStyle(){
        if (styleTransBtn == null) {
            styleTransBtn = new TextButton.TextButtonStyle();
            styleTransBtn.up = new Image(getTex("simple_btn.png")).getDrawable();
            styleTransBtn.down = new Image(getTex("simple_btn_down.png")).getDrawable();
            styleTransBtn.font = getFont("main-btn-font");
            styleTransBtn.pressedOffsetX = 0;
            styleTransBtn.pressedOffsetY = -1;
        }
        return styleTransBtn;
    }

    public TextField.TextFieldStyle getEditStyle() {
        if (styleEdit == null) {
            styleEdit = new TextField.TextFieldStyle();
            // The NinePatch keeps the edges fixed (left 20, right 20, top 18, bottom 15 pixels)
            // and stretches only the middle to the field size.
            styleEdit.background =  new NinePatchDrawable(new NinePatch(getTex("profile/edit_bkg.png"), 20, 20, 18, 15));
            styleEdit.messageFont = getFont("edit-font");
            styleEdit.font = getFont("edit-font");
            // Color.valueOf accepts the leading '#' and parses the hex digits after it.
            styleEdit.fontColor = Color.valueOf("#68eaf2");
            styleEdit.cursor = skin.getDrawable("cursor");
        }
        return styleEdit;
    }

    public Window.WindowStyle getMenuDialogStyle() {
        if (styleMenuDialog == null) {
            styleMenuDialog = new Window.WindowStyle();
            styleMenuDialog.background =  new NinePatchDrawable(new NinePatch(getTAR("common.txt", "frame_wood"), 50, 50, 50, 50));
            // A 1x1 black pixel at 0.7 alpha is stretched behind the dialog to dim the stage.
            // Because the style is cached, getFillTex runs only once here.
            styleMenuDialog.stageBackground = new SpriteDrawable(new Sprite(getFillTex(Color.rgba8888(0.0F, 0.0F, 0.0F, 0.7F))));
            styleMenuDialog.titleFont = getFont("title-font");
            styleMenuDialog.titleFontColor = Color.WHITE;
        }
        return styleMenuDialog;
    }

    public Label.LabelStyle getDialogLabelStyle() {
        if (dialogLabelStyle == null) {
            dialogLabelStyle = new Label.LabelStyle();
            dialogLabelStyle.font = getFont("plain_dialog-desk");
        }
        return dialogLabelStyle;
    }

    public Label.LabelStyle getDialogTitleLabelStyle() {
        if (dialogTitleLabelStyle == null) {
            dialogTitleLabelStyle = new Label.LabelStyle();
            dialogTitleLabelStyle.font = getFont("plain_dialog-title");
        }
        return dialogTitleLabelStyle;
    }

    public Slider.SliderStyle getSliderStyle() {
        if (styleSlider == null) {
            // Copies the skin's default horizontal style, so later edits to this copy leave the
            // skin's shared style untouched.
            Slider.SliderStyle styleDefSlider = skin.get("default-horizontal", Slider.SliderStyle.class);
            styleSlider = new Slider.SliderStyle(styleDefSlider);
        }
        return styleSlider;
    }

    public Texture getStateTex(PlayerInfo.UserStateEnum state) {
        Texture tex;
        switch (state) {
            // useConnected shows the offline image, the same one the default branch uses for any
            // other state.
            case useConnected: tex = getTex("players/state_offline.png"); break;
            case useOnline: tex = getTex("players/state_online.png"); break;
            case useInGame: tex = getTex("players/state_battle.png"); break;
            default: tex = getTex("players/state_offline.png");
        }
        return tex;
    }


    /**
     * Creates a new 1x1 texture on every call. The pixmap is freed right after upload, but the
     * returned texture belongs to the caller, who must dispose it.
     */
    public Texture getFillTex (final int color) {
        final Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.drawPixel(0, 0);
        Texture pixmapTexture = new Texture(pixmap);
        pixmap.dispose();
        return pixmapTexture;
    }

    public TextureRegion getTex(SpellHelper.SpellTypeEnum spellType) {
        String name = spellType.toString();
        TextureRegion tr = getTAR("icons.txt", name);
        // A spell with no region named after it gets the steDischarge icon instead, so the icon is
        // still drawn.
        if (tr == null) tr = getTAR("icons.txt", SpellHelper.SpellTypeEnum.steDischarge.name());
        return tr;
    }

    public TextureRegion getTex(Buff.BuffTypeEnum buffType) {
        String name = buffType.toString();
        TextureRegion tr = getTAR("icons.txt", name);
        // Uses the same fallback pattern for buffs: a missing region falls back to the pteEnergy
        // icon.
        if (tr == null) tr = getTAR("icons.txt", Buff.BuffTypeEnum.pteEnergy.name());
        return tr;
    }

}
