/*
 * Builds a dialog through chained calls: buildDialog must come first, because it stores gameRes
 * and creates the inner table, frame and background. addTitle, addDesk and addButton then fill it
 * in, and showDialog puts it on a stage. The outer table fills its parent with a half-transparent
 * black background that dims the scene behind it. showDialog packs the inner table and then sizes
 * the frame and background to its height and centres it. A button click calls that button's
 * listener, and a change event from any button also removes the dialog.
 */
package Other;

import Resources.GameRes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Align;

public class PlainDialog extends Table  {
    private Image imFrame;
    private Image imBkg;
    private Table table;
    private LabelCustom label;
    private GameRes gameRes;

    /**
     * Width 700 is used for every size calculation. Height 50 is only the starting frame size
     * until showDialog replaces it with the packed table height.
     */
    int width = 700;
    int height = 50;

    /**
     * Button colour codes for addButton. Any other value keeps the accept style.
     */
    public static final int BUTTON_RED = 0;
    public static final int BUTTON_GREEN = 1;
    public static final int BUTTON_YELLOW = 2;

    public interface IListener {
        void onClick();
    }

    /**
     * Title plate: a nine-patch stretched to the text width plus 180 at a fixed height of 78, with
     * the text centred on it. It reads the dialog's gameRes, so it can only be built after
     * buildDialog.
     */
    public class LabelCustom extends Group {

        private Image im;
        private GlyphLayout layout ;
        public float width = 0;
        public float height = 0;

        public LabelCustom(String text) {

            Label textLabel;
            layout = new GlyphLayout();
            BitmapFont font = gameRes.getDialogTitleLabelStyle().font;

            layout.setText(font, text);

            textLabel = new Label(text, gameRes.getDialogTitleLabelStyle());
            im = new Image(new NinePatchDrawable(
                    new NinePatch(gameRes.getTAR("common.txt", "dialog_title"), 60,60,0,0)
            ));

            // Example: a title 200 units wide gives a plate 380 wide, leaving 90 on each side of
            // the text.
            im.setSize(layout.width+180, 78);
            width = layout.width+180;
            height = 78;
            textLabel.setPosition((im.getWidth()/2f) - layout.width/2f, (im.getHeight()/2f) - layout.height/2f);
            addActor(im);
            addActor(textLabel);
        }
    }

    private Table buttonTable = null;

    /**
     * Runs after the table is packed: the frame takes the table height, and the background is 26
     * smaller in both directions. With the title plate 78 high, its centre sits 10 below the frame
     * top, so the plate straddles the top edge. updateSize reads label, so addTitle must have been
     * called first.
     */
    private void updateSize() {
        table.setWidth(width);
        imFrame.setSize(width, table.getHeight());
        imBkg.setSize(width - 26, table.getHeight() - 26);

        label.setPosition((width - label.width) / 2f, table.getHeight() - label.height / 2f - 10);
    }

    public PlainDialog() {
        setFillParent(true);
    }

    public PlainDialog buildDialog(GameRes gameRes)
    {
        this.gameRes = gameRes;
        background(new SpriteDrawable(new Sprite(gameRes.getFillTex(Color.rgba8888(0,0,0,0.5f)))));
        imFrame = new Image(new NinePatchDrawable(
                new NinePatch(gameRes.getTAR("common.txt", "dialog_frame"), 60, 60, 60, 60)));
        imBkg = new Image(new NinePatchDrawable(
                new NinePatch(gameRes.getTAR("common.txt", "dialog_bkg"), 0, 0, 0, 0)));

        // A placeholder size until updateSize sets the real one in showDialog.
        imFrame.setSize(width, height);
        imBkg.setSize(width - 26, height - 26);
        // imBkg sits inset inside the frame: 11 on the left and 15 on the right, 17 at the bottom
        // and 9 at the top.
        imBkg.setPosition(11, 17);
        table = new Table();
        table.top().padRight(5);
        table.setWidth(width);
        // Content cells default to 650 wide, which is 25 inside each side of the frame.
        table.defaults().width(width-50);
        // These are plain children, not cells, so layout does not place them. imBkg is added first
        // so the frame is drawn over it, and updateSize resizes both.
        table.addActor(imBkg);
        table.addActor(imFrame);
        table.padBottom(50);

        addActor(table);

        return this;
    }

    public PlainDialog addTitle(String text)
    {
        label = new LabelCustom(text);
        // Placed against the starting height of 50; updateSize moves it once the real height is
        // known.
        label.setPosition((width - label.width) / 2, height);
        table.addActor(label);

        return this;
    }

    public PlainDialog addDesk(String text)
    {
        Label label = new Label(text, gameRes.getDialogLabelStyle());
        label.getStyle().background = new NinePatchDrawable(
                new NinePatch(gameRes.getTAR("common.txt", "frame_gold"), 25, 25, 40, 40));
        label.setWrap(true);
        label.setAlignment(Align.center, Align.center);
        // The text box is 620 wide, wraps inside that width and sits 40 below the top of the
        // table.
        table.add(label).width(width-80).top().center().padTop(40).row();

        return this;
    }

    public PlainDialog addButton(String text, int buttonType, IListener listener)
    {
        // The first button creates the button row under the content, a 650-wide weave strip behind
        // the buttons at y 25, and one ChangeListener that hides the dialog when any button in the
        // row fires a change.
        if (buttonTable == null) {
            buttonTable = new Table();
            table.row();
            table.add(buttonTable).padTop(8).width(width - 50);

            Image weave = new Image(new TiledDrawable(gameRes.getTAR("common.txt", "weave")));
            weave.setWidth(width - 50);
            weave.setPosition(0, 25);
            buttonTable.addActor(weave);
            buttonTable.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    hide();
                }
            });
        }

        // Starts with the accept style so that unknown type values still get a style.
        TextButton.TextButtonStyle btnStyle = gameRes.getAcceptBtnStyle();
        switch (buttonType) {
            case BUTTON_GREEN:
                btnStyle = gameRes.getAcceptBtnStyle();
                break;
            case BUTTON_RED:
                btnStyle = gameRes.getDeclineBtnStyle();
                break;
            case BUTTON_YELLOW:
                btnStyle = gameRes.getMenuOptionsBtnStyle();
                break;
        }

        final TextButton button = new TextButton(text, btnStyle);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onClick();
            }
        });

        // Each button takes 251 plus 60 of side padding, 311 in all, so two buttons (622) fit in
        // the 650-wide row.
        buttonTable.add(button).width(251).height(79).padLeft(30).padRight(30);

        return this;
    }

    public void showDialog(Stage stage) {
        // The table is packed first so its height is known; updateSize then sets the width back to
        // 700 before centring. Example: on a 1280x720 stage the table's x is 640 - 350 = 290.
        stage.addActor(this);
        table.pack();

        updateSize();

        table.setPosition(
                stage.getWidth()/2f - table.getWidth()/2f,
                stage.getHeight()/2f - table.getHeight()/2f);
    }

    public void hide() {
        // Removes the dialog only while it is on a stage, so a repeated hide() does nothing.
        if (getStage() != null) remove();
    }
}
