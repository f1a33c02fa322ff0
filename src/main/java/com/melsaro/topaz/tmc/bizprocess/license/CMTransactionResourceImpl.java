package com.melsaro.topaz.tmc.bizprocess.license;

/**
 * The Class CMTransactionResourceImpl - will check the resource for availability.
 */
public class CMTransactionResourceImpl extends TopazResourceTypeBase {

	/** The days left key. */
	private static final String DAYS_LEFT_FOR_CLIENT_MONITOR_KEY = "ObserverDaysLeft";
		
	/** The allowed client monitor topaz key. */
	private static final String ALLOWED_CM_TRANS_TOPAZ = "AllowedObserverTx";
	  
    /**
     * Instantiates a new CM transaction resource impl.
     */
    protected CMTransactionResourceImpl()
    {
    	// Uses the observer Topaz keys for allowed transactions and days left. The in-use key
    	// string is the same one CMTransactionResourceTMSImpl uses.
    	super(ALLOWED_CM_TRANS_TOPAZ, "NUM_CM_TRANSACTIONS_IN_USE",
    			DAYS_LEFT_FOR_CLIENT_MONITOR_KEY);
    }
}
