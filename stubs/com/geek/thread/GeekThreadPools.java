/*
 * Stand-in for the GeekThread thread-pool library (com.geek.thread), which no package registry
 * here serves. Written from this project's calls to it: only the members they use.
 */
package com.geek.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** One shared pool of background threads for the whole app. */
public class GeekThreadPools {

    private static final ExecutorService POOL = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "geek-pool-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Runs runnable on a thread of the shared pool. */
    public static void executeWithGeekThreadPool(Runnable runnable) {
        POOL.execute(runnable);
    }
}
