/*
 * Enforces licensing only for CM transactions, in the same way as the BPM Topaz variant. The
 * transaction check, the transaction in-use update and the transaction lookup are delegated to
 * LicensingAdapterImpl after the package id is resolved. The trace-route check always returns
 * true, the trace-route updates and the allowed-amount updates do nothing, and the trace-route
 * lookup returns null. Callers therefore cannot tell a Topaz deployment apart by exceptions, only
 * by these fixed answers.
 */
package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceTypesEnum;

public class CMLicensingAdapterTopaz extends LicensingAdapterImpl implements CMLicensingAdapter {
    protected CMLicensingAdapterTopaz(TACClientsContext context) {
        super(context);
    }

    public boolean isEnableCMTransactionAllowed(String licensePackage, int NumberToAdd)
            throws LicenseException {
        int packageId = getPackageId(licensePackage);
        return super.isEnableResourceAllowed(ResourceTypesEnum.CMTransactionResource, packageId, NumberToAdd);
    }

    /**
     * Any package and amount are accepted, so trace routes are never limited here.
     */
    public boolean isEnableCMTraceRoutesAllowed(String licensePackage, int NumberToAdd)
            throws LicenseException {
        return true;

    }

    /**
     * This is a no-op, so the allowed transaction amount cannot be changed here, although
     * transaction usage is still recorded by updateCMTransactionsInUse.
     */
    public void updateCMTransactionsAllowed(String licensePackage, int NumberToAdd) throws LicenseException {
    }

    public void updateCMTraceRoutesAllowed(String licensePackage, int NumberToAdd) throws LicenseException {
    }

    public void updateCMTransactionsInUse(String licensePackage, int NumberToAdd) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        super.updateResourceInUse(ResourceTypesEnum.CMTransactionResource, packageId, NumberToAdd);
    }

    public void updateCMTraceRoutesInUse(String licensePackage, int NumberToAdd) throws LicenseException {
    }

    public ResourceLicenseInformation getLicenseInformationCMTransaction(String packageName)
            throws LicenseException {
        int packageId = getPackageId(packageName);
        return super.getLicensingInformation(ResourceTypesEnum.CMTransactionResource, packageId);
    }

    /**
     * Null signals that trace routes carry no license information in this deployment.
     */
    public ResourceLicenseInformation getLicenseInformationCMTraceRoutes(String packageName)
            throws LicenseException {
        return null;
    }

    /**
     * This method sits outside the interface, so only code using the concrete class can call it,
     * and it does nothing.
     */
    public void updateCMTransactionAllowed(String licensePackage, int NumberToAdd) throws LicenseException {
    }
}
