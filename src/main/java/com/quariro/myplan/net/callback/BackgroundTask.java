/*
 * Runs a subclass's work off the main thread and hands progress and the result back to it. execute
 * records a main-Looper Handler, calls onPreExecute, then queues a job on the shared executor.
 * That job runs doInBackground and posts the result through the same Handler. The volatile
 * cancelled flag is shared by the calling thread, the worker and the main thread, and is checked
 * at each hand-off.
 */
package com.quariro.myplan.net.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * AsyncTask-shaped base: onPreExecute runs on the calling thread, doInBackground on one shared
 * background thread (tasks run one after another, like AsyncTask.execute), and progress and the
 * result are posted to the main Looper. A task cancelled before or while it runs never reaches
 * onPostExecute.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    /**
     * One daemon thread serves every task in the process, so a slow doInBackground delays all
     * tasks queued after it, and the thread does not keep the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BackgroundTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    private volatile boolean cancelled;
    private Future<?> future;
    private Handler handler;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    public final BackgroundTask<Params, Progress, Result> execute(final Params... params) {
        // publishProgress posts through this Handler, so it may only be called after execute has
        // set it.
        handler = new Handler(Looper.getMainLooper());
        onPreExecute();
        // A cancel made inside onPreExecute stops the task here, before anything is queued, and
        // future stays null.
        if (cancelled) {
            return this;
        }
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // A task cancelled while it waits behind other tasks is skipped without running
                // doInBackground.
                if (cancelled) {
                    return;
                }
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel that arrives after doInBackground has finished but before this
                        // post runs drops the result.
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    protected final void publishProgress(final Progress... values) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onProgressUpdate(values);
                }
            }
        });
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // With no future yet, for example when cancelled during onPreExecute, this returns true.
        // Otherwise it returns what Future.cancel gives, which is false once the job has already
        // finished.
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
