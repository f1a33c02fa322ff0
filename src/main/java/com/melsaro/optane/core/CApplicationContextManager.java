package com.melsaro.optane.core;

/**
 * <p>
 * Holds the application context for the system
 * 
 */

public final class CApplicationContextManager
{
    /** the application context. Will be set when system starts */
    private static IApplicationContext m_appCtx                      = null;

    /** Hidden constructor */
    private CApplicationContextManager()
    {}

    /**
     * Sets the application context of the system
     * 
     * @param applicationContext The context of the application; must not be null.
     */
    public static void setApplicationContext(IApplicationContext applicationContext)
    {
        // Null is rejected, so once a context is set the getter never returns null again. A later
        // call replaces the context.
        if (applicationContext == null)
        {
            throw new IllegalArgumentException("applicationContext cannot be null");
        }
        m_appCtx = applicationContext;
    }

    /**
     * Get the application context of the system.
     * 
     * @return The application context, or null if not set yet.
     */
    public static IApplicationContext getApplicationContext()
    {
        return m_appCtx;

    }
}
