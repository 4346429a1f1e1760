/*
 * Builds one spell card as a scene2d group from texture regions and skin label styles, forwards
 * touch and hover events to a listener, and can draw itself greyed out. The constructor loads the
 * parts shared by every spell, fixes the pivot point (xC, yC) and compiles the greyscale shader.
 * setSpellType then builds all child actors for one spell type: stone and frame tint by school,
 * spell picture, stat circles with point and mana numbers, title and description. Children are
 * placed as offsets from the pivot, draw swaps the shader in while the card is disabled, and
 * dispose frees it.
 */
package game;

import Common.Spells.SpellHelper;
import Common.Spells.SpellLogic;
import Common.Spells.VoiceSpell;

import Resources.GameRes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

/**
 * Виджет карты.
 */
public class CardActor extends Group {

    /**
     * Слушатель событий виджета.
     */
    public interface IListener {
        /**
         * Each callback passes the card itself and is fired from the touchDown, enter and exit
         * handlers registered in the constructor.
         */
        void onTouch(CardActor card);
        void onTouchEnter(CardActor card);
        void onTouchExit(CardActor card);
    }
    /**
     * Интерфейс для общения с внешним миром.
     */
    private IListener listener;

    // Константы
    // Габариты печатаемого спелла.
    private static final float spellHeight = 300;
    private static final float spellWidth = 300;

    // Данные спелла
    private SpellHelper.SpellTypeEnum spellType;
    /**
     * Spell-dependent regions, filled in by setSpellType; they stay null until its first call.
     */
    private TextureRegion trSpell = null;
    private TextureRegion trFrame = null;
    private TextureRegion trStone = null;
    private TextureRegion trLeftCircle = null;

    /**
     * Spell-independent regions, loaded once in the constructor from card.txt and reused by every
     * setSpellType call.
     */
    private TextureRegion trBase;
    private TextureRegion trHeader;
    private TextureRegion trCornerL;
    private TextureRegion trCornerR;
    private TextureRegion trRightCircle;


    /**
     * When false, draw renders all children through the greyscale shader.
     */
    private boolean enabled = true;

    // Вютэшки
    private Image imSpell;
    private Image imFrame;
    private Image imStone;
    private Image imLeftCircle;

    /**
     * Images for the shared regions are created once, so repeated setSpellType calls re-add the
     * same actors after clearChildren.
     */
    private Image imBase;
    private Image imHeader;
    private Image imCornerL;
    private Image imCornerR;
    private Image imRightCircle;



    /**
     * Labels and their containers are rebuilt by each setSpellType call; each container has
     * transform enabled so its text can be scaled or rotated as a unit.
     */
    private Label lTitle;
    private Label lDesc;


    // стоимость маны справа и очки спелла слева
    private Label lRight;
    private Label lLeft;

    // упаковка четенер чтобы можно было трансформацию
    private Container<Label> cTitle;
    private Container<Label> cDesc;
    private Container<Label> cRight;
    private Container<Label> cLeft;

    //шейдер для сереннькой карты
    private final String vs = "uniform mat4 u_projTrans;\n" +
            "\n" +
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texCoord0;\n" +
            "attribute vec4 a_color;\n" +
            "\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoord;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_Position = u_projTrans * a_position;\n" +
            "    v_texCoord = a_texCoord0;\n" +
            "    v_color = a_color;\n" +
            "}";
    /**
     * Fragment shader: samples the texture and replaces RGB by its luminance, the dot product with
     * weights 0.299, 0.587 and 0.114, keeping alpha; a pixel (1, 0, 0) becomes grey 0.299.
     */
    private final String fs = "#ifdef GL_ES\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "\n" +
            "uniform sampler2D u_texture;\n" +
            "\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoord;\n" +
            "\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(u_texture, v_texCoord);\n" +
            "    //gl_FragColor = vec4(vec3(color.r + color.g + color.b) / 3.5, color.a);\n" +
            "    vec3 lum = vec3(0.299, 0.587, 0.114);\n" +
            "    gl_FragColor = vec4(vec3(dot(color.rgb, lum)), color.a);\n" +
            "}";

    private GameRes gameRes;
    private Skin skin;

    /**
     * Pivot in the card's own coordinates: x is the middle of the base region after its leftmost
     * 30 pixels, y its vertical middle.
     */
    private final float xC ;
    private final float yC ;
    /**
     * One shader per card instance; it is freed only by dispose.
     */
    private final ShaderProgram shader;

    public CardActor(GameRes gameRes, Skin skin) {
        // инициализация
        this.gameRes = gameRes;
        this.skin = skin;


        this.trBase = gameRes.getTAR("card.txt", "base");
        this.imBase = new Image(trBase);
        this.trHeader = gameRes.getTAR("card.txt", "header");
        this.trCornerL = gameRes.getTAR("card.txt", "corner_l");
        this.trCornerR = gameRes.getTAR("card.txt", "corner_r");
        this.trRightCircle = gameRes.getTAR("card.txt", "circle_mp");

        this.imHeader = new Image(trHeader);
        this.imCornerL = new Image(trCornerL);
        this.imCornerR = new Image(trCornerR);
        this.imRightCircle = new Image(trRightCircle);


        // For a base region 630 by 900, xC = 30 + 600 / 2 = 330 and yC = 900 / 2 = 450.
        xC = 30 + (trBase.getRegionWidth()-30) / 2f;
        yC = trBase.getRegionHeight() / 2f;

        spellType = SpellHelper.SpellTypeEnum.steNone;

        // картинка
        setSize(trBase.getRegionWidth(), trBase.getRegionHeight());

        // Scaling and rotation of the whole card turn around (xC, yC) rather than the geometric
        // centre.
        setOrigin(xC, yC);
        setTouchable(Touchable.enabled);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (listener != null) listener.onTouch(CardActor.this);
                // Returning true claims the touch, so this listener keeps receiving the rest of
                // that touch sequence.
                return true;
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (listener != null) listener.onTouchEnter(CardActor.this);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (listener != null) listener.onTouchExit(CardActor.this);
            }
        });

        // grayscale shader
        shader = new ShaderProgram(vs, fs);
        // A failed compile is only logged; the constructor still completes.
        if (!shader.isCompiled()) Gdx.app.error("cardActorShader", "compilation failed:\n" + shader.getLog());
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public SpellHelper.SpellTypeEnum getSpellType() {
        return spellType;
    }

    /**
     * Creates all child actors and adds them to the card. Until this is called the card has no
     * children and draws nothing; a later call replaces them.
     */
    public void setSpellType(SpellHelper.SpellTypeEnum spellType) {
        this.spellType = spellType;
        // Removes the previous spell's actors; the shared images are added again further down.
        clearChildren();

        // рамка
        trFrame = gameRes.getTAR("card.txt", "frame");
        imFrame = new Image(trFrame);

        // стоун и цвет рамки
        switch (SpellHelper.getSchool(spellType)) {
            case somFire:
                trStone = gameRes.getTAR("card.txt", "stone_fire");
                imFrame.setColor(new Color(0x5A2119FF));
                break;

            case somShadow:
                trStone = gameRes.getTAR("card.txt", "stone_shadow");
                imFrame.setColor(new Color(0x2F0F6DFF));
                break;

            case somEnergy:
                trStone = gameRes.getTAR("card.txt", "stone_energy");
                imFrame.setColor(new Color(0x1A2D5AFF));
                break;

            case somNature:
                trStone = gameRes.getTAR("card.txt", "stone_nature");
                imFrame.setColor(new Color(0x1C4D24FF));
                break;

            case somWater:
                trStone = gameRes.getTAR("card.txt", "stone_water");
                imFrame.setColor(new Color(0x01588EFF));
                break;

            default:
                break;
        }
        // For a school not handled in the switch, trStone keeps its value from an earlier call and
        // the new frame image keeps its default colour.
        imStone = new Image(trStone);

        // спелл
        trSpell = gameRes.getTex(spellType);
        imSpell = new Image(trSpell);

        // левый кружок
        if (!SpellHelper.isSelfCastSpell(spellType)){
            // Spells that are not self-cast get the dmg circle, self-cast ones the hp circle, each
            // with its own label style; both show the same spell point value.
            trLeftCircle = gameRes.getTAR("card.txt", "circle_dmg");
            lLeft = new Label(String.valueOf(SpellLogic.getSpellPoint(spellType)), skin, "card-stat-r");
        } else {
            trLeftCircle = gameRes.getTAR("card.txt", "circle_hp");
            lLeft = new Label(String.valueOf(SpellLogic.getSpellPoint(spellType)), skin, "card-stat-g");
        }
        imLeftCircle = new Image(trLeftCircle);

        // правый стат
        lRight = new Label(String.valueOf(SpellLogic.getSpellMp(spellType)), skin, "card-stat-b");

        // Filling the parent and wrapping lets the centred number use the whole 90 by 100
        // container.
        lRight.setAlignment(Align.center);
        lRight.setFillParent(true);
        lRight.setWrap(true);
        cRight = new Container<Label>(lRight);
        cRight.setTransform(true);
        cRight.setSize(90, 100);
        // With width 90 the container spans xC + 53 to xC + 143 horizontally (xC - 90 + 143) and
        // yC - 92 to yC + 8 vertically.
        cRight.setPosition(xC - cRight.getWidth()+143, yC-92);

        //левый стат

        lLeft.setAlignment(Align.center);
        lLeft.setFillParent(true);
        lLeft.setWrap(true);
        cLeft = new Container<Label>(lLeft);
        cLeft.setTransform(true);
        cLeft.setSize(90, 100);
        // Spans xC - 230 to xC - 140 horizontally (xC - 90 - 140), in the same vertical band as
        // the mana number.
        cLeft.setPosition(xC - cLeft.getWidth()-140, yC-92);

        // заголовок

        // имя спелла
        String title = VoiceSpell.getVoiceSpellTitleBySpellType(spellType);
        // первая буква заглавная
        if (title != null) title = title.substring(0, 1).toUpperCase() + title.substring(1);
        else title = "";
        // A missing voice title becomes an empty label; otherwise its first letter was upper-cased
        // just above.
        lTitle = new Label(title, skin, "card-title");

        lTitle.setAlignment(Align.center);
        lTitle.setFillParent(true);
        lTitle.setWrap(true);
        cTitle = new Container<Label>(lTitle);
        cTitle.setTransform(true);
        cTitle.setSize(500, 100);
        // The 500 by 100 box ends at xC, so it spans xC - 500 to xC horizontally and yC + 160 to
        // yC + 260 vertically.
        cTitle.setPosition(xC - cTitle.getWidth(), yC+160);

        // описание

        String desc = SpellLogic.getDesc(spellType);
        lDesc = new Label(desc, skin, "card-desc");

        lDesc.setAlignment(Align.center);
        lDesc.setFillParent(true);
        lDesc.setWrap(true);
        cDesc = new Container<Label>(lDesc);
        cDesc.setTransform(true);
        cDesc.fill();
        cDesc.setSize(410, 256);
        // Centred on xC horizontally and on yC - 180 vertically: it spans xC - 205 to xC + 205 and
        // yC - 308 to yC - 52.
        cDesc.setPosition(xC - cDesc.getWidth()/2, yC - 180 - cDesc.getHeight()/2);

        // добавление на сцену
        // базовая основа
        this.addActor(imBase);


        //Наложение спелла
        this.addActor(imSpell);
        // Each image's origin is chosen so it lands on the card pivot: here (xC - 150) + 150 = xC
        // and (yC - 37) + 37 = yC. Every image below follows the same pattern, so scaling or
        // rotating a child keeps it grouped around the card's own pivot.
        imSpell.setPosition(xC - 150, yC-37);
        imSpell.setOrigin(150, 37);
        // The picture is stretched to 300 by 300 whatever the size of its texture.
        imSpell.setSize(300, 300);


        //рамка
        this.addActor(imFrame);

        // Added after the picture, so the frame is drawn over it; each later child is drawn over
        // the earlier ones, up to the two stat numbers added last.
        imFrame.setPosition(xC - trFrame.getRegionWidth() / 2f, yC - 49);
        imFrame.setOrigin(trFrame.getRegionWidth() / 2f, 49);

        //рамка верха
        this.addActor(imHeader);
        imHeader.setPosition(xC - trHeader.getRegionWidth() / 2f, yC + 162);
        // The negative origin y cancels the +162 offset, bringing the origin back down to yC.
        imHeader.setOrigin(trHeader.getRegionWidth() / 2f, -162);


        //Заголовок
        this.addActor(cTitle);

        //Текст
        this.addActor(cDesc);



        // стоун
        this.addActor(imStone);
        imStone.setPosition(xC - trStone.getRegionWidth() / 2f, yC + 242);
        imStone.setOrigin(trStone.getRegionWidth() / 2f, -242);


        // левый уголок
        this.addActor(imCornerL);
        this.imCornerL.setPosition(xC - 228, yC+194);
        this.imCornerL.setOrigin(228, -194);


        // правый уголок
        this.addActor(imCornerR);
        this.imCornerR.setPosition(xC + 118, yC-333);
        // The corner sits below and right of the pivot, so its origin (-118, 333) points back to
        // (xC, yC).
        this.imCornerR.setOrigin(-118, 333);

        // левый кружок
        this.addActor(imLeftCircle);
        this.imLeftCircle.setPosition(xC - trLeftCircle.getRegionWidth() / 2f-140, yC - 83);
        // The extra +140 in the origin cancels the circle's shift of 140 to the left of the pivot.
        this.imLeftCircle.setOrigin(trLeftCircle.getRegionWidth() / 2f +140, 83);


        // правый кружок
        this.addActor(imRightCircle);
        this.imRightCircle.setPosition(xC - trRightCircle.getRegionWidth() / 2f+140, yC - 83);
        // The circle is centred 140 right of the pivot; subtracting 140 in the origin cancels that
        // shift.
        this.imRightCircle.setOrigin(trRightCircle.getRegionWidth() / 2f-140, 83);

        // левый стат
        this.addActor(cLeft);
        // стоимость маны
        this.addActor(cRight);

    }

    /**
     * Replaces Group.draw so the shader can be switched around drawChildren.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // With transform on, children are drawn in the card's local space; the same transform is
        // reset at the end.
        if (isTransform()) applyTransform(batch, computeTransform());


        //если деактивирована, включить шейдер
        if(!enabled){
            batch.setShader(shader);
        }

        drawChildren(batch, parentAlpha);


        // Runs whether the card is enabled or not, returning the batch to its default shader so
        // actors drawn afterwards are not greyed.
        batch.setShader(null);
        // убираем шейдерр

        if (isTransform()) resetTransform(batch);
    }


    /**
     * Only affects rendering; touches still reach the listener while the card is disabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Releases the grey shader of a card that is no longer shown.
     */
    public void dispose() {
        // After this the card must not be drawn while disabled, because draw would hand the freed
        // shader to the batch.
        shader.dispose();
    }
}
