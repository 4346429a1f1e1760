package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL (there is no GPU here): replaces android-all's class of the same
 * name, whose EGLImpl is all JNI and cannot load under Robolectric. It hands out an EGL10 whose
 * calls succeed and report one config; nothing is drawn.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(
            EGLContext.class.getClassLoader(), new Class<?>[] {EGL10.class}, (proxy, m, a) -> {
                switch (m.getName()) {
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == a[0];
                    case "toString": return "StandInEGL10";
                    case "eglChooseConfig":
                        if (a[4] != null) ((int[]) a[4])[0] = 1;
                        return true;
                    case "eglGetConfigAttrib": return false;
                    case "eglGetError": return EGL10.EGL_SUCCESS;
                    case "eglGetCurrentContext": return EGL10.EGL_NO_CONTEXT;
                    case "eglGetCurrentDisplay": return EGL10.EGL_NO_DISPLAY;
                    case "eglGetCurrentSurface": return EGL10.EGL_NO_SURFACE;
                    case "eglQueryString": return "";
                    default:
                        Class<?> r = m.getReturnType();
                        return r == boolean.class ? Boolean.TRUE : r == int.class ? Integer.valueOf(0) : null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
