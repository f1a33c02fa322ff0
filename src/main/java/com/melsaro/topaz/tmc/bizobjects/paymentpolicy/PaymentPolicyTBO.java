package com.melsaro.topaz.tmc.bizobjects.paymentpolicy;

import java.io.Serializable;

/**
	Represents a payment policy object.
*/
public interface PaymentPolicyTBO extends Serializable
{
    /**
        Returns the payment policy ID
    */
	public int getID();
    
    /**
        Returns the payment policy name
    */
	public String getName();
}
