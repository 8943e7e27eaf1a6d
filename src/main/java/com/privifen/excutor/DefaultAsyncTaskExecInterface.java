/*
 * Starts an AsyncTask by passing its params straight to AsyncTask.execute.
 */
package com.privifen.excutor;

import android.os.AsyncTask;

/**
 * Default implementation that simply calls task.execute(params).
 */
public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface
{

    @Override
    public <T> void execute(AsyncTask<T, ?, ?> task, T... params)
    {
        // An AsyncTask instance can be executed only once; calling this again with the same task
        // throws.
        task.execute(params);
    }
}
