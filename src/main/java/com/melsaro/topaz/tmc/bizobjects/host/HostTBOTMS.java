/*
 * Adds a changeable payment policy ID to the extended host view.
 */
package com.melsaro.topaz.tmc.bizobjects.host;

public interface HostTBOTMS extends HostTBOExt
{
	int getPaymentPolicy();
	void setPaymentPolicy(int paymentPolicy);
}
