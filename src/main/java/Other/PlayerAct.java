/*
 * Draws a character as an optional portrait centred on the actor's position, with two hand
 * textures placed 175 pixels to either side. For a hero the two hands swap sides and are raised 15
 * pixels; otherwise they are lowered 10 pixels.
 */
package Other;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class PlayerAct extends Actor {


    private  Texture texPortrait = null;

    private  Texture texRightHand;
    private Texture texLeftHand;

    private boolean isHero;

    public PlayerAct(Texture texRightHand, Texture texLeftHand, boolean isHero) {
        this.texRightHand = texRightHand;
        this.texLeftHand = texLeftHand;
        this.isHero = isHero;
    }

        @Override
        public void draw(Batch batch, float parentAlpha) {

            int heroOffset = 15;

            batch.setColor(1,1,1,parentAlpha);

            if(texPortrait != null)
                batch.draw(texPortrait, this.getX()-(texPortrait.getWidth()/2f), this.getY()-(texPortrait.getHeight()/2f));


            Texture handTexture = isHero?texRightHand:texLeftHand;
            // Each slot is positioned from its own hand texture's size, even when the other
            // texture is drawn there. With x 400 and a 100-wide right hand, rightX is 400 - 50 +
            // 175 = 525.
            float rightX = this.getX()-(texRightHand.getWidth()/2f)+175;
            float rightY = this.getY()-(texRightHand.getHeight()/2f);
            batch.draw(handTexture, rightX, isHero ? rightY+heroOffset : rightY-10);

            handTexture = isHero?texLeftHand:texRightHand;
            float leftX = this.getX()-(texLeftHand.getWidth()/2f)-175;
            float leftY = this.getY()-(texLeftHand.getHeight()/2f);
            batch.draw(handTexture, leftX, isHero ? leftY+heroOffset : leftY-10);


        }

    public void setTex(Texture tex) {
        texPortrait = tex;
    }
}
