/*
 * Names the transaction breakdown sample and the field keys its samples use.
 */
package com.melsaro.sitescope.sap.r3.txbd;

public class TxBdConstants
{
	/**
	 * Sample name used for transaction breakdown samples.
	 */
	public final static String TXBD_SAMPLE_NAME = "ss_sap_tx_bd_t";
	
	/**
	 * Field keys for one sample: timing totals, dialog step count, transaction identity, where it
	 * ran, the user, and the resolved development class, application component and short
	 * description.
	 */
	public static class TXBD_SAMPLE
	{
		public final static String TIME_STAMP = "time_stamp";
		public final static String CUSTOMER_NAME = "customer_name";
		public final static String START_TIME = "start_time";
		public final static String END_TIME = "end_time";
		public final static String TRANS_ID = "trans_id";
		public final static String TRANS_NAME = "trans_name";
		public final static String APP_COMP = "app_comp";
		public final static String DEV_CLASS = "dev_class";
		public final static String HOST = "host";
		public final static String SERVER = "server";
		public final static String SYSTEM = "system";
		public final static String USER = "user";
		public final static String NUM_DIALOG_STEPS = "num_dialog_steps";
		public final static String TOTAL_TIME = "total_time";
		public final static String DB_TIME = "db_time";
		public final static String INTERFACE_TIME = "interface_time";
		public final static String SYSTEM_TIME = "system_time";
		public final static String APP_TIME = "app_time";
		public final static String SHORT_DESCRIPTION = "short_description";
		public final static String CLIENT_ID = "client_id";
		public final static String TERMINAL_ID = "terminal_id";
		public final static String DYNPRO_NUM = "dynpro_num";
	}
}
