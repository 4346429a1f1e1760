/*
 * Plays a needle ritual effect. The imVoodoo and imPatch images fade and scale in, and strikeCount
 * NeedleAct actors fly to hover points around them. A repeating Timer task then drives one needle
 * per run into its resting point, reveals a hole image there and reports a hit; a second Timer
 * task calls hide, which fades everything out and reports finish. The static holeIndex and
 * NeedleAct.counter are shared by all needles and are reset on every start, so setStrikeCount must
 * come before start to take effect.
 */
package BranoRa;

import Resources.GameRes;
import Resources.SpellLoader;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import java.util.Random;

public class RitualAct extends CastableAct implements ISpellMultipleStrikeAct {

    private final static float SCALE = 1.5384616f;
    /**
     * Index of the next needle to strike; shared statically, reset to 0 by each NeedleAct.start
     * and advanced only by the strike timer.
     */
    private static int holeIndex;
    private static Random random;
    private final SpellLoader spellLoader;
    private Image imVoodoo, imPatch, holes[];
    private NeedleAct needles[];
    /**
     * Sizes the needle and hole arrays in start, so a new value applies from the next start
     * onward.
     */
    private int strikeCount = 5;

    public RitualAct(SpellLoader spellLoader) {
        this.spellLoader = spellLoader;
        random = new Random();

        imVoodoo = new Image(spellLoader.getTAR("spells/ritual.txt", "voodo"));
        imVoodoo.setColor(new Color(255, 255, 255, 0));
        imVoodoo.setScale(1.3384615f);
        imVoodoo.addAction(Actions.scaleTo(1.3384615f, 1.3384615f, 0));
        imVoodoo.setOrigin(Align.center);

        imPatch = new Image(spellLoader.getTAR("spells/ritual.txt", "patch"));
        imPatch.setColor(new Color(255, 255, 255, 0));
        imPatch.setOrigin(Align.center);
        imPatch.setScale(1.3384615f);

        addActor(imVoodoo);
        addActor(imPatch);
    }

    @Override
    public void setStrikeCount(int strikeCount) {
        this.strikeCount = strikeCount;
    }

    @Override
    public void start(final float x0, final float y0, final float x1, final float y1) {
        // Removes the actors of a previous cast so repeated casts do not stack needles and holes.
        if (needles != null)
            for (NeedleAct needle : needles)
                needle.remove();
        if (holes != null)
            for (Image hole : holes)
                hole.remove();

        // Reset so the new needles take layout indexes 0, 1, 2 and so on in creation order.
        NeedleAct.counter = 0;

        // The x0..y1 arguments are unused and placement is fixed: x is 360 minus half the scaled
        // width plus 94, and y centres the scaled height in 1280 and adds 110.
        imVoodoo.setPosition(360 - imVoodoo.getWidth() * SCALE / 2 + 47 * 2, (1280 - imVoodoo.getHeight() * SCALE) / 2 + 55 * 2);
        imPatch.setPosition(360 - imPatch.getWidth() * SCALE / 2 + 9, (1280 - imPatch.getHeight() * SCALE) / 2 + 65);

        imVoodoo.clearActions();
        imVoodoo.addAction(Actions.fadeOut(0));
        imVoodoo.addAction(Actions.parallel(Actions.fadeIn(0.6f, Interpolation.sineOut)));
        imVoodoo.addAction(Actions.parallel(Actions.scaleTo(SCALE, SCALE, 0.6f, Interpolation.sineOut)));

        imPatch.clearActions();
        imPatch.addAction(Actions.fadeOut(0));
        imPatch.addAction(Actions.parallel(Actions.fadeIn(1.5f, Interpolation.sineOut)));
        imPatch.addAction(Actions.parallel(Actions.scaleTo(SCALE, SCALE, 0.6f, Interpolation.sineOut)));
        imPatch.toFront();

        needles = new NeedleAct[strikeCount];
        holes = new Image[strikeCount];

        for (int i = 0; i < strikeCount; i++) {
            needles[i] = new NeedleAct(spellLoader);
            addActor((Actor) needles[i]);
            needles[i].start();

            // Each hole starts transparent and parked at (-100, -100); the strike timer moves it
            // beside its needle before it shows.
            holes[i] = new Image(spellLoader.getTAR("spells/ritual.txt", "red"));
            holes[i].setScale(SCALE);

            holes[i].addAction(Actions.fadeOut(0));
            holes[i].setPosition(-100, -100);
            addActor(holes[i]);
        }
        startStrikes();
        getListener().onSound(GameRes.SoundType.seRitualCast);
    }

    private void startStrikes() {
        imVoodoo.clearActions();
        imVoodoo.addAction(Actions.parallel(Actions.fadeIn(0.6f, Interpolation.sineOut)));
        imVoodoo.addAction(Actions.parallel(Actions.scaleTo(SCALE, SCALE, 0.6f, Interpolation.sineOut)));

        imPatch.clearActions();
        imPatch.addAction(Actions.parallel(Actions.fadeIn(0.6f, Interpolation.sineOut)));
        imPatch.addAction(Actions.parallel(Actions.scaleTo(SCALE, SCALE, 0.6f, Interpolation.sineOut)));
        imPatch.toFront();

        for (int i = 0; i < strikeCount; i++) {
            // Needles and holes fade in 0.45 s into the 0.6 s scale-in; the holes are still parked
            // off to the side, and each strike hides and re-shows its hole in place.
            needles[i].addAction(Actions.sequence(Actions.delay(0.45f), Actions.fadeIn(0.25f)));
            holes[i].addAction(Actions.sequence(Actions.delay(0.45f), Actions.fadeIn(0.25f)));
            holes[i].toFront();
        }
        // Runs first at 1.5 s and then repeats needles.length - 1 more times every 1.5 s, once per
        // needle: with 5 needles at 1.5, 3.0, 4.5, 6.0 and 7.5 s.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (holeIndex < needles.length) {
                    final NeedleAct needle = needles[holeIndex];
                    needle.strike();
                    getListener().onSound(GameRes.SoundType.seRitualBoom);

                    final Image imHole = holes[holeIndex];
                    // The hole stays hidden for 0.13 s and fades in over 0.02 s, so it appears
                    // after 0.15 s, when the needle's strike move of NeedleAct.delay ends.
                    imHole.addAction(Actions.sequence(Actions.fadeOut(0), Actions.delay(0.14f - 0.01f), Actions.fadeIn(0.02f)));
                    imHole.setOrigin(Align.center);
                    final float d = 35f;
                    imHole.setRotation(needle.getAng() + 90);
                    // Sets the hole a quarter turn from the needle's angle and 35 units back along
                    // that angle from a point near the needle's resting spot (fx, fy), shifted by
                    // the needle width.
                    imHole.setPosition(needle.getFX() + needle.getWidth() - imHole.getWidth() / 2 - MathUtils.cosDeg(needle.getAng()) * d, needle.getFY() + imHole.getHeight() / 4 - MathUtils.sinDeg(needle.getAng()) * d);
                    imHole.toFront();
                    getListener().onSound(GameRes.SoundType.seRitualCast);
                    getListener().onHit();
                    holeIndex++;
                }
            }
        }, 1.5f, 1.5f, needles.length - 1);
        // Fires once after 1.5 * n + 1.5 s, which is 1.5 s after the last strike: 9 s for 5
        // needles.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                getListener().onSound(GameRes.SoundType.seRitualDest);
                hide();
            }
        }, 1.5f * needles.length + 1.5f);
    }

    /**
     * Scales both images back to the constructor's scale while they fade; the second fadeOut on an
     * already transparent imVoodoo only adds a 0.7 s wait, so onFinish runs 1.3 s after hide
     * begins, and only once because the action returns true.
     */
    private void hide() {
        imPatch.clearActions();
        imPatch.addAction(Actions.fadeOut(0.6f, Interpolation.sineOut));
        imPatch.addAction(Actions.scaleTo(1.3384615f, 1.3384615f, 0.6f, Interpolation.sineOut));

        imVoodoo.clearActions();
        imVoodoo.addAction(Actions.scaleTo(1.3384615f, 1.3384615f, 0.6f, Interpolation.sineOut));
        imVoodoo.addAction(Actions.sequence(Actions.fadeOut(0.6f, Interpolation.sineOut), Actions.fadeOut(0.7f), new Action() {
            @Override
            public boolean act(float delta) {
                getListener().onFinish(RitualAct.this);
                return true;
            }
        }));
        for (int i = 0; i < strikeCount; i++) {
            needles[i].addAction(Actions.fadeOut(0.2f));
            holes[i].addAction(Actions.fadeOut(0.2f));
        }
    }

    /**
     * One needle around a single image: start places it and sends it to a hover point, and strike
     * drives it to its resting point (fx, fy).
     */
    private static class NeedleAct extends Group {
        /**
         * Duration of the strike move; the hole reveal in startStrikes is timed to match it.
         */
        public final static float delay = 0.15f;
        /**
         * Layout index for the next needle, reset by RitualAct.start.
         */
        private static int counter;
        private float fx, fy, ang;
        private Image imNeedle;

        public NeedleAct(SpellLoader spellLoader) {
            imNeedle = new Image(spellLoader.getTAR("spells/ritual.txt", "needle"));
            imNeedle.setScale(SCALE);
            addActor(imNeedle);
        }

        /**
         * Returns the image's unscaled size, which the outer class uses to place holes.
         */
        @Override
        public float getWidth() {
            return imNeedle.getWidth();
        }

        @Override
        public float getHeight() {
            return imNeedle.getHeight();
        }

        public float getFX() {
            return fx;
        }

        public float getFY() {
            return fy;
        }

        public float getAng() {
            return ang;
        }

        public void start() {
            // Runs once per needle, so holeIndex is 0 again before the strike timer starts.
            holeIndex = 0;
            final float d = 170;
            boolean side = false;

            imNeedle.clearActions();
            fx = 242;
            // Indexes 0 to 2 rest at fy 620, 660 and 700 and hover to the right; later indexes set
            // side, rest at (counter - 2) * 70 + 560 (630 for index 3, 700 for index 4) and hover
            // to the left.
            if (counter > 2) {
                side = true;
                fy = (counter - 2) * 70 + 620 - 60;
            } else
                fy = counter * 40 + 620;

            // The hover point is d = 170 out in x and (fy - 670) * d / 60 in y; for index 0 that
            // gives (412, 478.3) and ang = atan2(170, 141.7) in degrees + 90, about 140.2. The
            // image starts d + 200 out on the same line, at (612, 311.7), so it slides straight
            // in.
            final float my = fy + (fy - 620f - 50f) * (d / 60f);
            final float mx = fx + (side ? -1 : 1) * d;
            ang = MathUtils.atan2(mx - fx, fy - my) * MathUtils.radiansToDegrees + 90;
            imNeedle.setPosition((side ? -1 : 1) * (d + 200) + fx, fy + (fy - 620f - 50f) * ((d + 200) / 60f));
            imNeedle.setRotation(ang);
            imNeedle.setOrigin(Align.right);

            // A random sway of up to 4 in x and 6 in y, plus a start delay below 2/3 s, keeps the
            // needles from moving in step.
            float rx = random.nextFloat() * 8 - 4;
            float ry = random.nextFloat() * 12 - 6;
            imNeedle.addAction(Actions.sequence(Actions.delay(random.nextFloat() / 1.5f), Actions.moveTo(mx, my, 0.6f, Interpolation.fade), Actions.forever(Actions.sequence(Actions.moveBy(-rx, -ry, 1f, Interpolation.fade), Actions.moveBy(rx, ry, 1f, Interpolation.fade)))));
            counter++;
        }

        public void strike() {
            // Clearing stops the endless hover loop, so the strike move is not offset by the sway.
            imNeedle.clearActions();
            imNeedle.addAction(Actions.moveTo(fx, fy, delay, Interpolation.sineOut));
        }
    }
}
