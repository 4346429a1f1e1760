/*
 * A character picker. A paged horizontal scroll holds one image per personage type, skipping the
 * first enum value, with previous and next arrow buttons on either side in a one-row table. Page
 * index and enum ordinal differ by one both ways: setCharType scrolls to ordinal minus one, and a
 * page change maps page plus one back to the enum. The page-change handler also stores that value
 * and notifies the IListener. getCharType returns the last stored type, which is null until a
 * selection is made.
 */
package Other;

import Common.UserPersonage.Personage;

import Resources.GameRes;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class CharSelWidget extends WidgetGroup {
    private static final int IMAGE_HEIGHT = 200;
    private static final int IMAGE_WIDTH = 200;
    private final GameRes gameRes;
    private final Skin skin;
    private final Button.ButtonStyle styleBtnRight;
    private final Button.ButtonStyle styleBtnLeft;
    private final PagedScrollPane scroll;
    private final Button bPrev;
    private final Button bNext;
    private final Table table;

    public void setiListener(IListener iListener) {
        this.iListener = iListener;
    }

    private IListener iListener = null;

    @Override
    public float getMinHeight() {
        // Only the picture height is reported as the minimum, so a layout reserves room for the
        // image row.
        return IMAGE_HEIGHT;
    }

    private Actor getChar(Personage.PersTypeEnum charType) {
        Texture tex = gameRes.getPersTex(charType);
        Image img = new Image(tex);
        // The image is sized to the texture's pixel dimensions.
        img.setSize(tex.getWidth(), tex.getHeight());
        return img;
    }

    private Personage.PersTypeEnum selCharType = null;

    public Personage.PersTypeEnum getCharType() {
        return selCharType;
    }

    public void setCharType(Personage.PersTypeEnum charType) {
        this.selCharType = charType;
        // Pages start at the second enum value, so the value with ordinal 3 maps to page 2; a null
        // argument throws NullPointerException on ordinal().
        scroll.setPage(charType.ordinal() - 1);
    }

    public CharSelWidget(GameRes gameRes) {
        this.gameRes = gameRes;
        skin = gameRes.getSkin();

        Image imgLeft = new Image(gameRes.getTex("profile/arrow_left.png"));
        Image imgRight = new Image(gameRes.getTex("profile/arrow_right.png"));

        styleBtnLeft = new Button.ButtonStyle();
        // Up and down share one drawable, so a press shows only through the pressed offset.
        styleBtnLeft.up = imgLeft.getDrawable();
        styleBtnLeft.down = imgLeft.getDrawable();
        // When pressed, each arrow's content shifts one unit toward the scroll in the middle and
        // one unit down; the right arrow uses the mirrored X offset.
        styleBtnLeft.pressedOffsetX = 1f;
        styleBtnLeft.pressedOffsetY = -1f;

        styleBtnRight = new Button.ButtonStyle();
        styleBtnRight.up = imgRight.getDrawable();
        styleBtnRight.down = imgRight.getDrawable();
        styleBtnRight.pressedOffsetX = -1f;
        styleBtnRight.pressedOffsetY = -1f;

        bPrev = new Button(styleBtnLeft);
        // These listeners use scroll, which is assigned further down; that works because clicks
        // arrive only after the constructor has finished.
        bPrev.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                scroll.prev();
            }
        });
        bNext = new Button(styleBtnRight);
        bNext.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                scroll.next();
            }
        });

        scroll = new PagedScrollPane();
        scroll.setFlingTime(0.1f);
        scroll.setPageSpacing(50);
        // Starting at index 1 skips the first enum value, so page i-1 shows values()[i].
        for (int i = 1; i < Personage.PersTypeEnum.values().length; i++) { //без none
            scroll.addPage(getChar(Personage.PersTypeEnum.values()[i]));
        }
        scroll.setiListener(new PagedScrollPane.IListener() {
            @Override
            public void onChange(int page) {
                // Example: page 0 selects values()[1], page 2 selects values()[3].
                selCharType = Personage.PersTypeEnum.values()[page + 1]; //без none
                if (iListener != null)
                    iListener.onSelect(selCharType);
            }
        });

        table = new Table(skin);
        // The table fills this group, so the three cells are laid out inside the widget's bounds.
        table.setFillParent(true);
        table.add(bPrev).width(57).height(58);
        // The scroll cell is 250 wide, and its height equals IMAGE_HEIGHT, the value getMinHeight
        // reports.
        table.add(scroll).width(250).height(IMAGE_HEIGHT);
        table.add(bNext).width(57).height(58);
        addActor(table);
    }

    public interface IListener {
        void onSelect(Personage.PersTypeEnum charType);
    }
}
