/*
 * Draws a bar whose knob tracks elapsed time through a think phase and then a voice phase.
 * startThink and startVoice each take a timeout in milliseconds, reset the clock and show the bar.
 * act turns frame time into milliseconds and derives prog as a percentage of the current timeout.
 * In the think phase the knob crosses the left half of the track and in the voice phase the right
 * half. Think ends by stopping the animation while the bar stays visible; voice ends through
 * finish, which hides it.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class MoveBarAct extends Actor {
    //----------------------------------------------------------------------
//region Поля
    private volatile boolean animate;
    private final TextureAtlas.AtlasRegion texBar;
    private final TextureAtlas.AtlasRegion texKnob;
    /**
     * Percent of the current phase that has passed, recomputed each frame from elapsed.
     */
    private float prog;
    /**
     * Milliseconds since the current phase started.
     */
    private volatile long elapsed;
    private State state;
    private int voiceTimeOut;
    private int thinkTimeOut;
    //endregion
    //----------------------------------------------------------------------
    enum State {stNone, stThink, stVoice;}

    //----------------------------------------------------------------------
//region Константы
    final static float shiftX = 30;
    final static float shiftY = 12;
    //endregion
    //----------------------------------------------------------------------

    public MoveBarAct(TextureAtlas.AtlasRegion texBar, TextureAtlas.AtlasRegion texKnob) {
        this.texBar = texBar;
        this.texKnob = texKnob;
        prog = 0;
        setSize(texBar.getRegionWidth(), texBar.getRegionHeight());
        setOrigin(getWidth()/2f, getHeight() / 2f);
        setTouchable(Touchable.disabled);
        setVisible(false);
        state = State.stNone;
    }

    public void startThink(int timeOut)
    {
        thinkTimeOut = timeOut;
        elapsed = 0;
        state = State.stThink;
        animate = true;
        setVisible(true);
    }

    /**
     * Moves the knob to the middle of the track, where the voice half starts, without animating;
     * voiceTimeOut stays at its old value until startVoice sets it.
     */
    public void goToVoice(){
        elapsed = 0;
        state = State.stVoice;
        prog = 0;
        animate = false;
}

    public void startVoice(int timeOut)
    {
        voiceTimeOut = timeOut;
        elapsed = 0;
        state = State.stVoice;
        animate = true;
        setVisible(true);
    }

    public boolean isWorked()
    {
        return animate;
    }

    public void finish()
    {
        animate = false;
        setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (animate) {
            // Seconds to whole milliseconds, e.g. a delta of 0.016 adds 16.
            elapsed += Math.round(delta * 1000);
            if (state == State.stThink)
            {
                // E.g. 1500 ms elapsed of a 3000 ms timeout gives prog 50.
                prog = (elapsed / (float) thinkTimeOut) * 100 ;
                // The think phase only stops animating, so the knob holds at the middle of the
                // track.
                if (prog >= 100)
                    animate = false;
            }
            if (state == State.stVoice) {
                prog = (elapsed / (float) voiceTimeOut) * 100;
                if(prog >=100)
                    finish();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1, 1, 1, parentAlpha);
        if (texBar != null && texKnob != null) {
            // Track width, e.g. a 260-pixel bar gives 260 - 60 = 200.
            int barWidth = Math.round(texBar.getRegionWidth() - (shiftX * 2));
            batch.draw(texBar,getX(),getY(),texBar.getRegionWidth(),texBar.getRegionHeight());
            // Knob x is the inset, plus half the track in the voice phase, plus half the track
            // times prog/100, minus half the knob width to center it; with a 200 track and prog 50
            // this is 50 in think and 150 in voice.
            batch.draw(texKnob, getX() + shiftX + ( state == State.stThink ? 0 : barWidth / 2f ) + barWidth / 2f * prog / 100 - texKnob.getRegionWidth() / 2f,
                    getY() +  shiftY,texKnob.getRegionWidth(),texKnob.getRegionHeight());

        }
    }
}
