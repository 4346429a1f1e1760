package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL context: the original builds a GLImpl whose static initializer is
 * JNI. EGL10.EGL_NO_CONTEXT is one of these.
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
