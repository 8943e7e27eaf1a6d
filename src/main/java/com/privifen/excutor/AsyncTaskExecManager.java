package com.privifen.excutor;

/**
 * Provides the strategy for executing async tasks, falling back to the default one.
 */
public final class AsyncTaskExecManager extends PlatformSupportManager<AsyncTaskExecInterface>
{
    public AsyncTaskExecManager()
    {
        // Passes the strategy type plus the default used as fallback.
        super(AsyncTaskExecInterface.class, new DefaultAsyncTaskExecInterface());
    }
}
