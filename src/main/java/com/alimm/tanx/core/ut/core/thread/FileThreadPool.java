/*
 * Gives the same submit, delay and cancel paths over a bounded background pool, but this executor
 * can grow from one to four threads. Once extra threads start, tasks may run in parallel and
 * finish out of submission order. Delayed tasks wait on the main thread's message queue before
 * entering the pool.
 */
package com.alimm.tanx.core.ut.core.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alimm.tanx.core.utils.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileThreadPool {

    public final static String TAG = "UserReportAddThreadPool";
    public final static int KEEP_ALIVE_SECONDS = 60;
    public final static int CORE_POOL_SIZE = 1;
    public final static int MAX_POOL_SIZE = 4;
    public final static int DEFAULT_QUEUE_SIZE = 100;

    public static long sIndex;
    /**
     * Threads beyond the first are added only when the 100-slot queue is full. With one task
     * running and 100 waiting, the next submission starts a second thread, and so on up to four.
     * Only after that does the rejection handler below come into play.
     */
    public static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(DEFAULT_QUEUE_SIZE),
            new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, TAG + "-" + (sIndex++));
                }
            });

    static {
        // Both the first thread and any extra ones exit after 60 idle seconds.
        sExecutor.allowCoreThreadTimeOut(true);
        // Tasks that do not fit into the queue are silently dropped
        sExecutor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

            }
        });
    }

    public static void post(@NonNull Runnable runnable) {
        try {
            sExecutor.execute(runnable);
        } catch (Throwable e) {
            LogUtils.d(TAG, "UserReport :post exception", e);
        }
    }

    public static Handler sHandler;

    public static void postDelayed(@NonNull final Runnable runnable, int delay) {
        if (delay == 0) {
            // A delay of 0 queues the task now, a positive delay posts a main-thread wrapper
            // tagged with the runnable, and a negative delay does nothing.
            post(runnable);
        } else if (delay > 0) {
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper());
            }
            sHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    post(runnable);
                }
            }, runnable, SystemClock.uptimeMillis() + delay);
        }
    }

    public static void removeTask(@NonNull Runnable runnable) {
        // A null handler means no delayed task was ever scheduled, so there is nothing to remove.
        // Tasks already in the pool are not affected.
        if (sHandler != null) {
            sHandler.removeCallbacksAndMessages(runnable);
        }
    }
}
