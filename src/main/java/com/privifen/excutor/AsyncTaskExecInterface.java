package com.privifen.excutor;

import android.os.AsyncTask;

/**
 * Strategy for starting an AsyncTask.
 */
public interface AsyncTaskExecInterface
{

    /**
     * Starts the given task with the given params.
     */
    public <T> void execute(AsyncTask<T, ?, ?> task, T... params);

}
