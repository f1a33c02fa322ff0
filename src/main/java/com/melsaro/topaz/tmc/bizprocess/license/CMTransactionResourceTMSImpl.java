package com.melsaro.topaz.tmc.bizprocess.license;

/**
 * The Class CMTransactionResourceTMSImpl - maps the CM transaction monitor resource to TMS
 * properties.
 */
public class CMTransactionResourceTMSImpl extends TMSResourceTypeBase {

	/** property name of the key that stores the allowed number of transactions */
	protected static final String ALLOWED_CM_TRANS_PACKAGE = "MAX_NUMBER_OF_OBSERVER_TRABSACTIONS";
	
	/**
	 * Instantiates a new CM transaction resource TMS impl - sets the appropriate
	 * property names
	 */
	CMTransactionResourceTMSImpl() {
		// Key strings are matched exactly. The in-use key is the same one
		// CMTransactionResourceImpl uses.
		super(ALLOWED_CM_TRANS_PACKAGE, "NUM_CM_TRANSACTIONS_IN_USE");
	}
}
