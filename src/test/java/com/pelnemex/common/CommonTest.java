package com.pelnemex.common;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.date.DateShowUtil;
import com.pelnemex.common.safe.MD5;

import org.junit.Test;

import java.util.GregorianCalendar;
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
     * The home list shows a project's length from its stored microseconds / 1000 and its last
     * edit time; the export names its file by the time.
     */
    @Test
    public void dateTextsAsTheHomeListAndTheExportShowThem() {
        assertEquals("00:01:05", DateShowUtil.formatDuring(65000000L / 1000));
        assertEquals("01:02:05", DateShowUtil.formatDuring(3725000L));
        long time = new GregorianCalendar(2019, 2, 8, 14, 5, 12).getTimeInMillis();
        assertEquals("2019-03-08 14:05", DateShowUtil.formatMillisecond(time));
        assertEquals("20190308_140512", DateShowUtil.getFormatDate(time, "yyyyMMdd_HHmmss"));
    }

    /**
     * The cache managers name their files by this key: 32 lower-case hex digits, zeros kept.
     */
    @Test
    public void md5IsTheHexDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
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
