package com.melsaro.am.admin.viewtraverse.data;

import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.helper.VTRelectedLimitedFactory;
import com.melsaro.topaz.util.session.BasicUserData;

public class CMDBHProviderFactory extends VTRelectedLimitedFactory
{
    /**
     * Eager singleton, passed through doGetInstance, whose result is cast back to this type.
     */
    private static CMDBHProviderFactory _factory = new CMDBHProviderFactory();

    private CMDBHProviderFactory(){}

    /**
     * Get an instance of CMDBHProviderFactory
     */
    public static CMDBHProviderFactory getInstance()
    {
        return (CMDBHProviderFactory)doGetInstance(_factory);
    }

    /**
     * Create an instance of CMDB Handler
     * @param basicUserData Basic user data
     * @return CMDB handler acccording to the basic user data
     * @throws VTDataProviderException
     */
    public CMDBHandler  create(BasicUserData basicUserData) throws VTDataProviderException
    {
        // The key string, implementation class, constructor arguments and parameter types are
        // handed to doCreate together; the Object[] and Class[] must stay the same length and
        // order.
        return (CMDBHandler)doCreate("cmdbhandler", com.melsaro.am.admin.viewtraverse.data.CMDBHandlerImpl.class, new Object[] { basicUserData }, new Class<?>[] { BasicUserData.class });
    }
}
