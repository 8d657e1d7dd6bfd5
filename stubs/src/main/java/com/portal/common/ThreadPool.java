// Stand-in for the outside library's thread pool (see README, "stubs"): runs each task on a pooled
// daemon thread at the priority asked for.
package com.portal.common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    private final ThreadPoolExecutor mExecutor;

    public ThreadPool(int threads, int maxThreads, long keepAliveMillis) {
        mExecutor = new ThreadPoolExecutor(threads, Math.max(threads, maxThreads), keepAliveMillis,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), r -> {
                    Thread t = new Thread(r, "ThreadPool");
                    t.setDaemon(true);
                    return t;
                });
    }

    public void runThis(Runnable task, int priority) {
        int p = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
        mExecutor.execute(() -> {
            Thread.currentThread().setPriority(p);
            task.run();
        });
    }
}
