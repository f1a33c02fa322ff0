/*
 * Answers whether a licensed feature is visible and whether it may run, using two sources. One is
 * the days left on a license of a fixed type, read from the license back end. The other, for
 * flavors where ifAW() holds, is a date property on the user's active customer. Both methods call
 * getNumDaysLeft first: a failure to read the license days counts as licensed, while a failure
 * reading the customer property counts as not licensed. The license type and property name are set
 * at construction.
 */
package com.melsaro.topaz.webcore.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseFactory;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseTBP;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.webcore.framework.FlavorInfo;
import com.melsaro.topaz.webcore.framework.LicenseInfo;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.util.Date;

public class LicenseInfoDefault
        implements LicenseInfo
{

    private int m_licenseTBPType;
    private String m_customerTBPProfileProperty;
    private static int NO_LICENSE_DAYS = -2147483648;
    /**
     * The logger is keyed on ApplicationsFramework, loaded by name through classForName and cached
     * in applicationsFrameworkClass. Static initializers run in text order, so the cache is still
     * null here and is filled on this first use.
     */
    private static final Log LOG = LogFactory.getEasyLog(LicenseInfoDefault.applicationsFrameworkClass == null ? (LicenseInfoDefault.applicationsFrameworkClass = classForName("com.melsaro.topaz.webcore.framework.ApplicationsFramework")) : LicenseInfoDefault.applicationsFrameworkClass);
    static Class applicationsFrameworkClass;

    public LicenseInfoDefault(int licenseTBPType, String customerTBPProfileProperty)
    {
        m_licenseTBPType = licenseTBPType;
        m_customerTBPProfileProperty = customerTBPProfileProperty;
    }

    /**
     * Only a days-left value of exactly -1 hides the feature; 0 and other negative values still
     * pass here, unlike isAllowedToRun, which needs more than 0. For customer flavors only whether
     * the date exists matters, not whether it has passed.
     */
    public boolean isVisible(SessionUserData userData, FlavorInfo flavor)
    {
        boolean customerLicenseExist;
        try
        {
            int numDaysLeft = getNumDaysLeft();
            if (numDaysLeft == -1)
            {
                return false;
            }
            customerLicenseExist = true;
            if (flavor.ifAW()) //customer
            {
                try
                {
                    CustomersTBP customerTBP = CustomersFactory.create();
                    Date defaultValue = null;
                    // Passing null as the default lets a null result mark the customer as
                    // unlicensed; the date is not compared with today here.
                    java.util.Date expiration = customerTBP.getCustomerDateProperty(userData.getActiveCustomerID(), m_customerTBPProfileProperty, defaultValue);
                    if (expiration == null)
                    {
                        customerLicenseExist = false;
                    }
                    else //date exists
                    {
                        customerLicenseExist = true;
                    }
                }
                catch (Exception ex)
                {
                    LOG.error("error reading license for customer property=" + m_customerTBPProfileProperty
                            + " user=" + userData.getUserName()
                            + " customer id=" + userData.getActiveCustomerID());
                    return false;
                }
            }
        }
        catch (Exception ex)
        {
            // Reached when getNumDaysLeft or the flavor check throws; errors from the customer
            // lookup are caught by the inner handler instead.
            LOG.error("error reading license for license type=" + m_licenseTBPType + " user=" + userData.getUserName());
            return true;  //set it as default
        }

        return customerLicenseExist;
    }

    /**
     * For customer flavors the days-left result is replaced by isCustomerAllowed. For example, 0
     * days left with a customer date next month returns true.
     */
    public boolean isAllowedToRun(SessionUserData userData, FlavorInfo flavor)
    {
        boolean licenseEnabled = false;
        try
        {
            // check license days remaining
            int numDaysLeft = getNumDaysLeft();
            licenseEnabled = (numDaysLeft > 0);
        }
        catch (Exception ex)    //cannot read license key
        {
            LOG.error("error reading license for license type=" + m_licenseTBPType + " user=" + userData.getUserName());
            return true;  //set it as default
        }

        if (flavor.ifAW()) //customer
        {
            licenseEnabled = isCustomerAllowed(userData);
        }

        return licenseEnabled;
    }

    /**
     * Creates a license business object on every call; a failed response or a null value becomes
     * an exception, which both callers treat as licensed.
     */
    public int getNumDaysLeft()
            throws Exception
    {
        LicenseTBP licenceTBP = LicenseFactory.create();
        TMCIntegerResponse daysLeftRes = licenceTBP.getDaysLeft(m_licenseTBPType);
        if (daysLeftRes.isFailure() || daysLeftRes.getRetVal() == null)
        {
            throw new Exception("no license key found in DB for license type " + m_licenseTBPType);
        }
        return daysLeftRes.intValue();
    }

    public boolean isCustomerAllowed(SessionUserData userData)
    {
        // check that customer is licensed
        try
        {
            CustomersTBP customerTBP = CustomersFactory.create();
            Date today = new Date();
            // The default is one millisecond after the epoch, so if it is returned it lies in the
            // past and the customer is refused. The comparison is strict: with an expiration of
            // tomorrow noon, today is earlier and the result is true.
            Date expiration = customerTBP.getCustomerDateProperty(userData.getActiveCustomerID(), m_customerTBPProfileProperty, new Date(1));
            return (today.compareTo(expiration) < 0);
        }
        catch (Exception ex)
        {
            LOG.error("error reading license for customer property=" + m_customerTBPProfileProperty
                    + " user=" + userData.getUserName()
                    + " customer id=" + userData.getActiveCustomerID());
            return false;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an error so the lookup can run inside a static
     * field initializer.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
