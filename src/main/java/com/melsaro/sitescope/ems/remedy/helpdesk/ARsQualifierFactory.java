package com.melsaro.sitescope.ems.remedy.helpdesk;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.remedy.arsys.api.ARServerUser;
import com.remedy.arsys.api.NameID;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * ARsQualifierFactory is a Factory for ARsQualifierHelper objects.
 * It serves as abstraction layer for the clients that use ARsQualifierHelper,
 * it does the following:
 *  - Instantiate ARsQualifierHelper objects.
 *      - The init() method instantiates an ARsQualifierHelper object, for the
 *        first time, with the specific NameID i.e. the specific schema. It 
 *        does that with createNewQualifierHelper().
 *      - createNewQualifierHelper() creates an un-initialized ARsQualifierHelper 
 *        object i.e. an object without base qualifier string.
 *      - updateARsQualifier() sets the base qualifier string of the
 *        ARsQualifierHelper of a schema, creating it with
 *        createNewQualifierHelper() if needed.
 *  - Receive clients requests about ARsQualifierHelper objects (by NameID) and 
 *    return the asked objects as a result of the requests.
 * 
 * Note: The client needs not to instantiate any ARsQualifierHelper object,
 *       all that is done by the ARsQualifierFactory.
 * 
 * There is a single instance of the factory per Remedy server context
 * (a Multiton); the instances are created under a lock in getInstance().
 */
public class ARsQualifierFactory
{
    /** This mapping is used for accessing each specific instance of ARsQualifierFactory.
     * There can be a single instance of the factory for a single server context.
     */
    private static HashMap s_hmFactories = new HashMap();
    
    /** This object is used for synchronizing threads when getting an instance 
     * of ARsQualifierFactory.
     */
    private static Object s_Lock = new Object();
    
    /** Indicates whether init() was already called. */
	private boolean m_bInitialized = false; 
	
    /** This mapping holds all the ARsQualifierHelper instances for that 
     * specific server context. */
    private Hashtable m_htQualifiers = new Hashtable();
    
    /** Server context of the remedy API. */
    private ARServerUser m_ServerContext = null;

	/** Logger for the ARsQualifierFactory class. */
	private static Log s_Logger = LogFactory.getEasyLog(ARsQualifierFactory.class);
    
    /**
     * Constructor for the ARsQualifierFactory object, there is a single
     * instance per server context so this constructor is private.
     */
    private ARsQualifierFactory(ARServerUser context)
    {    	
    	m_ServerContext = context;
    }

    /**
     * Getting a specific instance of ARsQualifierFactory, the instance is according 
     * the server context. This function is a kind of multiton, for more information
     * on that consult the class description.
     * @param context - Remedy server context.
     * @exception - IllegalArgumentException
     * @return - The instance that corresponding to the context object.
     */
    public static ARsQualifierFactory getInstance(ARServerUser context)
    {
        // The first lookup is made under the lock because s_hmFactories is a plain HashMap that
        // is written under the same lock.
        ARsQualifierFactory factory;
        synchronized(s_Lock)
        {
            factory = (ARsQualifierFactory) s_hmFactories.get(context);
        }
        
    	if (factory == null)
    	{
    		// A null context is rejected only when no factory is mapped to it; the check sits
    		// after the first lookup, so it is skipped whenever a factory was already stored.
    		if (context == null)
    		{
    			throw new IllegalArgumentException("null instance context");
    		}
        	synchronized(s_Lock)
        	{
        	    // The map is read again under the lock because another thread may have created the
        	    // factory between the first lookup and acquiring s_Lock; without it two factories
        	    // could exist for one context.
        	    factory = (ARsQualifierFactory) s_hmFactories.get(context);
        	    if (factory == null)
        	    {
        	    	factory = new ARsQualifierFactory(context);
        	    	s_hmFactories.put(context, factory);
        	    }
        	}
    	}
        return factory;
    }

	/** Returns whether init() was already called. */
    public boolean isInitialized()
    {
    	return m_bInitialized;
    }
    
	/**
	 * The ARsQualifierFactory.init() method creates the ARsQualifierHelper
	 * object that is needed for the specific schema. It may be called only once.
	 * @param qualifierName - Name of the schema.
	 */
    public synchronized void init(NameID qualifierName)
    {
    	// Both a null schema and a second call raise IllegalStateException, so callers cannot tell
    	// the two cases apart from the exception type.
    	if ((qualifierName == null) || (m_bInitialized == true))
    	{
    		throw new IllegalStateException("Already initialized or illegal parameter");
		}
		// The helper is created before the flag is set; if creation throws, the factory stays
		// uninitialized and init() may be retried.
		createNewQualifierHelper(qualifierName);
    	m_bInitialized = true;
    }
    
	/**
	 * The ARsQualifierFactory.getARsQualifier() method returns a ARsQualifierHelper
	 * for a specific schema. If such item doesn't exist, then it is created.
	 * @param qualifierName - Name of the schema.
	 * @return ARsQualifierHelper - please see the returned value description.
	 */
    public synchronized ARsQualifierHelper getARsQualifier(NameID qualifierName)
    {
        // The lookup and the creation below are synchronized on the factory, so two threads asking
        // for the same new schema share a single helper.
        ARsQualifierHelper qualifierHelper = (ARsQualifierHelper) m_htQualifiers.get(qualifierName);

        if (qualifierHelper == null)
        {
            s_Logger.debug("ARsQualifierFactory::getARsQualifier qualifier for " + qualifierName + " is <null>");
            // A helper created here has no base qualifier until updateARsQualifier() is called for
            // the same schema.
            qualifierHelper = createNewQualifierHelper(qualifierName);
        }
        s_Logger.debug("ARsQualifierFactory::getARsQualifier qualifier for " + qualifierName + " is " + qualifierHelper);

        return qualifierHelper;
    }
    
	/**
	 * The ARsQualifierFactory.updateARsQualifier() method updates the BaseQualifier 
	 * of an existing ARsQualifierHelper of a specific schema or create such a 
	 * new item if needed and then updates its BaseQualifier .
	 * @param qualifierName - Name of the schema.
	 * @return ARsQualifierHelper - please see the returned value description.
	 */
    public synchronized ARsQualifierHelper updateARsQualifier(NameID qualifierName, String sBasicQualifier)
    {
        // Like getARsQualifier(), a missing helper is created on demand, so this method never
        // returns null.
        ARsQualifierHelper qualifierHelper = (ARsQualifierHelper) m_htQualifiers.get(qualifierName);

        if (qualifierHelper == null)
        {
            s_Logger.debug("ARsQualifierFactory::updateARsQualifier qualifier for " + qualifierName + " is <null>");
            qualifierHelper = createNewQualifierHelper(qualifierName);
        }
        s_Logger.debug("ARsQualifierFactory::updateARsQualifier qualifier for " + qualifierName + " is " + qualifierHelper);
        
        // An empty or null string leaves any earlier base qualifier in place, because the helper's
        // init() ignores such values.
        qualifierHelper.init(sBasicQualifier);
        
        return qualifierHelper;
    }

    /**  
     * The ARsQualifierFactory.createNewQualifierHelper() method creates a 
     * ARsQualifierHelper object and registers it with the factory. 
     * @param qualifierName - The schema name.
     * @return a ARsQualifierHelper - please see the returned value description.
     */
    private ARsQualifierHelper createNewQualifierHelper(NameID qualifierName)
    {
    	// Properties are passed as null, so no qualifier is built and no Remedy call is made at
    	// creation time.
    	ARsQualifierHelper qualifierHelper = new ARsQualifierHelper(m_ServerContext,qualifierName,null);
        registerARsQualifier(qualifierName, qualifierHelper);
        return qualifierHelper;
    }

    private void registerARsQualifier(NameID name, ARsQualifierHelper qualifierHelper)
    {
        // An existing helper for the same NameID is replaced; Hashtable rejects a null key, so a
        // null schema name fails here with NullPointerException.
        m_htQualifiers.put(name, qualifierHelper);
    }
    
}
