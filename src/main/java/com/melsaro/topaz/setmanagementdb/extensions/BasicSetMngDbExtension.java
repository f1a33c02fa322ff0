/*
 * Base for management-database extensions that keeps the SetMngDbContext passed to init;
 * getContext returns null until init has run, and destroy does nothing unless a subclass overrides
 * it.
 */
package com.melsaro.topaz.setmanagementdb.extensions;

import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbContext;
import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbExtension;

public abstract class BasicSetMngDbExtension implements SetMngDbExtension
{
    private SetMngDbContext context = null;

    public void init(SetMngDbContext context)
    {
        this.context = context;
    }

    public abstract int beforeDatabaseCreation();
    public abstract int afterDatabaseCreation();

    public void destroy()
    {
    }

    protected SetMngDbContext getContext()
    {
        return context;
    }
}
