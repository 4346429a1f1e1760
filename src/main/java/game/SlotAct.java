/*
 * Draws a slot frame from the battle atlas, with an optional item centered on it. setItem picks
 * the item texture by character type or by icon name, then calcOffset reads the region's trim
 * data. draw centers the item using its original, untrimmed size.
 */
package game;

import Common.UserPersonage.Personage;

import Resources.GameRes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SlotAct extends Actor {
    private float itemOffsetX;
    private float itemOffsetY;
    private float itemCenterX;
    private float itemCenterY;
    private float slotCenterX;
    private float slotCenterY;

    private TextureRegion trItem = null;
    private final GameRes gameRes;
    private TextureRegion trSlot;

    public SlotAct(GameRes gameRes)
    {
        this.gameRes = gameRes;
        // The actor takes the slot region's size, and the slot's half-size is stored for
        // centering.
        trSlot = gameRes.getTAR("battle.txt","slot");
        setSize(trSlot.getRegionWidth(),trSlot.getRegionHeight());
        slotCenterX = trSlot.getRegionWidth() / 2f;
        slotCenterY = trSlot.getRegionHeight() / 2f;
    }

    public void setItem(Personage.PersTypeEnum type) {
        trItem = gameRes.getHandItemTex(type);
        calcOffset();
    }

    public void setItem(String name)
    {
        trItem = gameRes.getTAR("icons.txt",name);
        calcOffset();
    }

    /**
     * The casts need the item to be an atlas region; any other TextureRegion throws
     * ClassCastException.
     */
    private void calcOffset() {
    // Offsets of the packed image inside its original bounds, left from the left edge and up from
    // the bottom.
    itemOffsetX = ((TextureAtlas.AtlasRegion) trItem).offsetX;
    itemOffsetY = ((TextureAtlas.AtlasRegion) trItem).offsetY;
    itemCenterX = ((TextureAtlas.AtlasRegion) trItem).originalWidth / 2f;
    itemCenterY = ((TextureAtlas.AtlasRegion) trItem).originalHeight / 2f;
}

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1, 1, 1, parentAlpha);
        // The slot is drawn at its region size at the actor's position.
        batch.draw(trSlot,getX(),getY());
        // E.g. a 100-wide slot and a 64-wide original item with offsetX 4 puts the item at getX()
        // + 4 + 50 - 32 = getX() + 22.
        if (trItem != null)
            // центрируем предмет в слоте с учётом обрезки региона в атласе
            batch.draw(trItem, (getX()+itemOffsetX +slotCenterX - itemCenterX), (getY()+itemOffsetY + slotCenterY  - itemCenterY));
    }
}
