package com.obvilor.noodlenews.common;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class Utils {
    /**
     * The floor used where EGL answers nothing, as without GL; every GL device supports it.
     */
    public static final int MIN_TEXTURE_SIZE = 2048;

    /**
     * The device's largest GL texture side: the largest pbuffer width of any EGL config.
     */
    public static int getMaxTextureSize() {
        int maxSize = 0;
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] count = new int[1];
            egl.eglGetConfigs(display, null, 0, count);
            EGLConfig[] configs = new EGLConfig[count[0]];
            egl.eglGetConfigs(display, configs, count[0], count);
            int[] size = new int[1];
            for (int i = 0; i < count[0]; i++) {
                egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, size);
                maxSize = Math.max(maxSize, size[0]);
            }
            egl.eglTerminate(display);
        } catch (RuntimeException | LinkageError e) {
            // No GL on this device (or no native GL library, as on a JVM): the floor stands.
        }
        return Math.max(maxSize, MIN_TEXTURE_SIZE);
    }
}
