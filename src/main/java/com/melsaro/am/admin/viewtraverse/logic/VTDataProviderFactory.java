package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewtraverse.helper.VTRelectedLimitedFactory;
import com.melsaro.topaz.util.session.BasicUserData;

/** 
 * Data Providers factory class.
 * It returns {@link VTDataProvider} instance for specified User.
 * 
 * @see VTDataProvider
 */
class VTDataProviderFactory extends VTRelectedLimitedFactory
{
    /**
     * The single shared instance exists from class load, so getInstance never returns null and
     * needs no locking.
     */
    private static VTDataProviderFactory _factory = new VTDataProviderFactory();
    
    // Classes used for reflective creation, resolved lazily.
    static Class dataProviderImplClass;
    static Class basicUserDataClass;

    /**
     * Returns the factory instance.
     */
    public static VTDataProviderFactory getInstance()
    {
        return _factory;
    }

    /**
     * Creates new VTDataProvider for specified user. 
     * 
     * @return VTDataProvider new {@link VTDataProvider} instance.
     */
    public VTDataProvider create( BasicUserData user )
    {
        // Each class is resolved on first use and kept in the static field; a concurrent first
        // call may resolve it twice, which only repeats the same lookup.
        return (VTDataProvider) doCreate( "dataprovider", dataProviderImplClass != null ? dataProviderImplClass : (dataProviderImplClass = classForName("com.melsaro.am.admin.viewtraverse.logic.VTDataProviderImpl")), new BasicUserData[] { user }, 
            new Class[] { basicUserDataClass != null ? basicUserDataClass : (basicUserDataClass = classForName("com.melsaro.topaz.util.session.BasicUserData")) } );
    }
    
    /**
     * Turns a checked lookup failure into an Error, so callers need no throws clause and a missing
     * class surfaces as NoClassDefFoundError.
     */
    static Class classForName(final String clsName)
    {
        try
        {
            return Class.forName(clsName);            
        }
        catch( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError(e.getMessage());
        }        
    }
}
