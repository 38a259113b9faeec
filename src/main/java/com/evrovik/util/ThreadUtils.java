/*
 * Holds three static executors built from one ThreadPoolExecutor subclass and a naming thread
 * factory, with shortcuts that send work to the general pool or to the serial executor. The serial
 * executor has one thread, so its tasks run one at a time in submission order. Every worker thread
 * is a daemon named after its executor.
 */
package com.evrovik.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadUtils {
    
    public static final ExecutorService THREAD_POOL_EXECUTOR = new DefaultThreadPool(
            new DefaultThreadFactory("Pool"));
    public static final ExecutorService SERIAL_EXECUTOR = new DefaultThreadPool(1, 1, 1,
            new DefaultThreadFactory("Serial"));
    public static final ExecutorService DUAL_THREAD_EXECUTOR = new DefaultThreadPool(2, 2, 1,
            new DefaultThreadFactory("Dual"));
    
    public static class DefaultThreadPool extends ThreadPoolExecutor {
        private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        /**
         * The processor count is read once, when the class loads.
         */
        public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
        public static final int MAXIMUM_POOL_SIZE = 128;
        public static final long KEEP_ALIVE = 1;
        public static final int WORK_QUEUE_SIZE = Integer.MAX_VALUE;
        
        public DefaultThreadPool(ThreadFactory factory) {
            this(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, factory);
        }
        
        /**
         * keepAlive is in seconds and only retires threads above the core size, so it has no
         * effect when core equals max.
         */
        public DefaultThreadPool(int core, int max, long keepAlive, ThreadFactory factory) {
            // With capacity Integer.MAX_VALUE the queue does not fill, and ThreadPoolExecutor only
            // adds threads beyond core when it is full. The pool therefore runs core threads and
            // queues further tasks.
            super(core, max, keepAlive, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(
                    WORK_QUEUE_SIZE), factory);
        }
    }
    
    public static class DefaultThreadFactory implements ThreadFactory {
    
        /**
         * Per-factory counter starting at 1; it is atomic because threads may be created
         * concurrently.
         */
        private final AtomicInteger mCount = new AtomicInteger(1);
        private String name = null;
        
        public DefaultThreadFactory(String name) {
            this.name = name;
        }
        
        @Override
        public Thread newThread(final Runnable runnable) {
            Thread thread = new Thread(runnable) {
                @Override
                public void run() {
                    super.run();
                }
            };
            // Daemon threads do not keep the process alive after the other threads end.
            thread.setDaemon(true);
            // Names come out as, for example, PoolThread Pool(1). The prefix is part of the format
            // string.
            thread.setName(String.format(name + "Thread Pool(%s)", mCount.getAndIncrement()));
            return thread;
        }
    }
    
    public static Future<?> submitPoolTask(Runnable task) {
        // submit keeps an exception thrown by the task in the Future for get, so it does not reach
        // the worker thread.
        return THREAD_POOL_EXECUTOR.submit(task);
    }
    
    public static <T> Future<T> submitPoolTask(Callable<T> task) {
        return THREAD_POOL_EXECUTOR.submit(task);
    }
    
    public static <T> Future<T> submitPoolTask(Runnable task, T result) {
        // The Future yields result once the Runnable completes.
        return THREAD_POOL_EXECUTOR.submit(task, result);
    }
    
    public static void executePoolTask(Runnable task) {
        // execute gives no Future; an exception from the task propagates in the worker thread.
        THREAD_POOL_EXECUTOR.execute(task);
    }
    
    public static Future<?> submitSerialTask(Runnable task) {
        return SERIAL_EXECUTOR.submit(task);
    }
    
    public static <T> Future<T> submitSerialTask(Callable<T> task) {
        return SERIAL_EXECUTOR.submit(task);
    }
    
    public static <T> Future<T> submitSerialTask(Runnable task, T result) {
        return SERIAL_EXECUTOR.submit(task, result);
    }
    
    public static void executeSerialTask(Runnable task) {
        SERIAL_EXECUTOR.execute(task);
    }
}
