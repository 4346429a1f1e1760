/*
 * Shows a map image with two animated characters on a stage drawn into a 1280x720 fitted viewport.
 * The constructor loads the map texture, fills a six-point waypoint list and creates both actors
 * with their character types. show() rebuilds the scene: it puts the map under the actors, slides
 * each actor in from the left and then sets it idle, and hands input to the stage. Taps advance an
 * animation counter on the render thread, and the back key is passed to the optional listener.
 * hide() releases input, and dispose() frees the stage and both actors.
 */
package Screens;

import Common.UserPersonage.Personage;

import Resources.GameRes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.FitViewport;

import game.PersActor;

import java.util.ArrayList;
import java.util.List;

/**
 * Экран игровой карты
 */
public class MapDebugScreen implements Screen {
    /**
     * Stays null until setiListener is called, and while null the back key is consumed without
     * effect.
     */
    private IListener iListener = null;
    private static final float HEIGHT = 525;
    private GameRes gameRes;
    private Stage stage;

    private final Skin skin;
    private final PersActor actorHero;
    private final PersActor actorHero1;

    /**
     * Cycles through 1..7 on taps, where 7 falls into the "idle" default of getAnimByNum.
     */
    private int animNum;
    private List<Vector2> path1;

    public void setiListener(IListener iListener) {
        this.iListener = iListener;
    }

    /**
     * Numbers 1 to 6 pick a named animation, and any other value, such as 0 or 7, yields "idle".
     */
    private String getAnimByNum(int num) {
        String name;
        switch (num) {
            case 1: name = "cast1"; break;
            case 2: name = "cast2"; break;
            case 3: name = "damage1"; break;
            case 4: name = "damage2"; break;
            case 5: name = "joy"; break;
            case 6: name = "death"; break;
            default:name = "idle"; break;
        }

        return name;
    }

    /**
     * Waypoints in stage coordinates, with the first and last points used as the two route ends.
     */
    private List<Vector2> path;

    private Image imMap;
    public MapDebugScreen(GameRes gameRes) {
        this.gameRes = gameRes;

        stage = new Stage(new FitViewport(1280, 720 ));

        this.skin = gameRes.getSkin();

        actorHero = new PersActor(gameRes);
        actorHero1 = new PersActor(gameRes);

        path = new ArrayList<Vector2>();
        path.add (new Vector2(207, 209)); // самый нижний
        path.add (new Vector2(256, 275));
        path.add (new Vector2(406, 353));
        path.add (new Vector2(527, 296));
        path.add (new Vector2(684, 295));
        path.add (new Vector2(800, 240));


        imMap = new Image(gameRes.getTex("map/map.jpg"));

        actorHero.setPers(Personage.PersTypeEnum.cteDriada,1,false);
        actorHero1.setPers(Personage.PersTypeEnum.cteRaven,1,false);


    }

    @Override
    public void show() {
        // Removes the actors and the root listener left from an earlier show, so a repeated show
        // does not stack a second input listener.
        stage.clear();
        
        // Added first so the map is drawn underneath both actors.
        stage.addActor(imMap);


        stage.addActor(actorHero);
        stage.addActor(actorHero1);

        // Позиция которую будем показывать
        actorHero.setPosition(path.get(0).x, path.get(0).y);
        actorHero1.setPosition(path.get(path.size()-1).x, path.get(path.size()-1).y);

        // Строим движение по точкам пути в обе стороны
        final Vector2 vector = new Vector2();
        SequenceAction action = new SequenceAction();
        SequenceAction action1 = new SequenceAction();

        float speed = 27;

        // Each leg gets a duration of distance over speed, so from (207,209) to (256,275) the
        // length is about 82.2 and the move takes about 3.04 seconds.
        for (int k = 1; k < path.size(); k++) {
            Vector2 currPt = path.get(k-1);
            Vector2 newPt  = path.get(k);

            vector.set(newPt);
            vector.sub(currPt);
            float dxy = vector.len();
            float time = dxy / speed;
            action.addAction(Actions.moveTo(newPt.x ,newPt.y, time));
        }
        // A zero-length move snaps the actor straight back to the first waypoint.
        action.addAction(Actions.moveTo(path.get(0).x,path.get(0).y,0));

        speed = 27;

        for (int k = 1; k < path.size(); k++) {
            // Walks the list backwards, so k=1 moves from index 5 to index 4.
            Vector2 currPt = path.get(path.size() - k);
            Vector2 newPt  = path.get(path.size() - k - 1);
            vector.set(newPt);
            vector.sub(currPt);
            float dxy = vector.len();
            float time = dxy / speed;
            action1.addAction(Actions.moveTo(newPt.x ,newPt.y, time));
        }

        // Starts off screen on the left, and moving by 900 over 7.5 seconds leaves it at x=650, or
        // 120 units per second.
        actorHero.setPosition(-250, 100);

        // Делаем анимацию на карту
        actorHero.addAction(Actions.sequence( Actions.moveBy(900,0,7.5f),new Action() {
            @Override
            public boolean act(float delta) {
                actorHero.start(PersActor.PersAnimEnum.paeIdle);
                return true;
            }
        }));

        actorHero.start(PersActor.PersAnimEnum.paeIdle);

        actorHero1.setPosition(-250, -170);

        // Делаем анимацию на карту
        actorHero1.addAction(Actions.sequence( Actions.moveBy(900,0,7.5f),new Action() {
            @Override
            public boolean act(float delta) {
                actorHero1.start(PersActor.PersAnimEnum.paeIdle);
                return true;
            }
        }));
        actorHero1.start(PersActor.PersAnimEnum.paeIdle);


        animNum = 1;

        Gdx.input.setInputProcessor(stage);
        // Keeps the Android back key from closing the app so keyUp can receive it.
        Gdx.input.setCatchBackKey(true);
        
        stage.addListener(new InputListener (){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Defers the counter change to the render thread on the next frame.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        getAnimByNum(animNum );
                        animNum++;
                        // After 7 the counter wraps to 1, so a tap at 7 gives "idle" and the next
                        // one gives "cast1".
                        if (animNum > 7) animNum = 1;

                    }
                });

                return true;
            }

            public boolean keyUp(InputEvent event, int keycode) {
                if ((keycode == Input.Keys.BACK) && (iListener != null)) {
                    iListener.onBack();
                }

                // Every key release is reported as handled, not only the back key.
                return true;

            }
        });
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The no-argument act() advances actions using the frame delta from Gdx.graphics.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // The final false leaves the camera where it is on resize instead of recentering it.
        stage.getViewport().update(width, height, false);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // The stage does not own the actors, so each actor is disposed separately.
        stage.dispose();
        actorHero.dispose();
        actorHero1.dispose();
    }

    public interface IListener {
        void onBack ();
    }
}
