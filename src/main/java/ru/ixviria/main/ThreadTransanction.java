/*
 * Runs ThreadRunnable work on one of four lazily built thread pools and delivers each outcome on
 * the main thread. Each execute variant picks a pool and prefixes the task name for the log. The
 * three-argument execute then wraps the work in a TransanctionRunnable and queues it. On the
 * worker thread, TransanctionRunnable calls run() and posts result() to the shared main-looper
 * handler: OK with the returned value, or CANCEL with null when run() throws an Exception. All
 * pools use unbounded queues, so extra tasks wait instead of being rejected.
 */
package ru.ixviria.main;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadTransanction {

    /**
     * run() executes on a pool thread. result() is later called on the main looper, with OK and
     * run()'s value, or with CANCEL and null when run() threw an Exception.
     */
    public interface ThreadRunnable<T> {
        T run();

        void result(ThreadStatus status, T object);
    }

    private ThreadTransanction() {
    }

    /**
     * Main-looper handler created by the first execute call and shared by every task to post its
     * result.
     */
    static Handler handler;


    private static ThreadPoolExecutor mThreadPool;

    /**
     * Single-thread pool for general work, built on first use; it also records the calling thread
     * in ThreadMain. Core and maximum sizes are equal and the queue is unbounded, so the pool
     * stays at one thread. The keep-alive time applies only to non-core threads, so this thread is
     * not retired.
     */
    private static ThreadPoolExecutor threadPool() {

        if (mThreadPool == null) {
            ThreadMain = Thread.currentThread();
            mThreadPool = new ThreadPoolExecutor(
                    1, 1,
                    10L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread result = new Thread(r);
                            result.setPriority(Thread.MIN_PRIORITY);
                            return result;
                        }
                    }
            );
            // Starts the worker now rather than when the first task arrives.
            mThreadPool.prestartAllCoreThreads();
        }
        return mThreadPool;
    }

    private static ThreadPoolExecutor mThreadPool_http;

    /**
     * Four low-priority threads: up to four tasks run at once and the rest wait in the unbounded
     * queue.
     */
    private static ThreadPoolExecutor threadPool_http() {

        if (mThreadPool_http == null) {
            mThreadPool_http = new ThreadPoolExecutor(
                    4, 4,
                    1L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread result = new Thread(r);
                            result.setPriority(Thread.MIN_PRIORITY);
                            return result;
                        }
                    }
            );
            mThreadPool_http.prestartAllCoreThreads();
        }
        return mThreadPool_http;
    }

    private static ThreadPoolExecutor mThreadPool_http_main;

    /**
     * Separate single-thread pool, so tasks sent through execute_http_main run one at a time in
     * submission order and never share threads with the four-thread pool.
     */
    private static ThreadPoolExecutor threadPool_http_main() {

        if (mThreadPool_http_main == null) {
            mThreadPool_http_main = new ThreadPoolExecutor(
                    1, 1,
                    10L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread result = new Thread(r);
                            result.setPriority(Thread.MIN_PRIORITY);
                            return result;
                        }
                    }
            );
            mThreadPool_http_main.prestartAllCoreThreads();
        }
        return mThreadPool_http_main;
    }

    private static ThreadPoolExecutor mThreadPool_ui;

    /**
     * Single-thread pool whose thread runs at maximum priority, unlike the other pools;
     * UiDocument.Set() uses it to prepare items before building its adapter.
     */
    private static ThreadPoolExecutor threadPool_ui() {

        if (mThreadPool_ui == null) {
            mThreadPool_ui = new ThreadPoolExecutor(
                    1, 1,
                    10L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread result = new Thread(r);
                            result.setPriority(Thread.MAX_PRIORITY);
                            return result;
                        }
                    }
            );
            mThreadPool_ui.prestartAllCoreThreads();
        }
        return mThreadPool_ui;
    }


    /**
     * Thread that first called threadPool(); it stays null until the first general execute call.
     */
    static Thread ThreadMain = null;

    public static class BAssert {
        public static void log(String msg) {
            // Writes to logcat under the tag "log", and only when Vova.IsLoging() returns true.
            if (Vova.IsLoging()) {
                Log.v("log", msg);
            }
        }
    }

    /**
     * Mutable holder with a single public field.
     */
    public static class Result<T> {
        public T property;
    }

    public enum ThreadStatus {
        OK, CANCEL
    }

    /**
     * The handler is created before the task is queued, so it exists when the worker posts the
     * result. It is bound to the main looper explicitly, so the first call may come from any
     * thread.
     */
    public static <T> void execute(String name, ThreadPoolExecutor pool, ThreadRunnable<T> runnable) {
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());

        pool.execute(new TransanctionRunnable<T>(name, pool, runnable));
    }

    /**
     * The "* " prefix marks general-pool tasks in log lines.
     */
    public static <T> void execute(String name, ThreadRunnable<T> runnable) {
        execute("* " + name, threadPool(), runnable);
    }

    /**
     * The "+ " prefix marks tasks on the four-thread pool.
     */
    public static <T> void execute_http(String name, ThreadRunnable<T> runnable) {
        execute("+ " + name, threadPool_http(), runnable);
    }

    /**
     * The "ui " prefix marks tasks on the maximum-priority pool.
     */
    public static <T> void execute_ui(String name, ThreadRunnable<T> runnable) {
        execute("ui " + name, threadPool_ui(), runnable);
    }

    /**
     * The "= " prefix marks tasks on the second single-thread pool.
     */
    public static <T> void execute_http_main(String name, ThreadRunnable<T> runnable) {
        execute("= " + name, threadPool_http_main(), runnable);
    }


    /**
     * Runs on a pool thread: times the work, delivers the outcome through the shared handler, and
     * logs start and stop.
     */
    static class TransanctionRunnable<T> implements Runnable {
        String mName;
        ThreadPoolExecutor mExecutor;
        ThreadRunnable<T> mRunnable;

        public TransanctionRunnable(String name, ThreadPoolExecutor executor, ThreadRunnable<T> runnable) {
            mName = name;
            mExecutor = executor;
            mRunnable = runnable;
        }

        @Override
        public void run() {

            long start = System.currentTimeMillis();
            if (Vova.IsLoging())
                BAssert.log("Thread start: " + mName);

            try {
                // The value is held in a final local so the posted Runnable can hand it to
                // result().
                final T o = mRunnable.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Exceptions from result() are caught and printed here, so they do not
                        // propagate out of the main looper's message dispatch.
                        try {
                            mRunnable.result(ThreadStatus.OK, o);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                if (Vova.IsLoging()) {
                    long now = System.currentTimeMillis();
                    // Elapsed milliseconds are divided by 1000, e.g. 1530 ms logs as 1.53sec. This
                    // log is written after the post, so result() may already have run.
                    BAssert.log("_Thread stop (" + ((double) (now - start)) / 1000.0 + "sec): " + mName);
                }

            } catch (final Exception e) {
                // Only Exception is caught here, so an Error thrown by run() ends the task with no
                // result() call.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Every caught exception reports CANCEL with a null value, whatever
                            // its type.
                            mRunnable.result(ThreadStatus.CANCEL, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (Vova.IsLoging())
                    BAssert.log("Thread stop with status 'Cancel': " + mName + " " + e);
                e.printStackTrace();
            }
        }
    }


    public static class TT extends ThreadTransanction {
    }

    private static class ThreadRunnableClass<T> {
        public ThreadRunnable<T> threadRunnable;
        public T result;
        public ThreadStatus status;

        public ThreadRunnableClass(ThreadRunnable<T> threadRunnable) {
            this.threadRunnable = threadRunnable;
        }
    }

}
