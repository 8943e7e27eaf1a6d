package com.privifen.excutor;

/**
 * Picks the implementation of a strategy interface for the running platform. No other
 * implementation is registered, so the default one is always chosen.
 */
public abstract class PlatformSupportManager<T>
{
    private final T defaultImplementation;

    /**
     * managedInterface names the strategy type; defaultImplementation is what build() returns.
     */
    protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation)
    {
        this.defaultImplementation = defaultImplementation;
    }

    public T build()
    {
        return defaultImplementation;
    }
}
