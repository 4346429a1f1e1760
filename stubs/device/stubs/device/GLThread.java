package stubs.device;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import com.badlogic.gdx.Gdx;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the display's GL thread: under Robolectric no surface reaches LibGDX's renderer, so
 * this creates the surface once and then draws frames about 30 times a second, idling Android's
 * main looper in step.
 */
public final class GLThread {
    public static final long FRAME_MS = 33;

    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, m, a) -> {
                if (m.getName().equals("glGetString"))
                    return (Integer) a[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "";
                if (m.getName().equals("hashCode")) return System.identityHashCode(proxy);
                if (m.getName().equals("equals")) return proxy == a[0];
                Class<?> r = m.getReturnType();
                return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
            });

    private GLThread() {}

    private static GLSurfaceView.Renderer renderer() {
        return (GLSurfaceView.Renderer) Gdx.graphics;
    }

    /** Surface created and changed: LibGDX runs create() and resize(). */
    public static void surface(int width, int height) {
        renderer().onSurfaceCreated(GL, null);
        renderer().onSurfaceChanged(GL, width, height);
    }

    /** One frame (posted runnables, input, render()), then the main looper's share of the time. */
    public static void frame() {
        renderer().onDrawFrame(GL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
    }

    /** Frames in real time, about 30 a second. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            long start = System.currentTimeMillis();
            frame();
            long rest = FRAME_MS - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Runs action (an activity's pause or destroy waits for the next frame) while frames go on. */
    public static void whileDrawing(Runnable action) {
        AtomicBoolean done = new AtomicBoolean();
        GLSurfaceView.Renderer r = renderer();
        Thread t = new Thread(() -> {
            while (!done.get()) {
                r.onDrawFrame(GL);
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "GL thread");
        t.setDaemon(true);
        t.start();
        try {
            action.run();
        } finally {
            done.set(true);
            try {
                t.join(5000);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
