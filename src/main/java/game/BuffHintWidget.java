/*
 * Shows a fixed 550 by 200 hint panel for a buff. A semi-transparent black fill sits under a table
 * framed by a nine-patch, which holds a centred title, a divider and a left-aligned wrapped
 * description. setContent fills both labels from the buff type, and the panel size never changes
 * with the text.
 */
package game;

import Common.Spells.Buff;
import Common.Spells.SpellLogic;

import Resources.GameRes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

public class BuffHintWidget extends Group
{
    private final Drawable frame;
    private final Image bkg;
    private final Label lTitle;
    private final Image iDiv;
    private final Label lDesc;
    private final Table table;

    private final static int width = 550;
    private final static int height = 200;

    public BuffHintWidget(GameRes gameRes)
    {
        // The 20-pixel insets keep the frame's corners unstretched while its edges and centre
        // stretch to the panel.
        frame = new NinePatchDrawable(new NinePatch(gameRes.getTAR("utils.txt", "thick_frame"), 20, 20, 20, 20));

        // Black at 80% alpha darkens whatever lies behind the hint.
        bkg = new Image(new Sprite(gameRes.getFillTex(Color.rgba8888(0.0f, 0.0f, 0.0f, 0.8f))));
        bkg.setSize(width, height);

        lTitle = new Label("", gameRes.getSkin(), "buff-hint-title");
        lTitle.setAlignment(Align.center);

        iDiv = new Image(gameRes.getTAR("utils.txt", "buff_hint_div"));

        lDesc = new Label("", gameRes.getSkin(), "buff-hint-desc");
        lDesc.setAlignment(Align.left);
        lDesc.setWrap(true);

        table = new Table();
        // The table takes the group's size, which is set at the end of the constructor.
        table.setFillParent(true);
        table.setBackground(frame);
        table.defaults().pad(5).center();
        table.add(lTitle).row();
        table.add(iDiv).row();
        // The description takes the space left below the divider and wraps to that width.
        table.add(lDesc).expand().left().fill();

        addActor(bkg);
        addActor(table);

        setSize(width, height);
    }

    public void setContent(Buff.BuffTypeEnum buffType)
    {
        lTitle.setText(Buff.getBuffTitle(buffType));
        lDesc.setText(SpellLogic.getDesc(buffType));
    }
}
