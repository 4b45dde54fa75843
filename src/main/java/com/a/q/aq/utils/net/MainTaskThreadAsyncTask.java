/*
 * Runs one piece of work off the main thread and reports back on it. The volatile cancelled flag
 * decides which callback runs; cancel writes it from any thread and the main thread reads it. The
 * future field links cancel to the running work and is set only by execute.
 */
package com.a.q.aq.utils.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * An AsyncTask-like task: execute runs onPreExecute on the calling thread, doInBackground on
 * AsyncTask's thread pool, then onPostExecute, or onCancelled after cancel, on the main thread.
 */
public abstract class MainTaskThreadAsyncTask<Params, Progress, Result> {

    /**
     * Built on the main looper, so posted runnables run on the main thread whichever pool thread
     * posts them.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;

    private FutureTask<Result> future;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // Returns false if execute hasn't created the future yet, though the flag is still set.
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    public final MainTaskThreadAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    result = get();
                } catch (CancellationException | InterruptedException e) {
                    // cancelled: onCancelled runs below
                } catch (ExecutionException e) {
                    // If doInBackground throws, the exception is rethrown on the pool thread and
                    // neither callback is posted.
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                }
                final Result finalResult = result;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the runnable runs on the main thread. A cancel that lands
                        // after the work finished but before this runnable runs still picks
                        // onCancelled.
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(finalResult);
                        }
                    }
                });
            }
        };
        AsyncTask.THREAD_POOL_EXECUTOR.execute(future);
        return this;
    }
}
