package org.lasque.tusdk.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the video SDK's thread helper: a main-thread Handler and background executors.
 */
public class ThreadHelper
{
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();

    public static void post(Runnable task)
    {
        MAIN.post(task);
    }

    public static void runOnMainThread(Runnable task)
    {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMs)
    {
        MAIN.postDelayed(task, delayMs);
    }

    public static void cancel(Runnable task)
    {
        MAIN.removeCallbacks(task);
    }

    public static void runInBackground(Runnable task)
    {
        BACKGROUND.execute(task);
    }

    /** runs tasks one after another on one worker thread */
    public static void execute(Runnable task)
    {
        SERIAL.execute(task);
    }

    public static boolean isInterrupted()
    {
        return Thread.currentThread().isInterrupted();
    }
}
