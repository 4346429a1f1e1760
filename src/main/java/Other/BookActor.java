/*
 * Builds a book-page panel as a scene2d Table. The book texture is the background and sets the
 * panel's size. A crest image, a centred caption, a divider and a wrapped description are stacked
 * top to bottom in one column. Callers change only the two texts, through the setters.
 */
package Other;

import Resources.GameRes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class BookActor extends Table {
    private final Image imBook;
    private final Image imGrifindor;
    private final Image imDivider;
    private final Label lCaption;
    private final Label lDescription;

    public void setCaption(String caption) {
        lCaption.setText(caption);
    }

    public void setDescription(String description) {
        lDescription.setText(description);
    }

    public BookActor(GameRes gameRes) {
        Skin skin = gameRes.getSkin();
        imBook = new Image(gameRes.getTex("profile/book.png"));
        imGrifindor = new Image(gameRes.getTex("profile/grifindor.png"));
        imDivider = new Image(gameRes.getTex("profile/divider.png"));
        lCaption = new Label("", skin, "book-title");
        lCaption.setColor(Color.valueOf("#9b2100"));
        lCaption.setAlignment(Align.center);
        lDescription = new Label("", skin, "book-text");
        lDescription.setColor(Color.valueOf("#422820"));
        lDescription.setWrap(true);
        lDescription.setAlignment(Align.top);

        // The panel takes the book image's size so the background is drawn at its natural size.
        setSize(imBook.getWidth(), imBook.getHeight());
        setBackground(imBook.getDrawable());

        // top() anchors the column at the top; the left and top paddings move it into the page
        // area of the background.
        top();
        padLeft(48);
        padTop(75);

        add(imGrifindor).row();
        add(lCaption).padTop(5).padBottom(8).row();
        add(imDivider).padTop(8).padBottom(15).row();
        // A wrapping label needs a set width, and this fixed 300 by 200 cell gives it one.
        add(lDescription).size(300, 200);
    }
}
