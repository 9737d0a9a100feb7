/*
 * One shared daemon worker thread runs submitted work in submission order, so tasks never overlap,
 * and the thread does not keep the process alive.
 */
package com.lanvino.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread, one piece after another.
 */
public final class ThreadExecutors {
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "bria-work");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadExecutors() {
    }

    public static void scheduleWork(Runnable work) {
        sWorker.execute(work);
    }
}
