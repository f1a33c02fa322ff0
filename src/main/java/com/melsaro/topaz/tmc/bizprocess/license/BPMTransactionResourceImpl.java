package com.melsaro.topaz.tmc.bizprocess.license;

/**
 * The Class BPMTransactionResourceImpl - will check the resource for availability.
 */
public class BPMTransactionResourceImpl extends TopazResourceTypeBase {

	/** The days left key. */
	private static final String DAYS_LEFT_FOR_ACTIVE_AGENT_KEY = "DaysLeft";
		
	/** The allowed active agent topaz key. */
	private static final String ALLOWED_BPM_TRANS_TOPAZ = "AllowedAATx";
      
    /**
     * Instantiates a new BPM transaction resource impl.
     */
    BPMTransactionResourceImpl()
    {
    	// Uses the Topaz keys for allowed transactions and days left. The in-use key string is the
    	// same one BPMTransactionResourceTMSImpl uses.
    	super(ALLOWED_BPM_TRANS_TOPAZ, "NUM_BPM_TRANSACTIONS_IN_USE",
    		      DAYS_LEFT_FOR_ACTIVE_AGENT_KEY);
    }
 
}
