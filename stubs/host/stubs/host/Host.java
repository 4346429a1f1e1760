package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.esotericsoftware.spine.AnimationState;
import com.zennovel.magicwand.AndroidLauncher;
import com.zennovel.magicwand.GdxGame;
import com.zennovel.magicwand.MagicWandService;
import com.zennovel.magicwand.VideoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import UI.UniversalDialog;
import game.ProgressBarAct;
import stubs.device.GLThread;
import stubs.server.StandInServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone around the game: it places the expansion file, launches AndroidLauncher
 * under Robolectric (Android's stand-in) as Android would, plays the GL thread, starts what the app
 * asks Android to start (the intro video activity, the notify service), and turns the host's
 * commands into Android's touch, key, lifecycle and accelerometer events.
 */
public class Host {
    public static final String OBB = "main.83.com.zennovel.magicwand.obb";

    private final PrintStream out;
    private final Application app = RuntimeEnvironment.getApplication();
    public final ActivityController<AndroidLauncher> launcher;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private ServiceController<MagicWandService> service;
    private long videoEnd;
    private String screenName = "";
    private int notifications;

    /** External storage mounted with the expansion file in place, media answered, a sensor. */
    public static void prepare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.zennovel.magicwand");
        dir.mkdirs();
        try (InputStream in = Files.newInputStream(Paths.get("target", "obb", OBB))) {
            Files.copy(in, new File(dir, OBB).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The media player stand-in plays every source for a second: no decoder here. On a loop
        // Robolectric's shadow restarts the source and then schedules the next event again, so a
        // looping track doubles its pending events every second; the restart's copy is dropped.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
            info.scheduleEventAtOffset(1000, (mp, shadow) -> {
                if (mp.isLooping())
                    shadow.getHandler().removeMessages(ShadowMediaPlayer.MEDIA_EVENT);
            });
            return info;
        });
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensorManager = shadowOf(sensorManager);
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
            shadowSensorManager.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** The server stand-ins on 127.0.0.1, and the game's address settings pointed at them. */
    public static StandInServers startServers(int version) throws InterruptedException {
        StandInServers servers = StandInServers.start(0, 0, version);
        System.setProperty("magicwand.server.host", "127.0.0.1");
        System.setProperty("magicwand.server.port", Integer.toString(servers.gamePort()));
        System.setProperty("magicwand.notify.host", "127.0.0.1");
        System.setProperty("magicwand.notify.port", Integer.toString(servers.notifyPort()));
        return servers;
    }

    /** Launches AndroidLauncher and creates its surface. */
    public Host(PrintStream out) {
        this.out = out;
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup();
        View view = view();
        GLThread.surface(view.getWidth(), view.getHeight());
        step();
    }

    public AndroidLauncher activity() {
        return launcher.get();
    }

    public GdxGame game() {
        return (GdxGame) launcher.get().getApplicationListener();
    }

    private View view() {
        return ((AndroidGraphics) launcher.get().getGraphics()).getView();
    }

    /** One frame, then what the frame asked Android for; nothing once the game has closed. */
    public void step() {
        if (closed())
            return;
        GLThread.frame();
        followAndroid();
    }

    public boolean closed() {
        return launcher.get().isDestroyed();
    }

    /** Runs the game for that many seconds of real time. */
    public void waitSeconds(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end && !closed()) {
            GLThread.run(GLThread.FRAME_MS);
            followAndroid();
        }
    }

    /** Runs until the condition holds or the seconds are over; answers whether it holds. */
    public boolean waitFor(double seconds, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end || closed())
                return false;
            GLThread.run(GLThread.FRAME_MS);
            followAndroid();
        }
        return true;
    }

    public boolean waitForScreen(double seconds, String name) {
        return waitFor(seconds, () -> name.equals(game().getScreenName()));
    }

    private void followAndroid() {
        String name = game().getScreenName();
        if (!name.equals(screenName)) {
            screenName = name;
            out.println("screen: " + name);
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null)
            startActivity(intent);
        while ((intent = shadowOf(app).getNextStartedService()) != null)
            startService(intent);
        if (videoEnd != 0 && SystemClock.uptimeMillis() >= videoEnd)
            endVideo();
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                activities.remove(c);
                out.println("activity closed: " + c.get().getClass().getSimpleName());
            }
        }
        if (launcher.get().isFinishing()) {
            GLThread.whileDrawing(() -> launcher.pause().stop().destroy());
            out.println("activity closed: AndroidLauncher");
        }
        List<Notification> posted = shadowOf((NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (int i = notifications; i < posted.size(); i++)
            out.println("notification: " + describe(posted.get(i)));
        notifications = posted.size();
    }

    /**
     * Unlike Android, only VideoActivity is built and run. Any other activity the app starts is
     * only printed and never created, so its code does not run here.
     */
    private void startActivity(Intent intent) {
        String cls = intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName();
        if (cls.equals(VideoActivity.class.getName())) {
            ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, intent).setup();
            activities.add(c);
            out.println("activity open: VideoActivity");
            videoEnd = SystemClock.uptimeMillis() + clipMillis();
        } else {
            out.println("activity asked: " + cls);
        }
    }

    /** The clip has played through: the host stands in for the video decoder. */
    private void endVideo() {
        videoEnd = 0;
        for (ActivityController<? extends Activity> c : activities)
            if (c.get() instanceof VideoActivity) {
                VideoView videoView = c.get().findViewById(com.zennovel.magicwand.R.id.surface);
                // Android's VideoView hands its MediaPlayer to the completion listener. Here the
                // listener gets null instead.
                shadowOf(videoView).getOnCompletionListener().onCompletion(null);
            }
    }

    /** The intro clip's length, from its mp4 movie header. */
    static long clipMillis() {
        try (RandomAccessFile f = new RandomAccessFile("src/main/res/raw/intro.mp4", "r")) {
            byte[] data = new byte[(int) f.length()];
            f.readFully(data);
            for (int i = 4; i + 24 < data.length; i++) {
                if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                    java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data, i + 16, 8);
                    long timescale = b.getInt() & 0xffffffffL;
                    long duration = b.getInt() & 0xffffffffL;
                    return duration * 1000 / timescale;
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("intro.mp4 has no movie header");
    }

    private void startService(Intent intent) {
        if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MagicWandService.class.getName())) {
            if (service == null) {
                service = Robolectric.buildService(MagicWandService.class, intent).create();
                out.println("service started: MagicWandService");
            }
            // Every start command gets flags 0 and start id 1, where Android gives each start a
            // new id. A second start reuses the service created the first time.
            service.withIntent(intent).startCommand(0, 1);
        } else {
            // Services other than MagicWandService are only printed, not started as Android would
            // start them.
            out.println("service asked: " + intent);
        }
    }

    public MagicWandService service() {
        return service == null ? null : service.get();
    }

    private static String describe(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** The activity on top: the last one opened that is still open. */
    public Activity top() {
        return activities.isEmpty() ? launcher.get() : activities.get(activities.size() - 1).get();
    }

    public String show() {
        StringBuilder sb = new StringBuilder();
        sb.append("screen ").append(game().getScreenName()).append('\n');
        Stage stage = game().getStage();
        for (Actor actor : stage.getActors())
            describe(actor, sb, "  ");
        sb.append("activity ").append(top().getClass().getSimpleName()).append('\n');
        for (Notification n : shadowOf((NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            sb.append("notification ").append(describe(n)).append('\n');
        return sb.toString();
    }

    private static void describe(Actor actor, StringBuilder sb, String indent) {
        if (!actor.isVisible())
            return;
        String what = null;
        if (actor instanceof Label)
            what = "\"" + ((Label) actor).getText() + "\"";
        else if (actor instanceof Image)
            what = "image " + name(((Image) actor).getDrawable());
        else if (actor instanceof Button && !(actor instanceof TextButton))
            what = "button " + name(((Button) actor).getStyle().up);
        else if (actor instanceof game.ImageZoomActor)
            what = "banner " + (actor.getScaleX() > 0 ? banner((game.ImageZoomActor) actor) : "-");
        else if (actor instanceof game.AdvBarAct)
            what = "bar " + ((game.AdvBarAct) actor).getValue();
        else if (actor instanceof ProgressBarAct)
            what = "progress bar " + ((ProgressBarAct) actor).getProgress() + "%";
        else if (actor instanceof UniversalDialog) {
            if (!((UniversalDialog) actor).getChildren().first().isVisible())
                return;
            what = "dialog";
        }
        else if (!(actor instanceof Group) || !actor.getClass().getName().startsWith("com.badlogic"))
            what = actor.getClass().getSimpleName() + animation(actor);
        if (what != null) {
            Vector2 p = actor.localToStageCoordinates(new Vector2(0, 0));
            sb.append(indent).append(what).append(String.format(" [%.0f,%.0f %.0fx%.0f]%n",
                    p.x, p.y, actor.getWidth() * actor.getScaleX(), actor.getHeight() * actor.getScaleY()));
        }
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren())
                describe(child, sb, what != null ? indent + "  " : indent);
    }

    /** A Spine character's or location's current animation. */
    private static String animation(Actor actor) {
        try {
            java.lang.reflect.Field field = actor.getClass().getDeclaredField("animationState");
            field.setAccessible(true);
            AnimationState state = (AnimationState) field.get(actor);
            return state == null || state.getCurrent(0) == null ? "" : " playing " + state.getCurrent(0).getAnimation().getName();
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** The region a zooming banner (your move, win, lose) shows. */
    private static String banner(game.ImageZoomActor actor) {
        try {
            java.lang.reflect.Field tex = game.ImageZoomActor.class.getDeclaredField("tex");
            tex.setAccessible(true);
            return ((TextureAtlas.AtlasRegion) tex.get(actor)).name;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String name(Drawable drawable) {
        if (drawable instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) drawable).getRegion() instanceof TextureAtlas.AtlasRegion)
            return ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) drawable).getRegion()).name;
        if (drawable instanceof BaseDrawable && ((BaseDrawable) drawable).getName() != null)
            return ((BaseDrawable) drawable).getName();
        return drawable == null ? "-" : drawable.getClass().getSimpleName();
    }

    /** Frames as fast as they come until the game has left the splash screen (loading). */
    public boolean load(double seconds) {
        return fast(seconds, () -> !"Splash".equals(game().getScreenName()));
    }

    /** Frames as fast as they come until the condition holds or the seconds are over. */
    public boolean fast(double seconds, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end && !closed()) {
            step();
            Thread.yield();
        }
        return condition.getAsBoolean();
    }

    /** The centre, in stage coordinates, of the first visible label with that text, or null. */
    public Vector2 find(String text) {
        return find(game().getStage().getRoot(), text);
    }

    private static Vector2 find(Actor actor, String text) {
        if (!actor.isVisible())
            return null;
        if (actor instanceof Label && ((Label) actor).textEquals(text))
            return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) {
                Vector2 p = find(child, text);
                if (p != null)
                    return p;
            }
        return null;
    }

    /** A tap on the first visible label with that text. */
    public void tap(String text) {
        Vector2 p = find(text);
        if (p == null)
            throw new IllegalStateException("no \"" + text + "\" on " + show());
        tap(p.x, p.y);
    }

    /** A touch at stage coordinates of the current screen, through Android's touch events. */
    public void tap(float x, float y) {
        Vector2 p = toScreen(x, y);
        long now = SystemClock.uptimeMillis();
        touch(now, MotionEvent.ACTION_DOWN, p);
        step();
        touch(now + 50, MotionEvent.ACTION_UP, p);
        step();
    }

    /** A swipe from one point to the other in stage coordinates, in a few moves. */
    public void drag(float x1, float y1, float x2, float y2) {
        Vector2 from = toScreen(x1, y1);
        Vector2 to = toScreen(x2, y2);
        long now = SystemClock.uptimeMillis();
        touch(now, MotionEvent.ACTION_DOWN, from);
        step();
        for (int i = 1; i <= 5; i++) {
            Vector2 p = new Vector2(from).lerp(to, i / 5f);
            touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, p);
            step();
        }
        touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to);
        step();
    }

    private Vector2 toScreen(float x, float y) {
        return game().getStage().stageToScreenCoordinates(new Vector2(x, y));
    }

    private void touch(long time, int action, Vector2 p) {
        MotionEvent event = MotionEvent.obtain(time, time, action, p.x, p.y, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
    }

    /** The Android back key: to the game where it catches it, else to the activity. */
    public void back() {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            top().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        step();
    }

    /** The app goes to the background. */
    public void pause() {
        GLThread.whileDrawing(() -> launcher.pause());
        step();
    }

    /** The app comes back. */
    public void resume() {
        launcher.resume();
        step();
    }

    /** The accelerometer reports a throwing motion: the phone at rest, then sharply up and back. */
    public void throwHand() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensorManager);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (float y : new float[] {0, 0, 25, -10, 0}) {
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {0, y, 9.8f})
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
            waitSeconds(0.06);
        }
    }

    /** The app ends: exit, then the activity's finish while frames go on. */
    public void quit() {
        for (ActivityController<? extends Activity> c : activities)
            c.pause().stop().destroy();
        activities.clear();
        if (!launcher.get().isDestroyed()) {
            Gdx.app.exit();
            shadowOf(Looper.getMainLooper()).idle();
            GLThread.whileDrawing(() -> launcher.pause().stop().destroy());
        }
        if (service != null)
            service.destroy();
    }
}
