/*
 * Extended host value that also carries a payment policy ID, the only field in this class
 * hierarchy with a setter.
 */
package com.melsaro.topaz.tmc.bizobjects.host;

import java.sql.ResultSet;
import java.sql.SQLException;

public class HostTBOTMSImpl extends HostTBOExtImpl
							 implements HostTBOTMS
{

	// Payment policy ID
	private int _paymentPolicy;

	HostTBOTMSImpl(int hostID, String hostName, int locationId, int hostTypeMask, int paymentPolicy)
	{
		super(hostID, hostName, locationId, hostTypeMask);
		_paymentPolicy = paymentPolicy;
	}

	/**
	 * The row must also contain HPP_PAYMENT_POLICY_ID, which is read after the host and extension
	 * columns.
	 */
	HostTBOTMSImpl(ResultSet rs) throws SQLException
	{
		super(rs);
		_paymentPolicy = rs.getInt("HPP_PAYMENT_POLICY_ID");
	}

	public int getPaymentPolicy()
	{
		return _paymentPolicy;
	}

	public void setPaymentPolicy(int nPaymenyPolicyId)
	{
		_paymentPolicy = nPaymenyPolicyId;
	}
}
