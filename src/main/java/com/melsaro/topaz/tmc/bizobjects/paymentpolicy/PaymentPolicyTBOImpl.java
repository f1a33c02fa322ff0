/*
 * Holds one payment policy's ID and name, either given directly or read from the PP_PAY_POLICY_ID
 * and PP_PAY_POLICY_NAME columns of a result set's current row. Instances come from
 * PaymentPolicyTBOFactory in this package.
 */
package com.melsaro.topaz.tmc.bizobjects.paymentpolicy;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class PaymentPolicyTBOImpl implements PaymentPolicyTBO
{
    /**
     * The class object is resolved by name once and cached in paymentPolicyTBOImplClass to pick
     * the log category.
     */
    private static Category _cat = Log4jCategoryFactory.getInstance(
            PaymentPolicyTBOImpl.paymentPolicyTBOImplClass == null 
                ? PaymentPolicyTBOImpl.paymentPolicyTBOImplClass = classForName("com.melsaro.topaz.tmc.bizobjects.paymentpolicy.PaymentPolicyTBOImpl") 
                : PaymentPolicyTBOImpl.paymentPolicyTBOImplClass );


	private int    _id;
	private String _name;

	PaymentPolicyTBOImpl(int paymentPolicyID, String paymentPolicyName)
	{
		_id = paymentPolicyID;
		_name = paymentPolicyName;
	}

	/**
	 * The caller must have positioned the cursor on a row first. A SQLException is only logged,
	 * leaving _id at 0 and _name null when the first read fails.
	 */
	PaymentPolicyTBOImpl(ResultSet rs)
	{
		_name  = null;
		try
		{
			_id    =  rs.getInt("PP_PAY_POLICY_ID");
			_name  =  rs.getString("PP_PAY_POLICY_NAME");
		}
		catch(SQLException sqle)
		{
			_cat.error("Couldn't consruct PaymentPolicyTBOImpl",sqle);
		}
	}

	public int getID()
	{
		return _id;
	}

	public String getName()
	{
		return _name;
	}
    
    static Class classForName( final String className )
    {
        try
        {
            return Class.forName(className);
        }
        catch(final java.lang.ClassNotFoundException e)
        {
            // should not happen
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

	/** cached class for the logger category */
    static Class paymentPolicyTBOImplClass;
}
