package com.pelnemex.beecut;

import android.os.Looper;

import com.pelnemex.beecut.room.database.ApowerEditDataBase;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the Robolectric tests share: waiting for the app's worker threads, and work that Room
 * only allows off the main thread.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Runs the main looper until the condition holds, giving the app's worker threads time; fails
     * after 20 seconds.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * As waitUntil, while a MediaCodec runs in asynchronous mode (the preview's video decoder):
     * its callbacks follow one another on the main looper without end, so idling would never
     * return; the looper runs the tasks that are due a few at a time instead.
     */
    public static void stepUntil(String what, Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < 20 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            if (condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Runs the work on a worker thread, as the app does its database work, and returns its result.
     */
    public static <T> T offMain(final Callable<T> work) throws Exception {
        final Object[] result = new Object[1];
        final Throwable[] error = new Throwable[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = work.call();
                } catch (Throwable e) {
                    error[0] = e;
                }
            }
        });
        thread.start();
        thread.join();
        if (error[0] instanceof Exception) {
            throw (Exception) error[0];
        } else if (error[0] != null) {
            throw (Error) error[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /**
     * Empties every table; the database is one per process, so each test starts from this.
     */
    public static void clearDatabase() throws Exception {
        offMain(new Callable<Object>() {
            @Override
            public Object call() {
                ApowerEditDataBase.getInstance().clearAllTables();
                return null;
            }
        });
    }
}
