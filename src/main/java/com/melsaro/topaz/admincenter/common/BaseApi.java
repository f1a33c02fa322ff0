/*
 * Holds the client context given at construction so that subclasses can read it through
 * getContext.
 */
package com.melsaro.topaz.admincenter.common;

public abstract class BaseApi {

    private TACClientsContext context;

    protected BaseApi(TACClientsContext context)
    {
        this.context = null;
        this.context = context;
    }

    protected TACClientsContext getContext()
    {
        return context;
    }
}
