package com.ci123.babycoming.util;

import android.os.AsyncTask;

public class TaskUtils {

    /**
     * Runs the task on the shared pool, so tasks run side by side, not one after another.
     */
    @SafeVarargs
    public static <Params, Progress, Result> void executeAsyncTask(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
