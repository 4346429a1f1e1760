/*
 * Shows one player's card, with the portrait and name in a left column and, on the right, win and
 * game counts above a level bar. The bar stays hidden at level 1 with 0 progress until setStats
 * fills in the counts, sets the bar from xp and shows it. setChar and setPlayerName can be called
 * in any order. The minimum size comes from the inner table, which fills this group and draws the
 * nine-patch panel.
 */
package Other;

import Common.Spells.Xp;
import Common.UserPersonage.Personage;

import Resources.GameRes;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import game.LevelBarAct;

public class PlaySlider extends WidgetGroup {

    private final GameRes gameRes;
    private final Skin skin;

    private final Image imPlayer;
    private final Label lPlayerName;
    private final Label lStats;
    private final LevelBarAct albXp;

    private final Table tabPlayer;
    private final Table tabStats;

    private final Table table;


    public PlaySlider(GameRes gameRes) {
        this.gameRes = gameRes;
        this.skin = gameRes.getSkin();

        imPlayer = new Image();
        lPlayerName = new Label("", skin, "title");
        lStats = new Label("", skin, "stats-text");

        albXp = new LevelBarAct(gameRes.getSkin(),
                gameRes.getTex("players/bkg_hero.png"),
                gameRes.getTex("players/fill_hero.png"), 13, 6, "hero-lvl", -32);

        // Hidden until setStats supplies real values; the per-level amount from Xp.getXpPerLvl is
        // set only here.
        albXp.setVisible(false);
        albXp.setLvl(1);
        albXp.setXp(0);
        albXp.setXpPerLvl(Xp.getXpPerLvl());

        tabPlayer = new Table(skin);
        tabPlayer.add(imPlayer).size(156,156).row();
        tabPlayer.add(lPlayerName).padTop(20).row();

        tabStats = new Table(skin);
        tabStats.left();
        tabStats.defaults().left();
        tabStats.add(lStats).row();
        tabStats.add(albXp).padTop(70).padLeft(-10).row();

        this.table = new Table(skin);
        table.setFillParent(true);
        // The NinePatch keeps 62 pixels on the left and right and 85 on the top and bottom
        // unstretched, so only the middle of top_panel.png scales with the group.
        table.setBackground(new NinePatchDrawable(
                new NinePatch(gameRes.getTex("players/top_panel.png")
                        ,62, 62, 85, 85)));

        table.add(tabPlayer);
        table.add(tabStats).padLeft(30).expand().fill();
        addActor(table);
    }

    public void setChar(Personage.PersTypeEnum charType){
        Texture tex = gameRes.getPersTex(charType);
        imPlayer.setDrawable(new TextureRegionDrawable(new TextureRegion(tex)));
    }

    public void setPlayerName(String playerName){
        lPlayerName.setText(playerName);
    }

    public void setStats(Integer gameCount, Integer winCount, Integer xp){
        lStats.setText("Побед: " + winCount + "\nВсего игр: " + gameCount);

        // An Xp is built from the raw xp, and its getLvl and getXpLvl values become the bar's
        // level and its progress within that level.
        Xp xpObj = new Xp(xp);
        albXp.setLvl(xpObj.getLvl());
        albXp.setXp(xpObj.getXpLvl());
        albXp.setVisible(true);
        // Lays out the stats column again now that the label text has changed and the bar is
        // visible.
        tabStats.layout();
    }


    /**
     * WidgetGroup does not measure its children itself, so parent layouts are given the inner
     * table's minimum size.
     */
    @Override
    public float getMinWidth() { return table.getMinWidth(); }

    @Override
    public float getMinHeight() {
        return table.getMinHeight();
    }
}
