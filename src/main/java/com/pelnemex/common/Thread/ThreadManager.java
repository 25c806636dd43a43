package com.pelnemex.common.Thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Hands out thread pools. A single pool is shared by everyone who asks for the same name, so work
 * posted under one name runs one task at a time, in posting order.
 */
public class ThreadManager {

    private static final Map<String, ThreadPoolProxy> sSinglePools = new HashMap<>();
    private static ThreadPoolProxy sLongPool;

    /**
     * One single-thread pool per name, created on the first request for that name.
     */
    public static synchronized ThreadPoolProxy getSinglePool(String name) {
        ThreadPoolProxy proxy = sSinglePools.get(name);
        if (proxy == null) {
            proxy = new ThreadPoolProxy(1, 1, 0L);
            sSinglePools.put(name, proxy);
        }
        return proxy;
    }

    /**
     * The pool for long loads. It has one worker, so a later task starts only after the earlier
     * one ends, and a task still queued can be withdrawn with cancel.
     */
    public static synchronized ThreadPoolProxy getLongPool() {
        if (sLongPool == null) {
            sLongPool = new ThreadPoolProxy(1, 1, 0L);
        }
        return sLongPool;
    }

    /**
     * A new pool on every call. Extra threads beyond core are only made when the queue is full,
     * and the queue is unbounded, so core is the number of threads that run.
     *
     * @param keepAliveSeconds idle time in seconds before a thread beyond core ends
     */
    public static ThreadPoolProxy getCustomPool(int core, int max, long keepAliveSeconds) {
        return new ThreadPoolProxy(core, max, keepAliveSeconds);
    }

    public static class ThreadPoolProxy {
        private ThreadPoolExecutor mPool;
        private final int mCorePoolSize;
        private final int mMaximumPoolSize;
        private final long mKeepAliveSeconds;

        private ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveSeconds) {
            mCorePoolSize = corePoolSize;
            mMaximumPoolSize = maximumPoolSize;
            mKeepAliveSeconds = keepAliveSeconds;
        }

        /**
         * The executor is made on first use, and made again after stop, so a stopped pool takes
         * new work.
         */
        public synchronized void execute(Runnable run) {
            if (run == null) {
                return;
            }
            if (mPool == null || mPool.isShutdown()) {
                mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveSeconds,
                        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            }
            mPool.execute(run);
        }

        /**
         * Removes the runnable if it is still queued. A running task is not touched.
         */
        public synchronized void cancel(Runnable run) {
            if (mPool != null && !mPool.isShutdown()) {
                mPool.getQueue().remove(run);
            }
        }

        /**
         * Drops the queued tasks and interrupts the running one.
         */
        public synchronized void stop() {
            if (mPool != null && !mPool.isShutdown()) {
                mPool.shutdownNow();
            }
        }
    }
}
