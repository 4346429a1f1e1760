/*
 * A wheel of five speech bubbles spread around the middle of a strip as wide as the stage and 300
 * high. setActive opens or closes the wheel by animating every bubble out to its offset or back to
 * the middle, and clicks on any bubble are passed to one listener. say shows only the bubble
 * holding a given phrase for about two seconds, and the whole widget stays untouchable until that
 * bubble has hidden again.
 */
package Speech;

import static Common.Spells.SpeechHelper.SpeechTypeEnum.*;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import Common.Spells.SpeechHelper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public class SpeechWidget extends Group {

  public interface IListener {
    void onClick(SpeechHelper.SpeechTypeEnum event);
  }

  /**
   * Whether the wheel is open; it changes only through setActive.
   */
  private boolean active;

  private IListener listener;

  public void setListener(IListener listener) {
    this.listener = listener;
  }

  /**
   * если true, то спич-вил активен
   */
  public boolean isActive() {
    return active;
  }

  private final float SHOW_DUR = .15f;
  /**
   * Offset of each bubble from the centre, by its index in acts: left, right, lower left, lower
   * right and up. expand loops over this array, so it must be as long as acts.
   */
  private final Vector2[] vectors = new Vector2[] {
    new Vector2(-200, 0), new Vector2(200, 0), new Vector2(-180, -150), new Vector2(180, -150), new Vector2(0, 100)};

  private SpeechAct[] acts = new SpeechAct[5];

  public SpeechWidget(Stage stage, Skin skin, TextureRegion trCloud, TextureRegion trCloudUp) {
    acts[0] = new SpeechAct(skin, trCloud, false, false, -5, 5, sePraise1, sePraise2);
    acts[1] = new SpeechAct(skin, trCloud, true, false, 5, 5, seTaunt1, seTaunt2);
    acts[2] = new SpeechAct(skin, trCloud, false, true, -5, -5, seWonder1, seWonder2);
    acts[3] = new SpeechAct(skin, trCloud, true, true, 5, -5, seThreat1, seThreat2);
    acts[4] = new SpeechAct(skin, trCloudUp, false, false, -5, 11, seGreeting1, seGreeting2);

    // One shared listener forwards the phrase from any bubble to the widget's listener, if one is
    // set.
    SpeechAct.IListener actListener  = new SpeechAct.IListener() {
      @Override
      public void onClick(SpeechHelper.SpeechTypeEnum event) {
        if (listener!=null) {
          listener.onClick(event);
        }
      }
    };

    setSize(stage.getWidth(), 300);
    for (SpeechAct act : acts) {
      // Every bubble starts hidden and scaled to zero at the centre of the strip.
      act.setPosition(getWidth()/2, getHeight()/2, Align.center);
      act.setScale(0);
      act.setVisible(false);
      act.setListener(actListener);
      addActor(act);
    }

    // Only the bubbles take touches, not the empty area of the widget.
    setTouchable(Touchable.childrenOnly);
  }

  public void expand(float x, float y) {
    for (int i=0; i<vectors.length; i++) {
      // Example: with an 800-wide stage the centre is (400, 150), so bubble 0 moves to (200, 150)
      // and bubble 4 to (400, 250), each over 0.15 seconds.
      acts[i].addAction(sequence(
        show(),
        parallel(
          scaleTo(1, 1, SHOW_DUR),
          moveToAligned(vectors[i].x + x, vectors[i].y + y, Align.center, SHOW_DUR)
        )
      ));
    }
  }

  public void collapse(float x, float y) {
    for (SpeechAct act : acts) {
      act.addAction(sequence(
        parallel(
          scaleTo(0, 0, SHOW_DUR),
          moveToAligned(x, y, Align.center, SHOW_DUR)
        ),
        hide()
      ));
    }
  }

  public void setActive(boolean active) {
    // Setting the current state again does nothing, so open or close actions are not stacked.
    if (this.active!=active) {
      this.active = active;
      if (active) {
        expand(getWidth() / 2, getHeight() / 2);
      } else {
        collapse(getWidth() / 2, getHeight() / 2);
      }
    }
  }

  /**
   * сказать
   */
  public void say(SpeechHelper.SpeechTypeEnum speechType) {
    for (int i=0; i<acts.length; i++) {
      SpeechAct act = acts[i];
      if (act.getSpeech1()==speechType || act.getSpeech2()==speechType) {
        // Touches stay off for the whole 2.3-second show: 0.15 seconds in, 2 seconds held and 0.15
        // seconds out.
        setTouchable(Touchable.disabled);
        act.addAction(sequence(
          show(),
          parallel(
            scaleTo(1, 1, SHOW_DUR),
            moveToAligned(getWidth() / 2 + vectors[i].x, getHeight() / 2 + vectors[i].y, Align.center, SHOW_DUR)
          ),
          delay(2.0f),
          parallel(
            scaleTo(0, 0, SHOW_DUR),
            moveToAligned(getWidth() / 2, getHeight() / 2, Align.center, SHOW_DUR)
          ),
          hide(),
          new Action() {
            // Final step that restores touches on the children; returning true ends it at once.
            @Override
            public boolean act(float delta) {
              setTouchable(Touchable.childrenOnly);
              return true;
            }
          }
        ));
      }
    }
  }

}
