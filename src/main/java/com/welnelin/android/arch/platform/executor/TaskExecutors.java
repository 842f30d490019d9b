/*
 * Bundles three executors behind a lazily created shared instance: a single-thread one for disk
 * work, a bounded pool for network work, and one that posts to the main thread. The public
 * three-argument constructor lets callers supply their own executors instead of the defaults.
 */
package com.welnelin.android.arch.platform.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 构架多线程模型
 * <p>
 * 通过Executors来分配不同的工作，替换了启动多个线程：
 * 单线程的磁盘IO、固定大小线程池的网络IO，以及主线程执行器。
 */
public class TaskExecutors {

    private static TaskExecutors instance;

    private final Executor diskIO;
    private final Executor networkIO;
    private final Executor mainThread;

    /**
     * 获取单例
     */
    public static TaskExecutors getInstance() {
        if (null == instance) {
            synchronized (TaskExecutors.class){
                if(null == instance){
                    instance =new TaskExecutors();
                }
            }
        }
        return instance;
    }

    public TaskExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    public TaskExecutors() {
        // The network pool gets twice the core count, capped at 10: 4 cores give 8 threads and 8
        // cores give 10.
        this(Executors.newSingleThreadExecutor(),
                Executors.newFixedThreadPool(Math.min(10, Runtime.getRuntime().availableProcessors() * 2)),
                new MainThreadExecutor());
    }

    public Executor getNetworkIO() {
        return networkIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posting queues the task on the main looper, so it runs later even when execute is
            // called from the main thread.
            handler.post(command);
        }
    }

}
