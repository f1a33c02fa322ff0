package com.melsaro.topaz.tmc.bizobjects.paymentpolicy;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
	This factory class makes a PaymentPolicy Object from either an 
	ID and name or a Result Set.
*/
public class PaymentPolicyTBOFactory
{
    private static Category _cat = Log4jCategoryFactory.getInstance(
            PaymentPolicyTBOFactory.paymentPolicyTBOFactoryClass == null 
                ? PaymentPolicyTBOFactory.paymentPolicyTBOFactoryClass = classForName("com.melsaro.topaz.tmc.bizobjects.paymentpolicy.PaymentPolicyTBOFactory") 
                : PaymentPolicyTBOFactory.paymentPolicyTBOFactoryClass );

    /**
        Returns a PaymentPolicyTBO impl from a paymentPolicy tuple.
	*/
    public static PaymentPolicyTBO create( final int paymentPolicyID , final String paymentPolicyName )
	{
        return new PaymentPolicyTBOImpl(paymentPolicyID,paymentPolicyName);
	}
    
    /**
        Returns a PaymentPolicyTBO impl from a result set.
	*/
	public static PaymentPolicyTBO create(ResultSet rs)
	{
        return new PaymentPolicyTBOImpl(rs);
	}
    
    /**
        Returns a list of PaymentPolicyTBO impls from a result set.
	*/
	public static List createMultiple(ResultSet rs)
	{
		PaymentPolicyTBO paymentPolicy = null;
		// On a SQL failure the policies read so far are still returned and the error is only
		// logged, so an empty list does not prove the table is empty.
		List paymentPolicies = new ArrayList();
		try
		{
			// Each row advanced to becomes one PaymentPolicyTBO built from the current row, so rs
			// must be positioned before the first wanted row.
			while(rs.next())
			{
				paymentPolicy = PaymentPolicyTBOFactory.create(rs);
				paymentPolicies.add(paymentPolicy);
			}
		}
		catch(SQLException sqle)
		{
			_cat.error("Could not create Multiple PaymentPolicyTBO List",sqle);
		}
		return paymentPolicies;
	}	
	
    /**
        Adds the query fields needed to create a PaymentPolicyTBO
    */
	public static void addQueryFields(SelectQuery query)
	{		
		// The labels added here must match PP_PAY_POLICY_ID and PP_PAY_POLICY_NAME read by
		// PaymentPolicyTBOImpl, or each object gets ID 0 and a null name.
		query.addField(DBScheme.MngObj.PAYMENT_POLICIES_cols.PP_PAY_POLICY_ID);
		query.addField(DBScheme.MngObj.PAYMENT_POLICIES_cols.PP_PAY_POLICY_NAME);
	}
    
    /**
     * Converts the checked lookup failure to NoClassDefFoundError so it can be called from the
     * static logger initializer.
     */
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
    static Class paymentPolicyTBOFactoryClass;
}
