package com.pelnemex.common;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.date.DateShowUtil;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The common library's rules that the screens rest on.
 */
public class CommonTest {

    /**
     * The home list shows a project's length in milliseconds with its hours (the screen's test
     * covers one under an hour).
     */
    @Test
    public void durationOfAnHourOrMoreShowsTheHours() {
        assertEquals("01:02:05", DateShowUtil.formatDuring(3725000L));
    }

    /**
     * The import screen withdraws the load of a folder picked earlier while another still runs.
     */
    @Test
    public void cancelWithdrawsAQueuedRunnable() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicBoolean cancelledRan = new AtomicBoolean();
        ThreadManager.ThreadPoolProxy pool = ThreadManager.getLongPool();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        Runnable cancelled = new Runnable() {
            @Override
            public void run() {
                cancelledRan.set(true);
            }
        };
        pool.execute(cancelled);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        pool.cancel(cancelled);
        release.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(cancelledRan.get());
    }
}
