package com.daldenix.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the main thread on a shared pool.
 */
public class DifWorker {

    private static final DifWorker INSTANCE = new DifWorker();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static DifWorker getInstance() {
        return INSTANCE;
    }

    public void executeTask(Runnable task) {
        mExecutor.execute(task);
    }
}
