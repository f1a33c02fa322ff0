/*
 * Singleton factory that makes ViewsHandler objects from an implementation class named by string:
 * getInstance passes the static instance through the inherited doGetInstance, and create passes a
 * key plus that class to the inherited doCreate.
 */
package com.melsaro.am.admin.viewtraverse.data;

import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.helper.VTRelectedLimitedFactory;

/**
 * Factory for {@link ViewsHandler} objects.
 *
 */
public class ViewsHandlerFactory extends VTRelectedLimitedFactory
{
    private static ViewsHandlerFactory _factory = new ViewsHandlerFactory();

    /**
     * Cached implementation class, loaded on first use
     */
    static Class viewsHandlerImplClass;

    private ViewsHandlerFactory()
    {
    }

    public static ViewsHandlerFactory getInstance()
    {
        return (ViewsHandlerFactory)doGetInstance(_factory);
    }

    /**
     * Create a {@link ViewsHandler}.
     *
     */
    public ViewsHandler create() throws VTDataProviderException
    {
        // The implementation class is loaded by name on the first create call and kept in the
        // static field, so later calls skip the lookup.
        return (ViewsHandler)doCreate("viewshandler", viewsHandlerImplClass == null ? (viewsHandlerImplClass = loadClass("com.melsaro.am.admin.viewtraverse.data.ViewsHandlerImpl")) : viewsHandlerImplClass);
    }

    /**
     * Loads a class.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class becomes an unchecked Error, so create reports it this way and not as
            // a VTDataProviderException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
