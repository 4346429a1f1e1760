/*
 * Turns a ScrollPane into a horizontal pager: pages are cells in one row of an inner Table.
 * setPage jumps to a page by adding up the widths of the pages before it plus the spacing. act()
 * watches for pan, drag or fling gestures, and once they all stop it snaps the view to the nearest
 * page and reports the page index. selPage is shared by setPage, the snapping code and prev/next,
 * so all of them agree on the current page.
 */
package Other;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class PagedScrollPane extends ScrollPane {
    private Table content;
    /**
     * Index of the current page. It starts at 0 and is updated by setPage, by snapping and by
     * prev/next.
     */
    private int selPage;
    /**
     * Set while any gesture is in progress and cleared on the first act() after all of them stop,
     * so snapping runs once per gesture.
     */
    private boolean wasPanDragFling = false;
    private float pageSpacing = 50;
    private IListener iListener = null;

    public PagedScrollPane() {
        // Every constructor passes a null widget to the superclass and then lets init() install
        // the content table.
        super(null);
        init();
    }

    public PagedScrollPane(Actor widget, ScrollPaneStyle style) {
        super(null, style);
        init();
    }

    public PagedScrollPane(Skin skin) {
        super(null, skin);
        init();
    }

    public PagedScrollPane(Skin skin, String styleName) {
        super(null, skin, styleName);
        init();
    }

    public int count(){return content.getChildren().size;}

    public void setiListener(IListener iListener) {this.iListener = iListener;}

    private void init()
    {
        content = new Table();
        // The 25 units of side padding are half of the default spacing of 50, the same split that
        // setPageSpacing applies.
        content.padLeft(25).padRight(25);
        content.defaults().space(50);
        setWidget(content);
    }

    public void addPages(Actor... pages)
    {
        for (Actor page : pages) {
            addPage(page);
        }
    }

    public void addPage(Actor page) {
        content.add(page);
    }

    /** Sets the spacing between pages. */
    public void setPageSpacing (float pageSpacing) {
        // Cells that already exist keep the spacing they got when added, so each one is updated
        // and the table is invalidated to lay out again.
        this.pageSpacing = pageSpacing;
        if (content != null) {
            content.padLeft(pageSpacing / 2).padRight(pageSpacing / 2);
            content.defaults().space(pageSpacing);
            for (Cell c : content.getCells())
            {
                c.space(pageSpacing);
            }
            content.invalidate();
        }
    }


    public void setPage(int page)
    {
        // Out-of-range requests are ignored. With no pages, count()-1 is -1, so every page number
        // is rejected.
        if (page<0 || page>count()-1)
        {return;}

        selPage = page;
        Array<Actor> pages = content.getChildren();
        float scrX = 0.0f;
        // Example: with pages 600 wide and spacing 50, page 2 gives 0+50+600 = 650, then
        // 650+50+600 = 1300.
        for (int i=0; i<page; i++)
        {
            scrX = pageSpacing + scrX + pages.get(i).getWidth();
        }
        setScrollX(scrX);
        // The listener is told even when the page did not change.
        if (iListener!=null) {iListener.onChange(selPage);}
    }

    /** Snaps to the nearest page once panning, dragging or flinging has stopped. **/
    @Override
    public void act (float delta)
    {
        // super.act runs first so the gesture flags reflect this frame.
        super.act(delta);

        if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
            wasPanDragFling = false;
            scrollToPage();
            if (iListener!=null) {iListener.onChange(selPage);}
        } else if (isPanning() || isDragging() || isFlinging()) {
            wasPanDragFling = true;
        }
    }


    private void scrollToPage()
    {
        float width = getWidth();
        float scrollX = getScrollX();
        float maxX = getMaxX();
        float pageX, pageWidth;
        Array<Actor> pages = content.getChildren();
        // At either end the scroll position is left unchanged. Only selPage is set to the first or
        // last page, and the gesture branch in act still notifies the listener.
        if (scrollX <= 0 || scrollX >= maxX) {
            if (scrollX <= 0) {selPage = 0;}
            if (scrollX >= maxX) {selPage = pages.size - 1;}
            return;
        }

        pageWidth = 0;
        pageX = 0;
        if (pages.size > 0) {
            // Picks the first page whose midpoint lies to the right of scrollX. If none does,
            // pageX and pageWidth keep the values of the last page.
            for (Actor a : pages) {
                pageX = a.getX();
                pageWidth = a.getWidth();
                if (scrollX < (pageX + pageWidth * 0.5))
                {
                    break;
                }
            }
            // Centres the chosen page in the view. Example: view 700, page 600 wide at x 675,
            // giving 675 - 50 = 625, which is then clamped into 0..maxX.
            float scrX = MathUtils.clamp(pageX - (width - pageWidth) / 2, 0, maxX);
            setScrollX(scrX);
            // Derives the index from the position, which assumes all pages are equally wide and one
            // spacing apart; the result is clamped into range.
            selPage = Math.round((scrX-pageSpacing)/(pageWidth+pageSpacing));
            if (selPage < 0) {
                selPage = 0;
            }
            if (selPage > pages.size - 1) {
                selPage = pages.size - 1;
            }
        }
    }

    public void prev()
    {
        // At page 0 nothing happens. Otherwise setPage scrolls and notifies the listener.
        if (selPage > 0) {selPage--;setPage(selPage);}
    }

    public void next()
    {
        // At the last page nothing happens. Otherwise setPage scrolls and notifies the listener.
        if (selPage < content.getChildren().size - 1) {selPage++;setPage(selPage);}
    }

    public interface IListener
    {
        void onChange(int page);
    }
}
