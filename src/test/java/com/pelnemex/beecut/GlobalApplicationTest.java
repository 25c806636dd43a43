/*
 * Resets the database and the image processor, runs the application's onCreate, then polls until
 * each table holds one row fewer than its enum has values, and finally expects createFilter(1) to
 * give a positive result.
 */
package com.pelnemex.beecut;

import com.pelnemex.beecut.mgr.ImageProcessManager;
import com.pelnemex.beecut.room.database.ApowerEditDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wx.WXOpenglAPI;

import static org.junit.Assert.assertTrue;

/**
 * The app's start: the manifest's application seeds the effect tables off the main thread and
 * readies the effects renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {

    @Test
    public void startSeedsTheEffectTablesAndReadiesTheRenderer() throws Exception {
        // Clearing first makes the row counts come only from this onCreate, not from an earlier
        // test.
        TestSupport.clearDatabase();
        ImageProcessManager.getInstance().release();

        RuntimeEnvironment.getApplication().onCreate();

        final ApowerEditDataBase db = ApowerEditDataBase.getInstance();
        // Seeding finishes on another thread, so the check is polled; offMain keeps the table
        // queries off the main thread.
        TestSupport.waitUntil("the seeded effect tables", () -> TestSupport.offMain(
                () -> db.getFilterTableDao().getFilterTable().size() == WXOpenglAPI.WXGL_FILTER.values().length - 1
                        && db.getTransferTableDao().getTransferTable().size() == WXOpenglAPI.WXGL_TRANSITION.values().length - 1));
        // A positive result shows that onCreate readied the renderer.
        assertTrue(ImageProcessManager.getInstance().createFilter(1) > 0);
    }
}
