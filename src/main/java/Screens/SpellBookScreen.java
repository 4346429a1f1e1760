/*
 * Runs a spell-picking screen in which the player moves copies of spells from a paged book, 12
 * cells per spread, into a bottom panel, 10 cells per page, with a total between 5 and 15. Library
 * cells (ItemAct) hold the copies still in the book and panel cells (PanelItemAct) hold the picked
 * copies. Copies move one at a time through CardDialog's plus and minus buttons, and each move
 * also updates selectedSpellsCount and its "n/15" label. The caller calls setListener, setPersType
 * and setAvailableSpells, then show() lays out the stage and resets the filters. submit() either
 * opens the minimum-count dialog or animates the panel away and then calls onSubmit.
 */
package Screens;

import Common.Spells.SpellHelper;
import Common.Spells.SpellMap;
import Common.Spells.VoiceSpell;
import Common.UserPersonage.Personage;

import Resources.GameRes;

import UI.UniversalDialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;

import game.CardActor;

import java.util.ArrayList;
import java.util.List;

public class SpellBookScreen implements INamedScreen {
    /**
     * submit() opens the warning dialog while fewer than this many copies are selected.
     */
    private static final int MIN_SEL_SPELL_COUNT = 5;
    /**
     * Only the card dialog's plus button checks this cap; setSelectedSpells adds counts without
     * comparing against it.
     */
    private static final int MAX_SEL_SPELL_COUNT = 15;
    /**
     * Read only by the dialog's "Yes" button, which loads the recommended spells for this type, so
     * it must be set before submit() can reach that button.
     */
    private Personage.PersTypeEnum persType;
    /** Текстуры для составных частей ячеек **/
    private static TextureAtlas.AtlasRegion slot0Frame;
    /**
     * Static, so every cell shares these regions, and each new screen overwrites them in its
     * constructor; no cell may be built before that constructor has run.
     */
    private static TextureAtlas.AtlasRegion slot1Water;
    private static TextureAtlas.AtlasRegion slot1Energy;
    private static TextureAtlas.AtlasRegion slot1Fire;
    private static TextureAtlas.AtlasRegion slot1Nature;
    private static TextureAtlas.AtlasRegion slot1Shadow;
    private static TextureAtlas.AtlasRegion slot3Frame;
    /**
     * Static and reassigned by every constructor; the cells' getSpellIcons reads it to fetch each
     * spell's icon texture.
     */
    private static GameRes gameRes;

    /**
     * Almost every click handler, and CardDialog.hide, calls onSound on this field, so setListener
     * must run before the screen takes input.
     */
    private IListener listener;
    /**
     * Rebuilt on every show() call, with the gesture detector ahead of the stage.
     */
    private InputMultiplexer inputMultiplexer;

    /**
     * Supplies only the drawable that the Button super constructor needs; ItemAct replaces the
     * style right afterwards with the slot of its own school.
     */
    private static Image genImage(SpellHelper.SpellTypeEnum spellType) {
        return new Image(slot1Water);
    }

    /**
     * Every library cell, with available spells first, in the order the map's key set gives them,
     * followed by the remaining spells that have a school; filters and paging never change this
     * list.
     */
    private List<ItemAct> itemsList = new ArrayList<ItemAct>(SpellHelper.SpellTypeEnum.values().length);
    /**
     * The cells that pass the current school and availability filters; book pages are slices of 12
     * from it, so page 2 shows indices 24 to 35.
     */
    private List<ItemAct> filteredList = new ArrayList<ItemAct>();
    /**
     * One cell per selected spell type, each with a count of at least 1 while it is in the list;
     * panel pages are slices of 10.
     */
    private List<PanelItemAct> panelItemList = new ArrayList<PanelItemAct>(SpellHelper.SpellTypeEnum.values().length);

    private Texture texSpellsCount = null;
    /**
     * Index of the shown spread; the pages start at bookPage * 12 in filteredList.
     */
    private int bookPage = 0;
    /**
     * Index of the shown panel page; the cells start at arrayPage * 10 in panelItemList.
     */
    private int arrayPage = 0;
    /**
     * Sum of all panel counts; each change is mirrored into lSpellsCount as "n/15".
     */
    private int selectedSpellsCount = 0;
    private boolean filterAvailableSpells = false;
    private SpellHelper.SchoolOfMagic currentFilter = SpellHelper.SchoolOfMagic.somNone;
    /**
     * Stand-alone copies of the previous page's cells, kept only while they fade out; the
     * scheduled timer task disposes of them and removes them.
     */
    private List<ItemAct> tempList = new ArrayList<ItemAct>(12);

    /**
     * Library cell: count is the number of copies still in the book, and isAvailable marks spells
     * the player owns. A count of 0 or less draws the slot in grey.
     */
    class ItemAct extends Button {
        private TextureRegion itemSlot1;
        private TextureRegion itemSlot2;
        private TextureRegion itemSlotCount;
        /**
         * Changed directly by CardDialog, setSelectedSpells and clearSelectedSpells, so the frame
         * drawn next always reflects it without any refresh call.
         */
        public int count;
        /**
         * Last count written to lCount, so the label text is rebuilt only when the count changes
         * rather than on every frame.
         */
        private int oldCount;
        private boolean isAvailable = false;
        private SpellHelper.SpellTypeEnum spellType;
        private Label lTitle;
        private Container cTitle;
        private Label lCount;
        private Container cCount;

        /**
         * Needs the static slot regions and gameRes to be set already, which holds only after the
         * outer constructor has finished.
         */
        public ItemAct(SpellHelper.SpellTypeEnum spellType) {
            super(genImage(spellType).getDrawable());
            getSpellIcons(spellType);
            setStyle(new ButtonStyle(new Image(itemSlot1).getDrawable(), null, null));
            this.spellType = spellType;
            String title = VoiceSpell.getVoiceSpellTitleBySpellType(spellType);
            // Upper-cases the first letter of the voice title; a null title gives an empty label.
            if (title != null)
                title = title.substring(0, 1).toUpperCase() + title.substring(1);
            else
                title = "";
            lTitle = new Label(title, skin, "book-title");
            lTitle.setAlignment(Align.center);
            lTitle.setFillParent(true);
            lTitle.setWrap(true);
            // A transform container lets the label be drawn at any origin and position; draw()
            // overrides the position set here on every frame.
            cTitle = new Container<Label>(lTitle);
            cTitle.setTransform(true);
            cTitle.setSize(250, 70);
            cTitle.setPosition(-30, -14);

            // Shows "x0" at first because count is still 0; draw() updates it once the count rises
            // above 1.
            lCount = new Label("x" + count, skin, "book-count");
            lCount.setAlignment(Align.center);
            lCount.setFillParent(true);
            lCount.setWrap(true);
            cCount = new Container<Label>(lCount);
            cCount.setTransform(true);
            cCount.setSize(92, 58);
            cCount.setPosition(-30, -14);
        }

        public boolean isAvailable() {
            return isAvailable;
        }

        public void setAvailable(boolean available) {
            isAvailable = available;
        }

        /**
         * Picks the slot background and count badge from the spell's school; any school not
         * listed, such as somNone, falls back to the water art. The icon from gameRes may be null,
         * which draw() checks.
         */
        private void getSpellIcons(SpellHelper.SpellTypeEnum spellType) {
            SpellHelper.SchoolOfMagic school = SpellHelper.getSchool(spellType);
            switch (school) {
                case somWater:
                    itemSlot1 = slot1Water;
                    itemSlotCount = slotCountWater;
                    break;
                case somShadow:
                    itemSlot1 = slot1Shadow;
                    itemSlotCount = slotCountShadow;
                    break;
                case somNature:
                    itemSlot1 = slot1Nature;
                    itemSlotCount = slotCountNature;
                    break;
                case somFire:
                    itemSlot1 = slot1Fire;
                    itemSlotCount = slotCountFire;
                    break;
                case somEnergy:
                    itemSlot1 = slot1Energy;
                    itemSlotCount = slotCountEnergy;
                    break;
                default:
                    itemSlot1 = slot1Water;
                    itemSlotCount = slotCountWater;
                    break;
            }
            itemSlot2 = gameRes.getTex(spellType);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Resets the tint to white but keeps the actor's alpha, so fade actions still apply
            // and the grey tint from the previous frame does not carry over into the frame region.
            Color color = new Color(1, 1, 1, getColor().a);
            batch.setColor(color);
            setColor(color);
            // The outer frame sits 16 px left and 10 px below the slot so that it surrounds it.
            batch.draw(slot0Frame,
                    getX() - 16f,
                    getY() - 10,
                    getOriginX(), getOriginY(), slot0Frame.getRegionWidth(),
                    slot0Frame.getRegionHeight(), getScaleX(), getScaleY(), 0);
            // Centres the title above the slot: with a 250-wide container and a slot region 100
            // wide, x = getX() - 125 + 50 - 3 = getX() - 78, at 63 px above the cell.
            cTitle.setPosition(getX() - cTitle.getWidth() / 2f + itemSlot1.getRegionWidth() / 2f - 3, getY() + 63);
            cTitle.setOrigin(cTitle.getWidth() / 2, -50);
            cTitle.draw(batch, getColor().a);
            // Greys out cells with no copies left in the book, whether the spell is unowned or all
            // of its copies sit in the panel.
            if (count <= 0) {
                Color color1 = new Color(0.3f, 0.3f, 0.3f, getColor().a);
                batch.setColor(color1);
                setColor(color1);
            } else {
                Color color1 = new Color(1, 1, 1, getColor().a);
                batch.setColor(color1);
                setColor(color1);
            }
            // Uses the actor's scale, so the scale-in animation from updateBookItems affects the
            // slot background.
            batch.draw(itemSlot1, getX(), getY(), getOriginX(), getOriginY(), itemSlot1.getRegionWidth(),
                    itemSlot1.getRegionHeight(), getScaleX(), getScaleY(), 0);
            //Spell Icon

            if (itemSlot2 != null) {
                batch.draw(itemSlot2, getX(), getY(), 98, 95);
            }

            // Spells count
            if (count > 1) {
                if (oldCount - count != 0) {
                    lCount.setText("x" + count);
                    oldCount = count;
                }
                if (itemSlotCount != null)
                    batch.draw(itemSlotCount, getX() + itemSlot1.getRegionWidth() - itemSlotCount.getRegionWidth(), getY() - 2);
                cCount.setPosition(getX() - 17, getY() - 22);
                cCount.setOrigin(cCount.getWidth() / 2, -50);
                cCount.draw(batch, getColor().a);

                if (slot3Frame != null)
                    batch.draw(slot3Frame, getX() - 1, getY() - 1,
                            slot3Frame.getRegionWidth() / 2,
                            slot3Frame.getRegionHeight() / 2,
                            slot3Frame.getRegionWidth() + 7,
                            slot3Frame.getRegionHeight() + 9,
                            getScaleX(), getScaleY(), getRotation());
            }
        }

        public SpellHelper.SpellTypeEnum getSpellType() {
            return spellType;
        }

        public void dispose() {
        }
    }

    /**
     * Panel cell: count is the number of copies moved into the deck. The slot comes from the
     * Button style, and the cell draws nothing while its count is 0 or less.
     */
    class PanelItemAct extends Button {
        private TextureRegion itemSlot1;
        private TextureRegion itemSlot2;
        private TextureRegion itemSlotCount;
        public int count;
        private int oldCount;
        private SpellHelper.SpellTypeEnum spellType;
        private Label lCount;
        private Container<Label> cCount;

        public PanelItemAct(SpellHelper.SpellTypeEnum spellType) {
            this.spellType = spellType;
            getSpellIcons(spellType);
            // The school's slot becomes the button's up drawable, which super.draw renders in
            // draw().
            setStyle(new ButtonStyle(new Image(itemSlot1).getDrawable(), null, null));
            lCount = new Label("x" + count, skin, "book-count");
            lCount.setAlignment(Align.center);
            lCount.setFillParent(true);
            lCount.setWrap(true);
            cCount = new Container<Label>(lCount);
            cCount.setTransform(true);
            cCount.setSize(92, 58);
            cCount.setPosition(-30, -14);
        }

        private void getSpellIcons(SpellHelper.SpellTypeEnum spellType) {
            SpellHelper.SchoolOfMagic school = SpellHelper.getSchool(spellType);
            switch (school) {
                case somWater:
                    itemSlot1 = slot1Water;
                    itemSlotCount = slotCountWater;
                    break;
                case somShadow:
                    itemSlot1 = slot1Shadow;
                    itemSlotCount = slotCountShadow;
                    break;
                case somNature:
                    itemSlot1 = slot1Nature;
                    itemSlotCount = slotCountNature;
                    break;
                case somFire:
                    itemSlot1 = slot1Fire;
                    itemSlotCount = slotCountFire;
                    break;
                case somEnergy:
                    itemSlot1 = slot1Energy;
                    itemSlotCount = slotCountEnergy;
                    break;
                default:
                    itemSlot1 = slot1Water;
                    itemSlotCount = slotCountWater;
                    break;
            }
            itemSlot2 = gameRes.getTex(spellType);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {

            // Hides the cell for a count of 0 or less, which covers a cell whose count has dropped
            // before it is removed from the list.
            if (count > 0) {
                super.draw(batch, parentAlpha);
                //Spell Icon
                if (itemSlot2 != null) {
                    batch.draw(itemSlot2, getX(), getY(), 98, 95);
                }

                // Spells count
                if (count > 1) {
                    if (oldCount - count != 0) {
                        lCount.setText("x" + count);
                        oldCount = count;
                    }
                    if (itemSlotCount != null)
                        batch.draw(itemSlotCount, getX() + itemSlot1.getRegionWidth() - itemSlotCount.getRegionWidth(), getY() - 2);
                    cCount.setPosition(getX() - 17, getY() - 22);
                    cCount.setOrigin(cCount.getWidth() / 2, -50);
                    cCount.draw(batch, getColor().a);
                }

                // Unlike the library cell, the panel cell draws the top frame for every visible
                // count, including 1.
                if (slot3Frame != null)
                    batch.draw(slot3Frame, getX() - 1, getY() - 1,
                            slot3Frame.getRegionWidth() / 2,
                            slot3Frame.getRegionHeight() / 2,
                            slot3Frame.getRegionWidth() + 7,
                            slot3Frame.getRegionHeight() + 9,
                            getScaleX(), getScaleY(), getRotation());
            }
        }

        public SpellHelper.SpellTypeEnum getSpellType() {
            return spellType;
        }

        public void dispose() {
        }
    }

    /**
     * Overlay that shows the spell card over a dimmed backdrop; a click on the backdrop closes it.
     * The plus button moves one copy from caller's book count into the panel and the minus button
     * moves one back, so the total per type stays the same. The two flags record whether each
     * button is currently a child.
     */
    private class CardDialog extends Group {
        /**
         * Library cell whose count the plus and minus buttons change; set by show().
         */
        private ItemAct caller;
        private boolean cardPlusShowing;
        private boolean cardMinusShowing;
        private SpellHelper.SpellTypeEnum spellType;
        private boolean showing = false;
        private Button bClose;
        private CardActor actCard;
        /**
         * One white pixel used as the backdrop; the outer dispose() frees it.
         */
        private Texture pixmapTexture;

        public CardDialog() {

            // The white pixel is stretched over the whole stage and tinted black at 0.6 alpha to
            // give a dim, clickable backdrop.
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.drawPixel(0, 0, 0xffffffff);
            pixmapTexture = new Texture(pixmap);
            pixmap.dispose();
            bClose = new Button(new Image(pixmapTexture).getDrawable());
            bClose.setWidth(stage.getWidth());
            bClose.setHeight(stage.getHeight());
            bClose.setColor(0f, 0f, 0f, 0.6f);
            bClose.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    hide();
                }
            });

            TextureAtlas bookAtlas = gameRes.getTA("magic_book.txt");
            // Assigns the outer screen's bCardPlus and bCardMinus fields, so these buttons exist
            // only after cardDialog has been built.
            bCardPlus = new ImageButton(new Image(bookAtlas.findRegion("card_plus")).getDrawable(),
                    new Image(bookAtlas.findRegion("card_plus_glow")).getDrawable());
            bCardPlus.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Accepts only when under the cap and when the book still has a copy; at 15
                    // selected the click does nothing and the dialog stays open.
                    if (selectedSpellsCount < MAX_SEL_SPELL_COUNT &&
                            caller != null && caller.count > 0) {
                        listener.onSound(GameRes.SoundType.seWaterShieldDest);
                        caller.count--; // decrement spell count in library
                        // Remove Button Plus
                        if (cardPlusShowing && caller.count <= 0) {
                            bCardPlus.remove();
                            cardPlusShowing = false;
                        }
                        // Add Button Minus
                        if (!cardMinusShowing) {
                            addActor(bCardMinus);
                            cardMinusShowing = true;
                        }
                        // An existing panel cell of this type only needs its count raised, because
                        // its draw reads the count each frame; a new type gets a cell created with
                        // count 1 and the table is rebuilt.
                        boolean added = false;
                        for (int i = 0; i < panelItemList.size(); i++) {
                            PanelItemAct actPanelItem = panelItemList.get(i);
                            if (actPanelItem.getSpellType().equals(caller.getSpellType())) {
                                actPanelItem.count++;
                                added = true;
                            }
                        }
                        if (!added) {
                            panelItemList.add(createPanelItemAct(caller.getSpellType()));
                            updatePanelItems();
                        }
                        selectedSpellsCount++;
                        lSpellsCount.setText(selectedSpellsCount + "/" + MAX_SEL_SPELL_COUNT);
                        // Closes after every accepted move, so one click moves exactly one copy.
                        hide();
                    }
                }
            });
            bCardMinus = new ImageButton(new Image(bookAtlas.findRegion("card_minus")).getDrawable(),
                    new Image(bookAtlas.findRegion("card_minus_glow")).getDrawable());
            bCardMinus.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Searches the panel for the caller's type; if no panel cell matches, nothing
                    // changes and the dialog stays open.
                    if (caller != null) {
                        listener.onSound(GameRes.SoundType.seRitualDest);
                        for (PanelItemAct actPanelItem : panelItemList) { // decrement spell count in selected array
                            if (actPanelItem.getSpellType().equals(caller.getSpellType())) {
                                actPanelItem.count--;
                                caller.count++; // Increment spell count in library
                                --selectedSpellsCount;
                                lSpellsCount.setText(selectedSpellsCount + "/" + MAX_SEL_SPELL_COUNT);
                                if (!cardPlusShowing) {
                                    addActor(bCardPlus);
                                    cardPlusShowing = true;
                                }
                                // A panel cell that reaches 0 is dropped from the list and the
                                // table is rebuilt, which may step arrayPage back a page.
                                if (actPanelItem.count <= 0) {
                                    if (cardMinusShowing) {
                                        bCardMinus.remove();
                                        cardMinusShowing = false;
                                    }
                                    actPanelItem.dispose();
                                    panelItemList.remove(actPanelItem);
                                    updatePanelItems();
                                }
                                // The break right after the list was changed ends the enhanced for
                                // loop before it could step over the modified list.
                                hide();
                                break;
                            }
                        }
                    }
                }
            });
            // The card is scaled to 0.9 and placed near the top centre of the 1280x720 stage.
            actCard = new CardActor(gameRes, skin);
            actCard.setScale(0.9f);
            actCard.setPosition(stage.getWidth() / 2 - (actCard.getWidth() / 2) - 10, stage.getHeight() - actCard.getHeight() + 80);
            // Plus sits at the lower right and minus at the lower left, both at y 200.
            bCardPlus.setPosition(stage.getWidth() - bCardPlus.getWidth() - 200, 200);
            bCardMinus.setPosition(200, 200);
        }

        public boolean isShowing() {
            return showing;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // A hidden dialog stays on the stage but skips drawing, and act() below skips actions.
            if (showing)
                super.draw(batch, parentAlpha);
        }

        @Override
        public void act(float delta) {
            if (showing)
                super.act(delta);
        }

        /**
         * Resets both flags, then adds the backdrop first so that it lies beneath the card and the
         * buttons. Buttons appear only for owned spells: minus if the panel holds this type, plus
         * if the book still has copies. Unowned spells just show the card.
         */
        public CardDialog show(ItemAct caller, SpellHelper.SpellTypeEnum spellType) {
            this.caller = caller;
            this.spellType = spellType;
            actCard.setSpellType(spellType);

            showing = true;
            cardPlusShowing = false;
            cardMinusShowing = false;
            addActor(bClose);
            addActor(actCard);
            if (caller.isAvailable()) {
                for (PanelItemAct actPanelItem : panelItemList) {
                    if (actPanelItem.getSpellType().equals(caller.getSpellType()) && actPanelItem.count > 0) {
                        addActor(bCardMinus);
                        cardMinusShowing = true;
                        break;
                    }
                }
                if (caller.count > 0) {
                    addActor(bCardPlus);
                    cardPlusShowing = true;
                }
                return this;
            } else
                return this;
        }

        /**
         * Removes all four children whether or not they were added; removeActor on an actor that
         * is not a child leaves the group unchanged.
         */
        public void hide() {
            listener.onSound(GameRes.SoundType.seCardFly);
            removeActor(bClose);
            removeActor(actCard);
            removeActor(bCardPlus);
            removeActor(bCardMinus);
            showing = false;
        }
    }

    /**
     * Uses a FitViewport of 1280x720, so every position in this class is in those virtual units.
     */
    private final Stage stage;
    private final Skin skin;
    private GestureDetector gestureDetector;

    private Image imBook;
    private Button bFilter;
    private Button bCase;
    private Button bArrayLeft;
    private Group gbArrayRight;
    private Button bArrayRight;
    private Group gbPageLeft;
    private Button bPageLeft;
    private Button bPageRight;
    private Image imPageRightGlow;
    private Image imPageLeftGlow;
    private Image imPanel;
    private Image imFrameDigital;
    private ImageButton bClose;
    private TextureAtlas.AtlasRegion slotCountWater, slotCountFire,
            slotCountEnergy, slotCountNature, slotCountShadow;
    private Button bmFire,
            bmShadow,
            bmEnergy,
            bmNature,
            bmWater;
    private ButtonGroup<Button> bookmarkGroup;
    private Group itemGroup;
    private Table panelTable;
    private ImageButton bCardMinus, bCardPlus;
    private CardDialog cardDialog;
    private Label lSpellsCount;
    private Container<Label> cSpellsCount;
    private UniversalDialog udSpellsSel;

    public SpellBookScreen(GameRes aGameRes) {
        gameRes = aGameRes;
        stage = new Stage(new FitViewport(1280f, 720f));
        skin = gameRes.getSkin();
        stage.clear();

        // Only fling reports an event as handled; every other callback returns false, so taps and
        // pans pass on to the stage through the multiplexer.
        gestureDetector = new GestureDetector(0, 0, 0, 5, new GestureDetector.GestureListener() {
            @Override
            public boolean touchDown(float x, float y, int pointer, int button) {
                return false;
            }

            @Override
            public boolean tap(float x, float y, int count, int button) {
                return false;
            }

            @Override
            public boolean longPress(float x, float y) {
                return false;
            }

            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                boolean handled = false;
                if (!cardDialog.isShowing()) {
                    // Reacts only to mostly horizontal flings faster than 1500 units/s, and never
                    // while the card is open; velocityX -2000 with velocityY 300 turns to the next
                    // page.
                    if (Math.abs(velocityX) > Math.abs(velocityY)) {
                        if (velocityX > 1500) {
                            prevPage();
                            handled = true;
                        } else if (velocityX < -1500) {
                            nextPage();
                            handled = true;
                        }
                    }
                }
                return handled;
            }

            @Override
            public boolean pan(float x, float y, float deltaX, float deltaY) {
                return false;
            }

            @Override
            public boolean panStop(float x, float y, int pointer, int button) {
                return false;
            }

            @Override
            public boolean zoom(float initialDistance, float distance) {
                return false;
            }

            @Override
            public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
                return false;
            }

            @Override
            public void pinchStop() {
            }
        });


        /*Создаем  и инициализируем компоненты */

        TextureAtlas bookAtlas = gameRes.getTA("magic_book.txt");
        /* Книга */
        imBook = new Image(bookAtlas.findRegion("book"));
        /* Ползунок фильтра */
        Button.ButtonStyle bsFilter = new Button.ButtonStyle(new Image(bookAtlas.findRegion("filter_off")).getDrawable(), null, null);
        // The checked state means that only owned spells are shown.
        bsFilter.checked = new Image(bookAtlas.findRegion("filter_on")).getDrawable();
        bFilter = new Button(bsFilter);
        bFilter.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSound(GameRes.SoundType.sePaper);
                filterAvailableSpells = bFilter.isChecked();
                // Jumps to the first spread because the filtered list may have shrunk below the
                // current page.
                bookPage = 0;
                updateBookItems();
            }
        });

        /* Плашка */
        Button.ButtonStyle bsCase = new Button.ButtonStyle(new Image(bookAtlas.findRegion("case_empty")).getDrawable(), null, null);
        bsCase.up = new Image(bookAtlas.findRegion("case")).getDrawable();
        bCase = new Button(bsCase);
        bCase.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });

        /* Кнопка-стрелка влево для перелистывания массива выбранных спеллов */
        Button.ButtonStyle bsArrayLeft = new Button.ButtonStyle();
        bsArrayLeft.up = new Image(bookAtlas.findRegion("array_off")).getDrawable();
        bsArrayLeft.checked = new Image(bookAtlas.findRegion("array_on")).getDrawable();
        bArrayLeft = new Button(bsArrayLeft);
        // Button toggles its own checked state on a click; setting it afterwards turns checked
        // into a light that is on only while earlier panel pages exist.
        bArrayLeft.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (arrayPage > 0) {
                    arrayPage--;
                    updatePanelItems();
                }
                bArrayLeft.setChecked(arrayPage > 0);
            }
        });

        /* Кнопка-стрелка вправо для перелистывания массива выбранных спеллов */
        gbArrayRight = new Group();
        // Mirroring the group lets the same arrow art point right; the group is placed at x 1260,
        // its mirrored right edge.
        gbArrayRight.setScaleX(-1);

        Button.ButtonStyle bsArrayRight = new Button.ButtonStyle();
        bsArrayRight.up = new Image(bookAtlas.findRegion("array_off")).getDrawable();
        bsArrayRight.checked = new Image(bookAtlas.findRegion("array_on")).getDrawable();
        bArrayRight = new Button(bsArrayRight);
        bArrayRight.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Advances only if cells lie beyond this page: with 23 cells on page 1, 23 > 20,
                // so page 2 opens, holding three cells and seven blanks.
                if (panelItemList.size() > (arrayPage + 1) * 10) {
                    arrayPage++;
                    updatePanelItems();
                }
                bArrayRight.setChecked(panelItemList.size() > (arrayPage + 1) * 10);
            }
        });
        gbArrayRight.addActor(bArrayRight);

        /* Кнопка-стрелка влево для перелистывания страниц */
        gbPageLeft = new Group();
        gbPageLeft.setScaleX(-1);
        Button.ButtonStyle bsPageLeft = new Button.ButtonStyle();
        bsPageLeft.up = new Image(bookAtlas.findRegion("arrow_off")).getDrawable();
        bsPageLeft.checked = new Image(bookAtlas.findRegion("arrow_on")).getDrawable();
        bPageLeft = new Button(bsPageLeft);
        bPageLeft.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                prevPage();
                // Recomputes the light after the page change, because the click toggled checked on
                // its own.
                boolean enable = bookPage > 0;
                setArrowsGlowing(true, enable);
                bPageLeft.setChecked(enable);
            }
        });
        gbPageLeft.addActor(bPageLeft);

        /* Кнопка-стрелка вправо для перелистывания страниц */
        Button.ButtonStyle bsPageRight = new Button.ButtonStyle();
        bsPageRight.up = new Image(bookAtlas.findRegion("arrow_off")).getDrawable();
        bsPageRight.checked = new Image(bookAtlas.findRegion("arrow_on")).getDrawable();
        bPageRight = new Button(bsPageRight);
        bPageRight.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                nextPage();
                // With 30 filtered cells, after moving to page 1, 30 > 24 keeps the right arrow
                // lit.
                boolean enable = filteredList.size() > (bookPage + 1) * 12;
                setArrowsGlowing(false, enable);
                bPageRight.setChecked(enable);
            }
        });

        /* Правая стрелка, подсветка */
        imPageRightGlow = new Image(bookAtlas.findRegion("arrow_glow"));
        /* Левая стрелка, подсветка */
        imPageLeftGlow = new Image(bookAtlas.findRegion("arrow_glow"));
        // Rotated 180 degrees around its bottom-left corner, so show() adds its height to the y
        // position.
        imPageLeftGlow.setRotation(180);

        /* Кнопочная панель для выбранных */
        imPanel = new Image(bookAtlas.findRegion("panel"));
        /* Рамка для цифрового экранчика */
        imFrameDigital = new Image(bookAtlas.findRegion("fraim_digital"));
        /* Кнопка "Закрыть" */
        bClose = new ImageButton(new Image(bookAtlas.findRegion("close")).getDrawable());
        bClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                submit();
            }
        });

        /* Подложки иконок */
        slot0Frame = bookAtlas.findRegion("slot");
        // These static regions must be set before any ItemAct is created, which happens later in
        // setAvailableSpells.
        slot3Frame = bookAtlas.findRegion("slot_3_fraim");
        slot1Water = bookAtlas.findRegion("slot1_water");
        slot1Energy = bookAtlas.findRegion("slot_1_energy");
        slot1Fire = bookAtlas.findRegion("slot_1_fire");
        slot1Nature = bookAtlas.findRegion("slot_1_nature");
        slot1Shadow = bookAtlas.findRegion("slot_1_shadow");

        /* Фреймы количества спеллов */
        slotCountWater = bookAtlas.findRegion("spell_water");
        slotCountFire = bookAtlas.findRegion("count_fire");
        slotCountEnergy = bookAtlas.findRegion("count_energy");
        slotCountNature = bookAtlas.findRegion("count_nature");
        slotCountShadow = bookAtlas.findRegion("spell_shadow");
        slotCountWater = bookAtlas.findRegion("spell_water");
        slotCountFire = bookAtlas.findRegion("count_fire");
        slotCountEnergy = bookAtlas.findRegion("count_energy");
        slotCountNature = bookAtlas.findRegion("count_nature");
        slotCountShadow = bookAtlas.findRegion("spell_shadow");

        /* Закладка магии огня */
        Button.ButtonStyle bsmFire = new Button.ButtonStyle();
        bsmFire.up = new Image(bookAtlas.findRegion("bm_fire")).getDrawable();
        bsmFire.checked = new Image(bookAtlas.findRegion("bm_fire_glow")).getDrawable();
        bmFire = new Button(bsmFire);
        bmFire.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSound(GameRes.SoundType.sePaper);
                bookPage = 0;
                // Clicking a checked bookmark again unchecks it, which clears the school filter
                // because the group allows zero checked buttons.
                currentFilter = bmFire.isChecked() ? SpellHelper.SchoolOfMagic.somFire : SpellHelper.SchoolOfMagic.somNone;
                updateBookItems();
            }
        });
        /* Закладка магии тени */
        Button.ButtonStyle bsmShadow = new Button.ButtonStyle();
        bsmShadow.up = new Image(bookAtlas.findRegion("bm_shadow")).getDrawable();
        bsmShadow.checked = new Image(bookAtlas.findRegion("bm_shadow_glow")).getDrawable();
        bmShadow = new Button(bsmShadow);
        bmShadow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSound(GameRes.SoundType.sePaper);
                bookPage = 0;
                currentFilter = bmShadow.isChecked() ? SpellHelper.SchoolOfMagic.somShadow : SpellHelper.SchoolOfMagic.somNone;
                updateBookItems();
            }
        });
        /* Закладка магии Энергии */
        Button.ButtonStyle bsmEnergy = new Button.ButtonStyle();
        bsmEnergy.up = new Image(bookAtlas.findRegion("bm_energy")).getDrawable();
        bsmEnergy.checked = new Image(bookAtlas.findRegion("bm_energy_glow")).getDrawable();
        bmEnergy = new Button(bsmEnergy);
        bmEnergy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSound(GameRes.SoundType.sePaper);
                bookPage = 0;
                currentFilter = bmEnergy.isChecked() ? SpellHelper.SchoolOfMagic.somEnergy : SpellHelper.SchoolOfMagic.somNone;
                updateBookItems();
            }
        });
        /* Закладка магии Природы */
        Button.ButtonStyle bsmNature = new Button.ButtonStyle();
        bsmNature.up = new Image(bookAtlas.findRegion("bm_nature")).getDrawable();
        bsmNature.checked = new Image(bookAtlas.findRegion("bm_nature_glow")).getDrawable();
        bmNature = new Button(bsmNature);
        bmNature.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSound(GameRes.SoundType.sePaper);
                bookPage = 0;
                currentFilter = bmNature.isChecked() ? SpellHelper.SchoolOfMagic.somNature : SpellHelper.SchoolOfMagic.somNone;
                updateBookItems();
            }
        });
        /* Закладка магии Воды */
        Button.ButtonStyle bsmWater = new Button.ButtonStyle();
        bsmWater.up = new Image(bookAtlas.findRegion("bm_water")).getDrawable();
        bsmWater.checked = new Image(bookAtlas.findRegion("bm_water_glow")).getDrawable();
        bmWater = new Button(bsmWater);
        bmWater.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSound(GameRes.SoundType.sePaper);
                bookPage = 0;
                currentFilter = bmWater.isChecked() ? SpellHelper.SchoolOfMagic.somWater : SpellHelper.SchoolOfMagic.somNone;
                updateBookItems();
            }
        });
        // Group the buttons
        bookmarkGroup = new ButtonGroup<Button>();
        // At most one school bookmark can be checked, and none is also allowed.
        bookmarkGroup.setMinCheckCount(0);
        bookmarkGroup.setMaxCheckCount(1);
        bookmarkGroup.add(bmFire, bmShadow, bmEnergy, bmNature, bmWater);

        // Holds the cells of the current spread as well as the fading copies of the previous one.
        itemGroup = new Group(); // Spell items group - book page items

        panelTable = new Table();
        // Fills its parent, aligns to the left and pads each cell 9 px on the left; show() sets
        // the offset.
        panelTable.setFillParent(true);
        panelTable.left();
        panelTable.defaults().pad(0, 9, 0, 0);

            /* Диалог карты спэлла */
        cardDialog = new CardDialog();

        // Selected spells counter
        lSpellsCount = new Label(selectedSpellsCount + "/" + MAX_SEL_SPELL_COUNT, skin, "book-count");
        lSpellsCount.setAlignment(Align.center);
        lSpellsCount.setFillParent(true);
        lSpellsCount.setWrap(true);
        cSpellsCount = new Container<Label>(lSpellsCount);
        cSpellsCount.setTransform(true);
        cSpellsCount.setSize(92, 58);
        cSpellsCount.setPosition(-30, -14);

        /* Алерт, если не выбрано минимальное количество спеллов */
        udSpellsSel = new UniversalDialog(aGameRes)
                .addTitle("Внимание")
                .addDesk("До минимального набора не хватает " + Integer.toString(MIN_SEL_SPELL_COUNT - selectedSpellsCount) + " заклинаний. Установить базовый набор заклинаний ?")
                .addDialogButton("Да", aGameRes.getAcceptBtnStyle(), new UniversalDialog.IClickListener() {
                    @Override
                    public void onClick(UniversalDialog udi) {
                        listener.onSound(GameRes.SoundType.seConnect);
                        // setSelectedSpells clears first, so the recommended set replaces the
                        // current selection rather than adding to it.
                        setSelectedSpells(SpellHelper.getRecomendedSpells(persType));
                    }
                })
                .addDialogButton("Нет", aGameRes.getDeclineBtnStyle(), new UniversalDialog.IClickListener() {
                    @Override
                    public void onClick(UniversalDialog udi) {
                        listener.onSound(GameRes.SoundType.seBtnClick);
                    }
                });
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "SpallBook";
    }

    @Override
    public Stage getStage() {
        return stage;
    }

    /**
     * Empties the panel first; the copies it returns go to cells that are then thrown away. Owned
     * spells get their counts and the available flag, and every other known spell with a school
     * gets a greyed cell with count 0. Example: map {A:3} and known spells [A, B, C] with C
     * schoolless gives A(3, owned), B(0).
     */
    public void setAvailableSpells(SpellMap avaSpells) {
        clearSelectedSpells();
        bookPage = 0;
        itemsList.clear();
        for (SpellHelper.SpellTypeEnum spellType : avaSpells.getSpells().keySet()) {
            ItemAct actItem = createItemAct(spellType);
            actItem.count = avaSpells.getSpells().get(spellType);
            actItem.setAvailable(true);
            itemsList.add(actItem);
        }
        for (SpellHelper.SpellTypeEnum spellType : SpellHelper.getAvaSpells()) {
            if (SpellHelper.getSchool(spellType) != SpellHelper.SchoolOfMagic.somNone &&
                    !avaSpells.getSpells().containsKey(spellType))
                itemsList.add(createItemAct(spellType));
        }
        updateBookItems();
    }

    public void setPersType(Personage.PersTypeEnum persType) {
        this.persType = persType;
    }

    /**
     * Builds a new map of type to count from the panel cells, in panel order.
     */
    public SpellMap getSelectedSpells() {
        SpellMap spellMap = new SpellMap();
        for (PanelItemAct item : panelItemList)
            spellMap.getSpells().put(item.getSpellType(), item.count);
        return spellMap;
    }

    /**
     * Takes for each requested type min(requested, copies in book) from an owned cell that has
     * copies: asking for 4 of A with 3 in the book puts 3 in the panel and leaves 0. Types that
     * are unowned, exhausted or unknown are skipped.
     */
    public void setSelectedSpells(SpellMap selSpell) {
        clearSelectedSpells();

        for (SpellHelper.SpellTypeEnum spellType : selSpell.getSpells().keySet()) {
            for (ItemAct item : itemsList) {
                if (item.getSpellType().equals(spellType) && item.isAvailable() && item.count > 0) {
                    PanelItemAct actPanelItem = createPanelItemAct(spellType);
                    int count = Math.min(selSpell.getSpells().get(spellType), item.count);
                    actPanelItem.count = count;
                    item.count -= count;
                    panelItemList.add(actPanelItem);
                    selectedSpellsCount += count;
                    lSpellsCount.setText(selectedSpellsCount + "/" + MAX_SEL_SPELL_COUNT);
                    break;
                }
            }
        }
        updatePanelItems();
    }

    /**
     * Adds each panel count back onto the matching book cell, then empties the panel, resets the
     * total and its label, and rebuilds the table at page 0.
     */
    public void clearSelectedSpells() {
        for (PanelItemAct panelItem : panelItemList) {
            for (ItemAct item : itemsList) {
                if (panelItem.getSpellType().equals(item.getSpellType())) {
                    item.count += panelItem.count;
                    break;
                }
            }
        }
        selectedSpellsCount = 0;
        lSpellsCount.setText(selectedSpellsCount + "/" + MAX_SEL_SPELL_COUNT);
        arrayPage = 0;
        panelItemList.clear();
        updatePanelItems();
    }

    private void nextPage() {
        // Moves on only when cells lie past this spread: with 13 cells on page 0, 13 > 12 opens
        // page 1.
        if (filteredList.size() > (bookPage + 1) * 12) {
            listener.onSound(GameRes.SoundType.sePaper);
            bookPage++;
            updateBookItems();
        }
    }

    private void prevPage() {
        if (bookPage > 0) {
            listener.onSound(GameRes.SoundType.sePaper);
            bookPage--;
            updateBookItems();
        }
    }

    /**
     * A click on the cell opens the card dialog with this cell as the caller, so plus and minus
     * act on its book count.
     */
    private ItemAct createItemAct(SpellHelper.SpellTypeEnum spellType) {
        final ItemAct actItem = new ItemAct(spellType);
        actItem.count = 0;
        actItem.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSound(GameRes.SoundType.seCardFly);
                cardDialog.show(actItem, actItem.getSpellType());
            }
        });
        return actItem;
    }

    /**
     * Starts at count 1 because the plus button creates it for a single copy; setSelectedSpells
     * overwrites that with the real amount. A click opens the dialog for the matching book cell.
     */
    private PanelItemAct createPanelItemAct(SpellHelper.SpellTypeEnum spellType) {
        final PanelItemAct actPanelItem = new PanelItemAct(spellType);
        actPanelItem.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                for (ItemAct actItem : itemsList) {
                    if (actItem.getSpellType().equals(actPanelItem.getSpellType())) {
                        cardDialog.show(actItem, actItem.getSpellType());
                        listener.onSound(GameRes.SoundType.seCardFly);
                        break;
                    }
                }
            }
        });
        actPanelItem.count = 1;

        return actPanelItem;
    }


    /**
     * Applies the availability filter on top of the school test that the caller has already made.
     */
    private void addFilteredItem(ItemAct item, List<ItemAct> filteredList) {
        if (filterAvailableSpells) {
            if (item.isAvailable())
                filteredList.add(item);
        } else
            filteredList.add(item);
    }

    /**
     * Always lays out exactly 10 table cells, using blanks after the list ends so the layout does
     * not shift. If the page has become empty it steps back one: 11 cells on page 1, after one is
     * removed, gives 10 <= 10, so page 0.
     */
    private void updatePanelItems() {
        panelTable.clear();
        if (panelItemList.size() <= arrayPage * 10) {
            arrayPage = Math.max(arrayPage - 1, 0);
        }
        for (int i = arrayPage * 10; i < (arrayPage + 1) * 10; i++) {
            if (i >= panelItemList.size())
                panelTable.add();
            else {
                PanelItemAct actPanelItem = panelItemList.get(i);
                if (actPanelItem == null)
                    panelTable.add();
                else
                    panelTable.add(actPanelItem);
            }
        }
        bArrayRight.setChecked(panelItemList.size() > (arrayPage + 1) * 10);
        bArrayLeft.setChecked(arrayPage > 0);
    }

    /**
     * Blocks a new rebuild while the page animation runs; the scheduled task clears the guard and
     * catches up on any change.
     */
    boolean updatingBookItems = false;

    /**
     * Rebuilds filteredList from the filters, replaces the shown cells with copies that fade out,
     * places the new spread's cells with a staggered fade and scale-in, and updates the page
     * arrows. Calls made while the guard is set return at once; the scheduled task compares its
     * snapshots and runs again if the filter or the page changed meanwhile.
     */
    private void updateBookItems() {
        if (!updatingBookItems) {
            updatingBookItems = true;
            // Snapshots that the cleanup task compares against, to detect calls that the guard
            // ignored.
            final SpellHelper.SchoolOfMagic oldFilter = currentFilter;
            final boolean oldFilterAvailableSpells = filterAvailableSpells;
            final int oldBookPage = bookPage;
            filteredList.clear();
            if (currentFilter == SpellHelper.SchoolOfMagic.somNone) {
                if (filterAvailableSpells) {
                    for (ItemAct item : itemsList) {
                        if (item.isAvailable())
                            filteredList.add(item);
                    }
                } else
                    filteredList = new ArrayList<ItemAct>(itemsList);
            } else {
                // Keeps only cells whose school equals the bookmark, then applies the availability
                // filter.
                for (ItemAct item : itemsList) {
                    SpellHelper.SchoolOfMagic school = SpellHelper.getSchool(item.getSpellType());
                    if (currentFilter == school)
                        addFilteredItem(item, filteredList);
                    else if (currentFilter == school)
                        addFilteredItem(item, filteredList);
                    else if (currentFilter == school)
                        addFilteredItem(item, filteredList);
                    else if (currentFilter == school)
                        addFilteredItem(item, filteredList);
                    else if (currentFilter == school)
                        addFilteredItem(item, filteredList);
                }
            }
            // Create temp list for animation
            tempList.clear();
            // Copies are needed because the real cells are moved to new positions, and the new
            // page may reuse them; each copy keeps the old position, count and availability.
            for (Actor item : itemGroup.getChildren()) {
                if (item instanceof ItemAct) {
                    ItemAct actItem = (ItemAct) item;
                    ItemAct actItemTemp = new ItemAct(actItem.getSpellType());
                    actItemTemp.count = actItem.count;
                    actItemTemp.setAvailable(actItem.isAvailable);
                    actItemTemp.setPosition(actItem.getX(), actItem.getY());
                    tempList.add(actItemTemp);
                }
            }
            itemGroup.clear();
            // Create old items animation
            for (int i = 0; i < tempList.size(); i++) {
                ItemAct actItem = tempList.get(i);
                itemGroup.addActor(actItem);
                // Staggers the fade-outs over 0.6 s across one page; the copy at index 6 starts
                // fading after 0.3 s.
                float delay = 0.6f * (i / 12f);
                actItem.addAction(Actions.parallel(
                        Actions.sequence(
                                Actions.fadeIn(0f),
                                Actions.delay(delay),
                                Actions.fadeOut(0.2f)
                        )));
            }
            // Create new items
            int dx = 222, dy = 160, dx2 = 54;
            // Two columns by three rows per side, filled left to right and top to bottom. x
            // advances by 222; on the left side x = 444 wraps to 0 and drops a row by 160, and
            // falling below y 0 jumps to the right side at x 498, y 320. With px and py added, the
            // left cells sit at x 230 and 452, the right ones at 728 and 950, and the rows at y
            // 540, 380 and 220.
            int px = 230, py = 220, x = 0, y = dy * 2;
            boolean secondPage = false;
            float delay = 0;
            for (int i = bookPage * 12; i < (bookPage + 1) * 12 && i < filteredList.size(); i++) {
                ItemAct actItem = filteredList.get(i);
                if (actItem != null) {
                    actItem.setPosition(x + px, y + py);
                    itemGroup.addActor(actItem);

                    // The extra 0.2 s makes new cells appear after the old ones start fading; the
                    // page's 12th cell waits 0.6 * 11/12 + 0.2 = 0.75 s.
                    delay = (0.6f * ((i - bookPage * 12) / 12f)) + 0.2f;
                    // Drops actions left over from an earlier page so they cannot fight the new
                    // fade and scale.
                    actItem.clearActions();
                    actItem.addAction(Actions.parallel(
                            Actions.sequence(
                                    Actions.fadeOut(0f),
                                    Actions.delay(delay),
                                    Actions.fadeIn(0.2f)
                            )));
                    // Runs alongside the fade: the cell snaps to half size, then swings back to
                    // full size over 0.2 s.
                    actItem.addAction(Actions.parallel(
                            Actions.sequence(
                                    Actions.scaleTo(0.5f, 0.5f),
                                    Actions.delay(delay),
                                    Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut)
                            )));

                    x += dx;
                    if (secondPage) {
                        if (x > 720) {
                            x = dx2 + 444;
                            y -= dy;
                        }
                    } else {
                        if (x > dx) {
                            x = 0;
                            y -= dy;
                            if (y < 0) {
                                secondPage = true;
                                y = dy * 2;
                                x = dx2 + 444;
                            }
                        }
                    }
                }
            }
            boolean enable = filteredList.size() > (bookPage + 1) * 12;
            setArrowsGlowing(false, enable);
            bPageRight.setChecked(enable);
            enable = bookPage > 0;
            setArrowsGlowing(true, enable);
            bPageLeft.setChecked(enable);
            // Schedule clear tempList with old items and update itemGroup
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    for (ItemAct item : tempList) {
                        item.dispose();
                        item.remove();
                    }
                    updatingBookItems = false;
                    // Need to update
                    if (oldFilterAvailableSpells != filterAvailableSpells ||
                            oldFilter != currentFilter ||
                            oldBookPage != bookPage)
                        updateBookItems();
                }
            }, 0.41f + delay);

        }

    }

    @Override
    public void show() {
        // show() wipes and rebuilds the whole stage, so anything a caller has added to it is lost.
        stage.clear();

        Gdx.input.setCatchBackKey(true);
        // The back key submits just as the close button does; keyUp returns true for every key.
        stage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return false;
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK) {
                    submit();
                }
                return true;
            }
        });

        /*Устанавливаем положение и размеры компонентов */
        float xx = 19, yy = 168;

        bFilter.setPosition(xx, yy);
        xx = 0;
        yy = 0;
        imPanel.setPosition(xx, yy);
        yy = 85;
        imBook.setPosition((stage.getWidth() / 2) - ((imBook.getWidth() - 6) / 2f), yy);
        xx = -38;
        yy = -30;
        bCase.setPosition(xx, yy);
        xx = 15;
        yy = 5;
        imFrameDigital.setPosition(xx, yy);
        xx = 1090;
        yy = 133;
        bPageRight.setPosition(xx, yy);
        xx = 198;
        yy = 133;
        gbPageLeft.setPosition(xx, yy);
        xx = 110;
        yy = 21;
        bArrayLeft.setPosition(xx, yy);
        xx = 1260;
        yy = 21;
        gbArrayRight.setPosition(xx, yy);
        xx = 1090;
        yy = 132;
        imPageRightGlow.setPosition(xx, yy);
        xx = 198;
        yy = 132 + imPageLeftGlow.getHeight();
        imPageLeftGlow.setPosition(xx, yy);
        xx = 0;
        yy = 0;
        bClose.setPosition(xx, stage.getHeight() - bClose.getHeight() - yy);
        xx = 145;
        yy = -stage.getHeight() / 2 + 55;
        panelTable.setX(xx);
        panelTable.setY(yy);
        xx = 1145;
        yy = 580;
        yy += -5;
        bmFire.setPosition(xx, yy);
        xx = 1146;
        yy = 480;
        yy += -5;
        bmShadow.setPosition(xx, yy);
        xx = 1138;
        yy = 380;
        yy += -5;
        bmEnergy.setPosition(xx, yy);
        xx = 1148;
        yy = 280;
        yy += -5;
        bmNature.setPosition(xx, yy);
        xx = 1140;
        yy = 180;
        yy += -5;
        bmWater.setPosition(xx, yy);

        /* Добавляем компоненты на сцену*/
        stage.addActor(imBook);
        stage.addActor(bmFire);
        stage.addActor(bmShadow);
        stage.addActor(bmEnergy);
        stage.addActor(bmNature);
        stage.addActor(bmWater);
        stage.addActor(bFilter);
        stage.addActor(imPageRightGlow);
        stage.addActor(imPageLeftGlow);
        stage.addActor(gbPageLeft);
        stage.addActor(bPageRight);
        stage.addActor(itemGroup);
        stage.addActor(bClose);

        // Dialog
        stage.addActor(cardDialog);

        stage.addActor(imPanel);
        stage.addActor(gbArrayRight);
        stage.addActor(bArrayLeft);
        stage.addActor(panelTable);
        stage.addActor(bCase);
        stage.addActor(imFrameDigital);
        stage.addActor(cSpellsCount);
        stage.addActor(udSpellsSel);

        // Update UI components
        currentFilter = SpellHelper.SchoolOfMagic.somNone;
        filterAvailableSpells = false;
        bookPage = 0;
        arrayPage = 0;
        bFilter.setChecked(false);
        bmEnergy.setChecked(false);
        bmFire.setChecked(false);
        bmNature.setChecked(false);
        bmShadow.setChecked(false);
        bmWater.setChecked(false);
        bArrayRight.setChecked(panelItemList.size() > (arrayPage + 1) * 10);
        bArrayLeft.setChecked(arrayPage > 0);

        // The gesture detector gets events before the stage, so a fast horizontal fling turns the
        // page and is not passed on.
        inputMultiplexer = new InputMultiplexer(gestureDetector, stage);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    /**
     * A lit arrow pulses forever, fading out and back in over one second each way; an unlit one
     * fades out over 0.5 s and stays hidden. clearActions keeps pulses from stacking on repeat
     * calls.
     */
    private void setArrowsGlowing(boolean leftArrow, boolean enable) {
        if (leftArrow) {
            imPageLeftGlow.clearActions();
            if (enable)
                imPageLeftGlow.addAction(Actions.forever(Actions.sequence(
                        Actions.fadeOut(1f), Actions.fadeIn(1f)
                )));
            else
                imPageLeftGlow.addAction(Actions.fadeOut(0.5f));
        } else {
            imPageRightGlow.clearActions();
            if (enable)
                imPageRightGlow.addAction(Actions.forever(Actions.sequence(
                        Actions.fadeOut(1f), Actions.fadeIn(1f)
                )));
            else
                imPageRightGlow.addAction(Actions.fadeOut(0.5f));
        }
    }

    private void submit() {
        // With 3 selected the dialog reports 2 missing; the selection itself is left untouched.
        if (selectedSpellsCount < MIN_SEL_SPELL_COUNT) {
            udSpellsSel.setDesk("До минимального набора не хватает " + Integer.toString(MIN_SEL_SPELL_COUNT - selectedSpellsCount) + " заклинаний. Установить базовый набор заклинаний ?");
            udSpellsSel.showDialog();
            listener.onSound(GameRes.SoundType.seDialog);
        } else {
            // Input stays off from here until the next show() installs a processor again.
            Gdx.input.setInputProcessor(null);
            // Play Animation
            listener.onSound(GameRes.SoundType.seEvilEyeBoom);
            for (int i = 0; i < panelItemList.size(); i++) {
                PanelItemAct piAct = panelItemList.get(i);
                // Spreads the starts over 0.2 s: with 4 cells the delays are 0, 0.05, 0.1 and 0.15
                // s. Each cell slides to x -150 and fades over 0.6 s, so all have finished before
                // onSubmit fires at 0.8 s.
                float delay = 0.2f * (i / (float) panelItemList.size());
                piAct.addAction(Actions.parallel(
                        Actions.sequence(
                                Actions.delay(delay),
                                Actions.moveTo(-150, piAct.getY(), 0.6f, Interpolation.fade)
                        )));
                piAct.addAction(Actions.parallel(
                        Actions.sequence(
                                Actions.delay(delay),
                                Actions.fadeOut(0.6f)
                        )));
            }
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    listener.onSubmit();
                }
            }, 0.8f);
        }
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Stage.act() with no argument takes the frame's delta time, capped at 1/30 s, before
        // drawing.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing false keeps the camera where the Stage constructor centred it.
        stage.getViewport().update(width, height, false);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Stops input reaching this screen while it is hidden.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void dispose() {
        stage.dispose();
        // Frees the dialog's backdrop texture, which the stage does not own.
        cardDialog.pixmapTexture.dispose();
    }

    /**
     * onSubmit fires after the closing animation of a selection of at least 5 copies; onSound
     * receives every sound cue the screen plays.
     */
    public interface IListener {
        void onSubmit();

        void onSound(GameRes.SoundType soundType);
    }
}
