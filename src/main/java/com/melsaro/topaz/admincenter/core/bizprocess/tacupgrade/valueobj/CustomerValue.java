/*
 * Holds one customer's id, name and version, with the version string parsed once in the
 * constructor into a TopazVersion.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.valueobj;

import com.melsaro.topaz.util.IllegalTopazVersionException;
import com.melsaro.topaz.util.TopazVersion;

public class CustomerValue {

	int customerId = 0;
	String customerName = null;
	TopazVersion customerVersion = null;

	public CustomerValue(int customerId, String customerName,
			String customerVersion) {
		this.customerId = customerId;
		this.customerName = customerName;
		// A null or unparsable version string leaves customerVersion null, so callers of
		// getCustomerVersion must handle null.
		if (customerVersion != null) {
			try {
				this.customerVersion = new TopazVersion(customerVersion);
			} catch (IllegalTopazVersionException e) {
			}
		}
	}

	public int getCustomerId() {
		return this.customerId;
	}

	public String getCustomerName() {
		return this.customerName;
	}

	public TopazVersion getCustomerVersion() {
		return this.customerVersion;
	}

}
