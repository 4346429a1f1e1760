package Other;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * A scroll that unrolls from its centre in 0.2 s and rolls back up in 0.2 s. It draws nothing once
 * fully rolled up.
 */
public class ScrollActor extends Actor {
    private float elapsed;
    /**
     * Visible height of the middle band, from 0 to the texture height.
     */
    private int bandHeight; //current dialog height parameter
    private Texture texScroll;
    private Texture texScrollTop;
    private Texture texScrollBottom;
    private volatile boolean animate;
    private boolean showing; //true - showing, false - hiding

    public ScrollActor(Texture texScroll, Texture texScrollTop, Texture texScrollBottom){
        super();
        this.texScroll=texScroll;
        this.texScrollTop=texScrollTop;
        this.texScrollBottom=texScrollBottom;
       animate = false;
        setTouchable(Touchable.disabled);
        setBounds(0, 0, texScroll.getWidth(), texScroll.getHeight());

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1f, 1f, 1f, parentAlpha);
        //Animation
        if(animate) {
            //middle part of the scroll, cut around the center
            batch.draw(texScroll, getX(),getY()+texScroll.getHeight()/2-bandHeight/2,
                    /*src x */0,/*src y */texScroll.getHeight()/2-bandHeight/2,
                    /*src size */texScroll.getWidth(),bandHeight);

            // The top cap sits 18 px below the upper edge of the band. The bottom cap ends 10 px
            // above its lower edge, so both overlap the middle.
            batch.draw(texScrollTop, getX(),getY()+texScroll.getHeight()/2+bandHeight/2-18);
            batch.draw(texScrollBottom, getX(),getY()+texScroll.getHeight()/2-bandHeight/2-texScrollBottom.getHeight()+10);
        }

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(showing) {
            if(elapsed<0.2) {
                // The band grows linearly to full height at 0.2 s. For example, a 400 px texture
                // at elapsed 0.1 gives bandHeight = 200.
                bandHeight = Math.round(elapsed*5*texScroll.getHeight());
            } else bandHeight = texScroll.getHeight();
            elapsed += delta;
        } else {
            if(elapsed<0.2) {
                // The band shrinks back to 0 over 0.2 s. At bandHeight == 0 drawing stops.
                bandHeight = Math.round(texScroll.getHeight()-elapsed*5*texScroll.getHeight());
            } else bandHeight = 0;
            if(bandHeight==0) animate = false;
            elapsed += delta;
        }

    }

    /**
     * Always unrolls from nothing, even if it was partly shown.
     */
    public void show(){
        elapsed=0;
        bandHeight = 0;
        animate=true;
        showing = true;
    }
    /**
     * Rolls back from full height, whatever height was showing.
     */
    public void hide() {
        showing = false;
        elapsed = 0;
    }
    /**
     * Drawing stops at once. The next act stays in the hiding branch.
     */
    public void abort() {
        animate = false;
        showing  = false;
    }


}
