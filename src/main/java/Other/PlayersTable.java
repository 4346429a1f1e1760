/*
 * Holds a vertically scrolling grid of PlayerItem cells with a fixed number of columns. cellIndex
 * counts the cells in the current row so that addPlayer starts a new row when the row is full. A
 * placeholder label shows while the grid is empty, and a change on any item is passed to
 * IChange.onSel.
 */
package Other;

import Resources.GameRes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

public class PlayersTable extends Table {

    public interface IChange {
        void onSel(PlayerItem item);
    }

    private ScrollPane scrollPane;
    private Table items;
    private int cols;
    private int cellIndex;
    private final Label lEmpty;
    private IChange iChange;

    public void setiChange(IChange iChange) {
        this.iChange = iChange;
    }

    public PlayersTable(GameRes gameRes, float width, float height, int cols) {
        super();
        this.cols = cols;

        lEmpty = new Label("Не с кем играть ?\nПригласи своих друзей !", gameRes.getSkin(), "title");
        lEmpty.setColor(Color.GRAY);
        lEmpty.setAlignment(Align.center);
        // Placed as a free actor over the table rather than in a cell: centred horizontally and
        // 100 units below the vertical centre (y grows upward).
        lEmpty.setPosition((width - lEmpty.getWidth())/2, height/2 -100);
        addActor(lEmpty);
        lEmpty.setVisible(false);

        items = new Table();
        // Each cell gets width/cols by height/4; for example, 1280x720 with 3 columns gives about
        // 426.7 by 180.
        items.defaults().size(width / cols, height / 4);

        scrollPane = new ScrollPane(items);
        // Horizontal scrolling is off and vertical scrolling stays on.
        scrollPane.setScrollingDisabled(true, false);

        setBackground(new NinePatchDrawable(new NinePatch(gameRes.getTex("players/bottom_panel.png"), 12, 12, 5, 12)));
        add(scrollPane);
        left().top();
        // Starts empty, so the placeholder is visible until the first addPlayer.
        itemsClear();
    }

    public void itemsClear(){
        items.clear();
        cellIndex = 0;
        lEmpty.setVisible(true);
    }

    public void addPlayer(PlayerItem item) {
        item.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The cast relies on the event's actor being the item itself.
                if(iChange!=null) iChange.onSel((PlayerItem)actor);
            }
        });
        // The row break happens before the add: with 3 columns the 4th item resets cellIndex to 0,
        // starts a new row, and leaves the count at 1.
        if (cellIndex >= cols) {
            items.row();
            cellIndex = 0;
        }
        items.add(item);
        cellIndex++;
        lEmpty.setVisible(false);

    }
}
