/*
 * Base for per-resource license handlers: each subclass fixes an allowed-count property name and
 * an in-use property name at construction and implements isEnableResourceAllowed, while this class
 * supplies the data access. Counts are read and written through a CustomersTBP bean that each call
 * creates afresh and removes in finally, so no bean is held between calls. The allowed count can
 * come from a system key, the in-use count and expiration from the customer package, and
 * lower-level failures are rethrown as LicenseException.
 */
package com.melsaro.topaz.tmc.bizprocess.license;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.rmi.RemoteException;

/**
 * Base class for resource types definition.
 */
public abstract class ResourceTypeBase implements ResourceType {
    protected static final String CURRENT_BPM_TRANS_IN_USE = "NUM_BPM_TRANSACTIONS_IN_USE";
    protected static final String CURRENT_CM_TRANS_IN_USE = "NUM_CM_TRANSACTIONS_IN_USE";

    protected final static String DAYS_LEFT_PERPETUAL_SYSTEM_VALUE = "Perpetual";

    protected transient Log logger = LogFactory.getEasyLog(getClass());

    protected String allowedPropertyName;
    protected String inUsePropertyName;

    /**
     * Stored as given; allowedPropertyName is read as a system key, inUsePropertyName as a package
     * licensing property.
     */
    protected ResourceTypeBase(String _allowed, String _inUse) {
        allowedPropertyName = _allowed;
        inUsePropertyName = _inUse;
    }

    public abstract boolean isEnableResourceAllowed(int packageid, int numToUse)
    throws LicenseException;

    /**
     * Empty body: subclasses that do not override it ignore new allowed counts sent through
     * updateResourceAllowed.
     */
    public void updateResource(int packageid, int numToUse) throws LicenseException {
    }

    public void usingResource(int packageid, int newValue)
    throws LicenseException {
        {
            // Created outside the try, so a creation failure throws its LicenseException before
            // any finally runs and there is nothing to remove.
            CustomersTBP customersTBP = getCustomerTBPObject();
            try {
                customersTBP.usingResource(packageid,inUsePropertyName, newValue);
            } catch (SQLExceptionTMC ex) {
                throw new LicenseException("could not update licensing data", ex);
            } catch (RemoteException ex) {
                throw new LicenseException("could not update licensing data", ex);
            } finally {
                BizProcessUtils.removeEJBObject(customersTBP);
            }
        }
    }

    public void setResourceInUse(int packageid, int newValue)
    throws LicenseException {
        {
            CustomersTBP customersTBP = getCustomerTBPObject();
            try {
                customersTBP.setResourceInUse(packageid, inUsePropertyName, newValue);
            } catch (SQLExceptionTMC ex) {
                throw new LicenseException("could not update licensing data", ex);
            } catch (RemoteException ex) {
                throw new LicenseException("could not update licensing data", ex);
            } finally {
                BizProcessUtils.removeEJBObject(customersTBP);
            }
        }
    }

    protected String getAllowedPropertyName() {
        return allowedPropertyName;
    }

    protected String getInUsePropertyName() {
        return inUsePropertyName;
    }

    protected int getAllowedValueFromSystem()
    throws LicenseException {
        // A missing key gives null, which Integer.valueOf rejects with NumberFormatException, so
        // an absent key also ends as LicenseException; the Integer result is unboxed to int on
        // return.
        String allowedValue = TMCUtil.getSystemKey(allowedPropertyName);
        try {
            return Integer.valueOf(allowedValue);
        } catch (NumberFormatException ex) {
            throw new LicenseException(ex.getMessage(), ex);
        }

    }

    protected int getValueFromPackage(int packageid, String propertyName)
    throws LicenseException {

        CustomersTBP customersTBP = getCustomerTBPObject();
        try {
            // NumberFormatException from a non-numeric stored value is caught separately so the
            // message names the property.
            return customersTBP.getLicensingIntValue(packageid, propertyName);
        } catch (NumberFormatException e) {
            throw new LicenseException("invalid format of " + propertyName, e);
        } catch (SQLExceptionTMC e) {
            throw new LicenseException("could not get in use value", e);
        } catch (RemoteException ex) {
            throw new LicenseException("could not update licensing data", ex);
        } finally {
            BizProcessUtils.removeEJBObject(customersTBP);
        }

    }

    protected long getExpirationDateFromPackage(int packageid, String propertyName)
    throws LicenseException {
        CustomersTBP customersTBP = getCustomerTBPObject();
        try {
            TMCResponse response = customersTBP.getPackage(packageid);
            // A failure response becomes a LicenseException; it is thrown inside the try but not
            // matched by the RemoteException clause, and the finally still removes the bean.
            if (response.isFailure()) {
                throw new LicenseException("could not get package expiration date");
            }
            CustomerPackageTBO packageObject = (CustomerPackageTBO)response.getRetVal();
            // The date is returned as milliseconds since the epoch via Date.getTime.
            return packageObject.getExpirationDate().getTime();
        } catch (RemoteException ex) {
            throw new LicenseException("could not update licensing data", ex);
        } finally {
            BizProcessUtils.removeEJBObject(customersTBP);
        }

    }

    protected boolean checkNumberOfResource(int packageid, int numToUse, int licensedValue)
    throws LicenseException {
        int currentInUse = getValueFromPackage(packageid,inUsePropertyName);
        // Checks the total after adding: 8 in use plus 2 requested against 10 licensed gives 10 <=
        // 10, true, while 3 requested gives 11 and false.
        return currentInUse + numToUse <= licensedValue;
    }

    protected void handleNotFound(String key)
    throws LicenseException {
        // Always throws, with code -7, the same code LicenseImpl.getDaysLeft uses for a missing
        // key.
        logger.warn("could not find licensing key: " + key);
        throw new LicenseException(key, -7L);
    }

    private CustomersTBP getCustomerTBPObject()
    throws LicenseException {
        try {
            // Any creation failure, checked or unchecked, is wrapped so callers see only
            // LicenseException.
            return CustomersFactory.create();
        } catch (Exception ex) {
            throw new LicenseException("could not get CustomerTBP object", ex);
        }
    }

}
