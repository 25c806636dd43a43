package com.pelnemex.beecut;

import android.app.Application;
import android.content.Context;

import com.pelnemex.beecut.mgr.ImageProcessManager;
import com.pelnemex.beecut.room.database.ApowerEditDataBase;
import com.pelnemex.common.Thread.ThreadManager;

/**
 * The app's Application. It keeps the application context for classes that have none, and does
 * the once-per-process setup.
 */
public class GlobalApplication extends Application {

    private static final String TAG = "GlobalApplication";

    private static Context sContext;

    /**
     * The application context; set in onCreate, before any activity starts.
     */
    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();

        // Room refuses queries on the main thread, so the effect tables are seeded on a worker.
        // The rows have fixed ids and are written with INSERT OR REPLACE, so a repeat is harmless.
        ThreadManager.getSinglePool(TAG).execute(new Runnable() {
            @Override
            public void run() {
                ApowerEditDataBase.getInstance().initData();
            }
        });
        ImageProcessManager.getInstance().init();
    }
}
