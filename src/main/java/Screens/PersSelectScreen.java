/*
 * Shows character profiles as horizontally scrolling pages on a fixed 1280x720 stage, with arrow
 * buttons and back-key handling, and reports back, info and select actions through IListener.
 * setPers builds one PageActor per profile and hands each to PagedPersScrollPane, which tracks the
 * selected index and the single active page. After each drag or fling, the pane snaps to a page.
 * Every frame it scales and fades pages by their distance from a smoothed scroll position. Only
 * the active page's select and info controls react to input, and an id given to setPersId before
 * show is scrolled to again by show and then cleared.
 */
package Screens;

import Common.UserPersonage.PersProfile;
import Common.UserPersonage.Personage;

import Resources.GameRes;

import UI.MWScrollPane;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;
import java.util.List;

public class PersSelectScreen implements INamedScreen {
    /**
     * Id recorded by selPage; show() selects it once more and then resets it to null.
     */
    private String selPersId = null;

    /**
     * Linear search by id over pageActorList, whose positions match the pages' index fields;
     * returns -1 when no page matches, including for a null id.
     */
    public int getPageIndex(String persId) {
        for(int i = 0; i < pageActorList.size(); i++) {
            if (pageActorList.get(i).getPersId().equals(persId))
                return i;
        }
        return -1;
    }

    /**
     * Records the id and calls setPage for every matching page, so with duplicate ids the last
     * match wins. With no match, only the id is recorded and the scroll position stays as it is.
     */
    private void selPage(String persId) {
        selPersId = persId;
        for(PageActor page: pageActorList) {
            if(page.getPersId().equals(persId)) {
                scroller.setPage(page.index);
            }
        }
    }
    public void setPersId(String persId) {
        selPage(persId);
    }

    /**
     * onBack comes from the BACK key, onInfo from clicks on the active page's portrait, header or
     * info button, and onSelect from its select button. These calls are made without a null check,
     * so setListener must run before input arrives.
     */
    public static interface IListener {
        void onBack();
        void onInfo(String persId);
        void onSelect(String persId);
    }

    private GameRes gameRes;
    private Stage stage;
    private final Skin skin;
    private PagedPersScrollPane scroller;
    private Table table;
    private Image imBg;
    private ImageButton ibLeft;
    private ImageButton ibRight;
    private Group gRight;
    private IListener listener = null;
    /**
     * Kept so hide() removes the same instance that show() added.
     */
    private InputListener backListener;



    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public PersSelectScreen(GameRes gameRes) {
        this.gameRes = gameRes;

        // World size is fixed at 1280x720, so the stage width and height used below are always
        // those values.
        stage = new Stage(new FitViewport(1280, 720));

        this.skin = gameRes.getSkin();

        scroller = new PagedPersScrollPane();
        // Arguments are (x, y): horizontal scrolling stays on and vertical scrolling is disabled.
        scroller.setScrollingDisabled(false, true);
        scroller.setFlingTime(0.5f);
        scroller.setPosition(stage.getWidth() / 2, 0);

        table = new Table();
        table.setFillParent(true);
        // The scroller's cell is 150 units narrower than the stage, which leaves room for the
        // arrow buttons at the sides.
        table.add(scroller).width(stage.getWidth() - 150).fill().expand();
        table.setPosition(0, 0);

        imBg = new Image(gameRes.getTAR("pers_select.txt", "bg_very_low_quality"));
        imBg.setScale(2.0f);

        // ImageButton(up, down, checked): the arrow is lit when checked. The checked state shows
        // whether more pages lie in that direction.
        ibLeft = new ImageButton(new Image(gameRes.getTAR("pers_select.txt", "arrow_off")).getDrawable(), null,
                new Image(gameRes.getTAR("pers_select.txt", "arrow_on")).getDrawable());
        ibLeft.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                prevPage();
            }
        });
        ibLeft.setPosition(5, (stage.getHeight() - ibLeft.getHeight()) / 2);
        ibRight = new ImageButton(new Image(gameRes.getTAR("pers_select.txt", "arrow_off")).getDrawable(), null,
                new Image(gameRes.getTAR("pers_select.txt", "arrow_on")).getDrawable());
        ibRight.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                nextPage();
            }
        });
        // Starts lit because the pane starts at page 0; the left arrow starts unlit.
        ibRight.setChecked(true);
        // the right arrow is the left one mirrored horizontally
        gRight = new Group();
        gRight.addActor(ibRight);
        // With scaleX -1, the group draws leftward from x = width - 5, which mirrors ibLeft's
        // 5-unit margin. ibLeft's height is used because both arrows come from the same region.
        gRight.setPosition(stage.getWidth() - 5, (stage.getHeight() - ibLeft.getHeight()) / 2);
        gRight.setScaleX(-1);

        // The order of adds is the draw order: background, then pages, then the arrows on top.
        stage.clear();
        stage.addActor(imBg);
        stage.addActor(table);
        stage.addActor(gRight);
        stage.addActor(ibLeft);
    }

    private List<PageActor> pageActorList = new ArrayList<>();

    /**
     * Rebuilds the list and the pane together, so each page's index equals its list position. The
     * pane's clear() resets the selection to 0, and the first page added becomes active.
     */
    public void setPers(List<PersProfile> persList) {
        pageActorList.clear();
        scroller.clear();
        for(PersProfile pers: persList) {
            PageActor page = new PageActor(pers.persId, pers.persType, pers.persName);
            pageActorList.add(page);
            scroller.addPage(page);
        }
    }

    @Override
    public String getName() {
        return "PersSelect";
    }

    @Override
    public Stage getStage() {
        return stage;
    }

    @Override
    public void show() {
        // Catching the back key keeps the BACK press inside the stage instead of passing it to the
        // system.
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);
        // A new listener is added on each show and removed in hide, so listeners don't pile up.
        // keyUp returns true for every key, consuming all key-up events that reach this listener.
        stage.addListener(backListener = new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK)
                    listener.onBack();
                return true;
            }
        });
        // The pending selection is applied once the pages exist and input is set up, and then it
        // is dropped so a later show starts where the user left off.
        if(selPersId != null) {
            selPage(selPersId);
            selPersId = null;
        }
    }

    /**
     * Moves one page back, then lights each arrow only if pages remain that way. For example, with
     * 3 pages at index 2, the left arrow is lit and the right one is not.
     */
    private void prevPage() {
        scroller.prev();
        ibLeft.setChecked(scroller.selPage > 0);
        ibRight.setChecked(scroller.selPage < pageActorList.size() - 1);
    }

    private void nextPage() {
        scroller.next();
        ibLeft.setChecked(scroller.selPage > 0);
        ibRight.setChecked(scroller.selPage < pageActorList.size() - 1);
    }

    @Override
    public void render(float delta) {
        // Clears to black each frame; stage.act() with no argument takes the frame delta itself.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // false keeps the camera where it is rather than centring it on the world.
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
        // Detaching input stops this stage from receiving events while another screen is shown.
        Gdx.input.setInputProcessor(null);
        stage.removeListener(backListener);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    /**
     * Lays the pages out in a single-row table and maps horizontal scroll offsets to page indices.
     */
    class PagedPersScrollPane extends MWScrollPane {
        private Table content;

        /**
         * Index of the current page, kept within 0 to count() - 1 by setPage, prev, next and
         * scrollToPage.
         */
        private int selPage;
        private float sxNew;
        private float sxOld;
        /**
         * Set while a pan, drag or fling is in progress; the first frame after the gesture ends,
         * act snaps to a page.
         */
        private boolean wasPanDragFling = false;
        private IListener iListener = null;
        /**
         * Gap between cells; setPage and scrollToPage also add it into scroll offsets.
         */
        private float pageSpacing = 10;
        /**
         * Smoothed scroll x that drives page scale and fade; it eases toward the real scroll
         * between gestures.
         */
        private float sx;
        private PageActor selectedActor;

        public PagedPersScrollPane() {
            // The pane is created without a widget; init() then installs the content table.
            super(null);
            init();
            sx = getScrollX();
            selectedActor = null;
        }

        public int count() {
            return content.getChildren().size;
        }

        public void setiListener(IListener iListener) {
            this.iListener = iListener;
        }

        private void init() {
            content = new Table();
            // The 380-unit padding on each side gives scroll room around the first and last pages.
            content.padLeft(380f).padRight(380f);
            content.defaults().space(pageSpacing);
            setWidget(content);
        }

        /**
         * Overrides the pane's clear so the content table stays as the widget and only the pages
         * are removed, along with the selection state.
         */
        @Override
        public void clear() {
            content.clear();
            wasPanDragFling = false;
            selPage = 0;
            sx = getScrollX();
            selectedActor = null;
        }

        public Cell addPage(final PageActor page) {
            // Only the first page added while nothing is selected becomes active. clear() resets
            // selectedActor, so after a reload the new first page is the active one.
            if(selectedActor == null) {
                selectedActor = page;
                selectedActor.setActive(true);
            }
            // Index is read before the add, so pages get 0, 1, 2 and so on, in child order.
            page.index = count();
            // A click on an inactive page scrolls to it; the active page's own listeners handle
            // clicks on it.
            page.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    if(!page.active)
                        setPage(page.index);
                }
            });
            return content.add(page);
        }

        /**
         * Replaces the padding with half the spacing, updates every existing cell, and invalidates
         * the table so the layout is recomputed.
         */
        public void setPageSpacing(float pageSpacing) {
            this.pageSpacing = pageSpacing;
            if (content != null) {
                content.padLeft(pageSpacing / 2).padRight(pageSpacing / 2);
                content.defaults().space(pageSpacing);
                for (Cell cell : content.getCells())
                    cell.space(pageSpacing);
                content.invalidate();
            }
        }

        public void setPage(int page) {
            // Out-of-range values are ignored; on an empty pane, every value is out of range.
            if(page < 0 || page > count() - 1)
                return;

            Array<Actor> pages = content.getChildren();
            if(page < pages.size) {
                selectedActor.setActive(false);
                // selectedActor is never null here, because any page that exists was activated by
                // addPage.
                selectedActor = (PageActor) pages.get(page);
                selectedActor.setActive(true);
            }
            selPage = page;

            // The target offset is the sum of the widths plus spacing of the earlier pages. For
            // example, with two 400-wide pages before it and spacing 10, the offset is 820.
            float scrX = 0;
            for(int i = 0; i < page; i++)
                scrX += pageSpacing + pages.get(i).getWidth();

            setScrollX(scrX);
            ibLeft.setChecked(selPage > 0);
            ibRight.setChecked(selPage < pages.size - 1);
        }

        /**
         * Needs at least one added page, since selectedActor is null until then.
         */
        public Personage.PersTypeEnum getSelectedPagePersType() {
            return selectedActor.getPersType();
        }

        @Override
        public void act(final float delta) {
            super.act(delta);

            final Array<Actor> pages = content.getChildren();

            // The gesture has just ended: snap to a page and refresh the arrows.
            if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
                wasPanDragFling = false;
                scrollToPage();
                ibLeft.setChecked(selPage > 0);
                ibRight.setChecked(selPage < pages.size - 1);
                // Moves sx 20% of the remaining distance each frame. For example, with sx 0 and
                // scroll 100, sx becomes 20, then 36.
                sx += (getScrollX() - sx) * 0.2f;
            } else {
                sx += (getScrollX() - sx) * 0.2f;
                // During a gesture, sx follows the scroll exactly, so scaling keeps pace with the
                // finger.
                if (isPanning() || isDragging() || isFlinging()) {
                    wasPanDragFling = true;
                    sx = getScrollX();
                }
            }

            // pages shrink and fade out the farther they are from the centre
            for (Actor child: pages) {
                PageActor page = (PageActor) child;
                page.setOrigin(Align.center);
                float ax = page.getX() - sx;
                // With the stage 1280 wide, s = (640 - |388 - ax| / 4) / 640. At ax 388, s is 1;
                // at ax 788, s is about 0.84.
                float s = (PersSelectScreen.this.stage.getWidth() / 2 - Math.abs((PersSelectScreen.this.stage.getWidth() / 2 - 252f - ax) / 4)) / (PersSelectScreen.this.stage.getWidth() / 2);
                // alpha = (320 - |388 - ax|) / 320: it is 1 at ax 388 and 0 at 320 units away, and
                // below 0 farther out.
                float alpha = (PersSelectScreen.this.stage.getWidth() / 4 - Math.abs(PersSelectScreen.this.stage.getWidth() / 2 - 252f - ax)) / (PersSelectScreen.this.stage.getWidth() / 4);
                page.setScale(s);
                page.setAlpha(alpha);
            }

        }

        /**
         * Snaps to a page after a gesture. At or past either end of the range, it picks the first
         * or last page; otherwise it picks the page nearest the scroll by midpoint.
         */
        private void scrollToPage() {
            float scrollX = getScrollX();
            float maxX = getMaxX();
            Array<Actor> pages = content.getChildren();

            if (scrollX <= 0 || scrollX >= maxX) {
                if (scrollX <= 0)
                    selPage = 0;
                if (scrollX >= maxX)
                    selPage = pages.size - 1;
            } else {
                float pageX = 0, pageWidth = 0;
                Actor actor = null;
                // With no pages, the search is skipped and selPage stays as it is.
                if (pages.size > 0) {
                    for (int i = 0, nn = pages.size; i < nn; i++) {
                        actor = pages.get(i);
                        pageX = actor.getX() - content.getPadLeft();
                        pageWidth = actor.getWidth();
                        // Picks the first page whose offset plus half its width lies right of the
                        // current scroll, or the last page if none does.
                        if (scrollX < pageX + pageWidth * 0.5f) {
                            break;
                        }
                    }

                    float scrX = MathUtils.clamp(pageX, 0, maxX);
                    // Lands on the same offset as setPage: the page's x less the content's left
                    // padding, which is the widths and spacing of the pages before it.
                    setScrollX(scrX);

                    // Estimates the index as if all pages had the last measured width, then clamps
                    // it. For example, with 400-wide pages, scrX 820 and spacing 10, round(820 /
                    // 410) gives 2.
                    selPage = Math.round(scrX / (pageWidth + pageSpacing));
                    if (selPage < 0)
                        selPage = 0;
                    if (selPage > pages.size - 1)
                        selPage = pages.size - 1;
                }
            }

            // Moves the active flag to the chosen page, so only that page's controls respond.
            selectedActor.setActive(false);
            selectedActor = (PageActor) pages.get(selPage);
            selectedActor.setActive(true);
        }

        /**
         * Stays put at the first page; otherwise setPage moves the scroll, selection and arrows
         * together.
         */
        public void prev() {
            if (selPage > 0) {
                --selPage;
                setPage(selPage);
            }
        }

        /**
         * Stays put at the last page; otherwise steps forward through setPage.
         */
        public void next() {
            if(selPage < (content.getChildren().size - 1)) {
                ++selPage;
                setPage(selPage);
            }
        }
    }

    /**
     * One profile page: portrait, frame, header, name, info button and select button, sized to the
     * portrait region.
     */
    class PageActor extends Group {
        public int index;
        public boolean active = false;
        private final String persId;
        private final Personage.PersTypeEnum persType;
        private Image imPers;
        private Image imName;
        private NinePatchDrawable npdFrame;
        private Image imFrame;
        private Image imButtonBg;
        private TextureAtlas.AtlasRegion arHeader;
        private Image imHeader;
        private ImageButton ibInfo;
        private TextButton tbSelect;
        private Label lName;
        private Container cName;

        public PageActor(String persId, Personage.PersTypeEnum persType, String name) {
            super();

            this.persId = persId;
            this.persType = persType;

            // Shared by the portrait, header and info button; it sends onInfo only while this page
            // is active.
            ClickListener clickListener = new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    if(active) {
                        listener.onInfo(persId);
                    }
                }
            };

            imPers = new Image(gameRes.getPersSelectTAR(persType));
            imPers.addListener(clickListener);

            // The group takes the portrait's size; the other children are placed relative to it.
            setWidth(imPers.getWidth());
            setHeight(imPers.getHeight());

            // A nine-patch with 25-unit borders, stretched to 400x650 and offset by -10 so it
            // surrounds the portrait. It is untouchable, so clicks pass through to the portrait.
            npdFrame = new NinePatchDrawable(new NinePatch(gameRes.getTAR("pers_select.txt", "frame"), 25, 25, 25, 25));
            imFrame = new Image(npdFrame);
            imFrame.setTouchable(Touchable.disabled);
            imFrame.setWidth(400);
            imFrame.setHeight(650);
            imFrame.setPosition(-10, -10);

            imButtonBg = new Image(gameRes.getTAR("pers_select.txt", "button_bg"));
            imButtonBg.setScale(1f);
            imButtonBg.setPosition((getWidth() - imButtonBg.getWidth()) / 2, -15);

            arHeader = gameRes.getTAR("pers_select.txt", "heroes_header_center");
            imHeader = new Image(arHeader);
            imHeader.setScale(2.0f);
            // Uses the scaled height to top-align the header, because setScale does not change
            // getHeight.
            imHeader.setPosition(0, getHeight() - imHeader.getHeight() * imHeader.getScaleY());
            imHeader.addListener(clickListener);

            ibInfo = new ImageButton(new Image(gameRes.getTAR("pers_select.txt", "icon_info")).getDrawable());
            ibInfo.setPosition(getWidth() - ibInfo.getWidth() - 16, getHeight() - ibInfo.getHeight() - 12);
            ibInfo.addListener(clickListener);

            TextButton.TextButtonStyle tbs = new TextButton.TextButtonStyle();
            tbs.font = gameRes.getFont("pers-name-font");
            tbs.up = new Image(gameRes.getTAR("pers_select.txt", "button_on")).getDrawable();
            tbs.down = new Image(gameRes.getTAR("pers_select.txt", "button_off")).getDrawable();
            tbSelect = new TextButton("ВЫБРАТЬ", tbs);
            tbSelect.setPosition((getWidth() - tbSelect.getWidth()) / 2, -5);
            tbSelect.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if(active) {
                        listener.onSelect(persId);
                    }
                }
            });

            lName = new Label(name, skin, "pers-profile-name");
            lName.setTouchable(Touchable.disabled);
            lName.setAlignment(Align.center);
            lName.setFillParent(true);
            lName.setWrap(true);
            cName = new Container(lName);
            cName.setTransform(true);
            cName.setSize((int) PageActor.this.getWidth() - 10, 80);
            cName.setPosition(PageActor.this.getWidth() / 2 - cName.getWidth(), PageActor.this.getHeight() - cName.getHeight() - 14);

            // Children draw and receive hits in add order, so ibInfo, added last, sits on top.
            addActor(imPers);
            addActor(imHeader);
            addActor(imFrame);
            addActor(imButtonBg);
            addActor(tbSelect);
            addActor(cName);
            addActor(ibInfo);

            // Pages start inactive; addPage or setPage activates one.
            setActive(false);
        }

        public String getPersId() {
            return persId;
        }

        public Personage.PersTypeEnum getPersType() {
            return persType;
        }

        /**
         * Only the select and info buttons change touchability; the portrait and header listeners
         * check active themselves.
         */
        public void setActive(boolean active) {
            this.active = active;
            tbSelect.setTouchable(active? Touchable.enabled : Touchable.disabled);
            ibInfo.setTouchable(active? Touchable.enabled : Touchable.disabled);
        }

        /**
         * Tints only the info button, button background, select button, name and header. The
         * portrait and frame stay opaque and only shrink with scale.
         */
        public void setAlpha(float alpha) {
            Color color = new Color(1.0f, 1.0f, 1.0f, alpha);
            ibInfo.setColor(color);
            imButtonBg.setColor(color);
            tbSelect.setColor(color);
            lName.setColor(color);
            imHeader.setColor(color);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
        }
    }
}
