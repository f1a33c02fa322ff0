package com.melsaro.topaz.tmc.bizprocess.license;

/**
 * The Class BPMTransactionResourceTMSImpl - maps the BPM transaction monitor resource to TMS
 * properties.
 */
public class BPMTransactionResourceTMSImpl extends TMSResourceTypeBase {

	/** property name of the key that stores the allowed number of transactions */
	protected static final String ALLOWED_BPM_TRANS_PACKAGE = "MAX_NUMBER_OF_TRANSACTIONS";
	
	/**
	 * Instantiates a new BPM transaction resource TMS impl - sets the appropriate
	 * property names
	 */
	BPMTransactionResourceTMSImpl() {
		// The in-use key string matches BPMTransactionResourceImpl exactly. Change both together.
		super(ALLOWED_BPM_TRANS_PACKAGE, "NUM_BPM_TRANSACTIONS_IN_USE");
	}
}
