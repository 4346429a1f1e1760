/*
 * A clickable player tile showing the hero portrait, a frame for bots, a state icon, a level bar
 * and the player's name. It is built once, in the constructor, from the given values, and
 * afterwards only the user id and name can be read back.
 */
package Other;

import Common.OutObjects.PlayerInfo;
import Common.Spells.Xp;

import Resources.GameRes;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import game.LevelBarAct;

public class PlayerItem extends Button {

    private final int starsMax = 5;

    private final Skin skin;
    private String userId;
    private String name;
    private Integer xp;
    private PlayerInfo.UserStateEnum state;

    private final LevelBarAct albXp;


    public PlayerItem(GameRes gameRes, Texture texHero, String userId, String name, Integer xp, PlayerInfo.UserStateEnum state, boolean bot) {
        super(gameRes.getSkin());
        this.skin = gameRes.getSkin();
        this.userId = userId;
        this.name = name;
        this.xp = xp;
        this.state = state;

        // The Xp built from the raw xp supplies both the level and the in-level progress given to
        // the bar below.
        Xp xpObj = new Xp(xp);

        // Removing the up drawable leaves the button with no background in its unpressed state.
        // The style is a copy, so the skin's other buttons keep theirs.
        setStyle(new ButtonStyle(getStyle()));
        getStyle().up = null;


        Image imgHero = new Image(texHero);
        Image imgBotFrame = new Image(gameRes.getTex("pers/bot_frame.png"));

        Image imgState = new Image(gameRes.getStateTex(state));



        albXp = new LevelBarAct(skin,
                gameRes.getTex("players/bkg_lvl_pb.png"),
                gameRes.getTex("players/fill_lvl_pb.png"), -1, -1, "players-lvl", -17);
        albXp.setLvl(xpObj.getLvl());
        albXp.setXp(xpObj.getXpLvl());
        albXp.setXpPerLvl(Xp.getXpPerLvl());

        Label label = new Label(name, skin, "players-player-name");
        Label lLvl = new Label(String.valueOf(xpObj.getLvl()), skin);

        if(bot) {
            // The frame is added first and the hero is pulled up 115 pixels by padTop, so it is
            // drawn on top of the same square inside the frame, shifted 2 pixels right.
            add(imgBotFrame).size(117.00001f, 117.00001f).row();
            add(imgHero).size(117.00001f, 117.00001f).padTop(-115.00001f).padLeft(2).row();

        } else {
            add(imgHero).size(117.00001f, 117.00001f).row();
        }
        // Negative top padding lifts the 36-pixel state icon 38 pixels back into the portrait's
        // bottom-right corner; the level bar is pulled up 20 pixels under it in the same way.
        add(imgState).size(36, 36).padTop(-38).padRight(2).right().row();
        add(albXp).padTop(-20).row();
        add(label).padTop(10).row();
    }

    public String getUserId() { return userId; }

    /**
     * Returns the player's name in place of Actor's own name to any code that reads getName.
     */
    @Override
    public String getName() { return name; }


}
