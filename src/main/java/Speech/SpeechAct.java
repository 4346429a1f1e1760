/*
 * Clickable speech-bubble button made of a possibly flipped cloud image with a text label laid
 * over it. The label shows the first phrase, while a touch reports the first or the second phrase,
 * chosen at random, to the listener. Its children are all untouchable, so the group itself takes
 * the touch.
 */
package Speech;

import Common.Spells.SpeechHelper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * Класс кнопки из колеса спич бабла
 */
public class SpeechAct extends Group {

  public interface IListener {
    void onClick(SpeechHelper.SpeechTypeEnum event);
  }

  /**
   * May be null; touches are then still claimed but reported to no one.
   */
  private IListener listener;

  public void setListener(IListener listener) {
    this.listener = listener;
  }

  /**
   * смещение облака
   */
  private float shiftX, shiftY;
  /**
   * варианты фраз
   */
  private final SpeechHelper.SpeechTypeEnum speech1, speech2;
  private final Image imCloud;
  private final Label lSpeech;
  private final Container cSpeech;

  /**
   * вернуть первый вариант фразы
   */
  public SpeechHelper.SpeechTypeEnum getSpeech1() {
    return speech1;
  }

  /**
   * вернуть второй вариант фразы
   */
  public SpeechHelper.SpeechTypeEnum getSpeech2() {
    return speech2;
  }

  public SpeechAct(Skin skin, TextureRegion trCloud, boolean flipX, boolean flipY, float shiftX, float shiftY,
                   SpeechHelper.SpeechTypeEnum speech1, SpeechHelper.SpeechTypeEnum speech2) {
    this.shiftX = shiftX;
    this.shiftY = shiftY;
    this.speech1 = speech1;
    this.speech2 = speech2;

    // Flips a copy, so bubbles that share one cloud region each flip only their own.
    TextureRegion trCloudFlipped = new TextureRegion(trCloud);
    trCloudFlipped.flip(flipX, flipY);
    imCloud = new Image(trCloudFlipped);
    imCloud.setTouchable(Touchable.disabled);

    lSpeech = new Label(SpeechHelper.getTextBySpeech(speech1), skin, "speech");
    cSpeech = new Container<>(lSpeech);
    cSpeech.setTransform(true);
    lSpeech.setTouchable(Touchable.disabled);
    cSpeech.setTouchable(Touchable.disabled);
    // Anchored at the cloud centre, moved by the shift offset.
    cSpeech.setPosition(imCloud.getWidth()/2+shiftX, imCloud.getHeight()/2+shiftY);
    addActor(imCloud);
    addActor(cSpeech);
    // Sizing to the cloud lets the group's own hit test cover the whole cloud, and the centred
    // origin makes scale animations shrink and grow it about its middle.
    setSize(imCloud.getWidth(), imCloud.getHeight());
    setOrigin(Align.center);

    addListener(new ClickListener(){
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (listener!=null) {
          // Each phrase has an even chance, while the label text stays on the first phrase.
          listener.onClick(Math.random() > .5 ? speech1 : speech2);
        }
        // Returning true claims the touch.
        return true;
      }
    });
    setTouchable(Touchable.enabled);
  }
}
