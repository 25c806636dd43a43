package com.pelnemex.beecut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelnemex.beecut.mgr.ProjectManager;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.room.bean.ProjectTable;
import com.pelnemex.beecut.room.database.ApowerEditDataBase;
import com.pelnemex.beecut.ui.activity.HomeActivity;
import com.pelnemex.common.Thread.ThreadManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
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
     * after 60 seconds.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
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
        long end = System.currentTimeMillis() + 60000;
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
     * As stepUntil, until the app's single-thread pool of this name (ThreadManager.getSinglePool)
     * has done the work given it so far.
     */
    public static void waitForPool(String name) throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        ThreadManager.getSinglePool(name).execute(() -> done.set(true));
        stepUntil(name, done::get);
    }

    /**
     * The value of a field the type declares, on the owner: what the app keeps and shows no
     * other way.
     */
    public static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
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

    /**
     * Seeds the effect tables, as the app's start does.
     */
    public static void seedEffects() throws Exception {
        offMain(new Callable<Object>() {
            @Override
            public Object call() {
                ApowerEditDataBase.getInstance().initData();
                return null;
            }
        });
    }

    /**
     * Saves the materials as the edit screen does (ProjectManager, off the main thread) and
     * returns the project's id.
     */
    public static long saveProject(final long projectId, final int aspectRatioType,
                                   final ArrayList<MaterialInfoModel> materials) throws Exception {
        return offMain(new Callable<Long>() {
            @Override
            public Long call() {
                return ProjectManager.getInstance().saveMaterialListToDB(projectId, aspectRatioType, materials);
            }
        });
    }

    /**
     * The project's row, or null when there is none.
     */
    public static ProjectTable project(final long id) throws Exception {
        return offMain(new Callable<ProjectTable>() {
            @Override
            public ProjectTable call() {
                return ApowerEditDataBase.getInstance().getProjectDao().getProjectTableById(id);
            }
        });
    }

    /**
     * Starts the app as the launcher does: the manifest's launcher activity, which must be the
     * home screen, with the launcher's Intent.
     */
    public static HomeActivity launchHome() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(),
                context.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        return Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
    }

    /**
     * Starts a screen as the app does: its start method, called from a started activity, builds
     * the Intent, which must name the screen; the screen is set up with it.
     */
    public static <T extends Activity> ActivityController<T> startFrom(Class<T> screen, Consumer<Activity> start) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
