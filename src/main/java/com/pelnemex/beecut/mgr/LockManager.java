/*
 * Singleton whose only role is to expose one shared public monitor, openGLEffectLock, for other
 * code to synchronize on; this class never locks it.
 */
package com.pelnemex.beecut.mgr;

public class LockManager {
    private final String TAG = "SettingManager";

    private LockManager() {
    }

    private static class Instance {
        public static final LockManager INSTANCE = new LockManager();
    }

    public static LockManager getInstance() {
        return LockManager.Instance.INSTANCE;
    }

    public Object openGLEffectLock = new Object();
}
