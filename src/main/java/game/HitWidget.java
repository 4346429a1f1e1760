/*
 * Pops up a coloured hit text that grows in, rises, fades and shrinks, then tells its listener it
 * is done. The constructor builds one SequenceAction, and each start replays it: a 0.5 s grow from
 * scale 0, a 0.3 s hold, a 0.25 s rise of 50, then 1 s rising 200 more while fading to alpha 0 and
 * shrinking to scale 0.1, about 2.05 s in all.
 */
package game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class HitWidget extends Group {
    public interface IListener {
        void onFinish(HitWidget hitWidget);
    }

    private IListener listener = null;
    private final Label lHit;
    private final Container cHit;
    private final SequenceAction sa;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public HitWidget(Skin skin) {
        lHit = new Label("88", skin, "hit");
        lHit.setAlignment(Align.center);
        lHit.setTouchable(Touchable.disabled);
        lHit.setFontScale(2);
        cHit = new Container<Label>(lHit);
        // Transform is on so the container's scale applies to the label inside it.
        cHit.setTransform(true);
        cHit.setTouchable(Touchable.disabled);
        sa = new SequenceAction(
                scaleTo(1, 1, 0.5f, Interpolation.circleIn),
                delay(0.3f),
                Actions.moveBy(0, 50, 0.25f),
                parallel(
                        Actions.moveBy(0, 200, 1),
                        fadeOut(1),
                        scaleTo(0.1f, 0.1f, 1)
                ),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        // The listener must be set before start, since this last step calls it
                        // directly.
                        listener.onFinish(HitWidget.this);
                        return true;
                    }
                }
        );
        // Reused on every start, so its pooled steps, the parallel's too, must not go back to the
        // pool when it ends.
        for (Action action : sa.getActions()) action.setPool(null);
        // Index 3 is the parallel step, so reordering the sequence breaks this cast.
        for (Action action : ((ParallelAction) sa.getActions().get(3)).getActions()) action.setPool(null);
        setTouchable(Touchable.disabled);
        cHit.setColor(1, 1, 1, 1);
        cHit.setScale(0);
        addActor(cHit);
    }

    public void start(String strHit, Color color) {
        lHit.setColor(color);
        lHit.setText(strHit);
        // A reused widget starts again from the constructor's state, not from the last rise.
        cHit.setColor(1, 1, 1, 1);
        cHit.setScale(0);
        cHit.setPosition(0, 0);
        sa.restart();
        cHit.addAction(sa);
    }
}
