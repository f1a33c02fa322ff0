/*
 * Enforces both CM resource kinds. Each interface method resolves the package name to an id with
 * the inherited getPackageId. It then delegates to the LicensingAdapterImpl method of the same
 * role, passing CMTransactionResource or CMTraceRoutesResource. The trace-route methods follow
 * exactly the same path as the transaction methods, so the two kinds differ only in the enum
 * constant. The constructor is protected, so code outside this package creates instances through
 * the factory.
 */
package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceTypesEnum;

public class CMLicensingAdapterTMS extends LicensingAdapterImpl implements CMLicensingAdapter {
    protected CMLicensingAdapterTMS(TACClientsContext context) {
        super(context);
    }

    public boolean isEnableCMTransactionAllowed(String licensePackage, int NumberToAdd)
            throws LicenseException {
        // The name must be resolved first because the generic check takes a package id.
        int packageId = getPackageId(licensePackage);
        return super.isEnableResourceAllowed(ResourceTypesEnum.CMTransactionResource, packageId, NumberToAdd);

    }

    public boolean isEnableCMTraceRoutesAllowed(String licensePackage, int NumberToAdd)
            throws LicenseException {
        int packageId = getPackageId(licensePackage);
        return super
                .isEnableResourceAllowed(ResourceTypesEnum.CMTraceRoutesResource, packageId, NumberToAdd);

    }

    public void updateCMTransactionsAllowed(String licensePackage, int NumberToAdd) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        super.updateResourceAllowed(ResourceTypesEnum.CMTransactionResource, packageId, NumberToAdd);
    }

    public void updateCMTraceRoutesAllowed(String licensePackage, int NumberToAdd) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        super.updateResourceAllowed(ResourceTypesEnum.CMTraceRoutesResource, packageId, NumberToAdd);
    }

    /**
     * NumberToAdd is passed on unchanged as the in-use amount for transactions.
     */
    public void updateCMTransactionsInUse(String licensePackage, int NumberToAdd) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        super.updateResourceInUse(ResourceTypesEnum.CMTransactionResource, packageId, NumberToAdd);
    }

    public void updateCMTraceRoutesInUse(String licensePackage, int NumberToAdd) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        super.updateResourceInUse(ResourceTypesEnum.CMTraceRoutesResource, packageId, NumberToAdd);
    }

    public ResourceLicenseInformation getLicenseInformationCMTransaction(String packageName)
            throws LicenseException {
        int packageId = getPackageId(packageName);
        return super.getLicensingInformation(ResourceTypesEnum.CMTransactionResource, packageId);
    }

    /**
     * Returns whatever getLicensingInformation produces for trace routes, without adjustment.
     */
    public ResourceLicenseInformation getLicenseInformationCMTraceRoutes(String packageName)
            throws LicenseException {
        int packageId = getPackageId(packageName);
        return super.getLicensingInformation(ResourceTypesEnum.CMTraceRoutesResource, packageId);
    }

    /**
     * This method is not declared in CMLicensingAdapter, so only code holding the concrete type
     * can call it. Despite its name, it delegates to updateResourceInUse, not
     * updateResourceAllowed.
     */
    public void updateCMTransactionAllowed(String licensePackage, int numberToAdd) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        super.updateResourceInUse(ResourceTypesEnum.CMTransactionResource, packageId, numberToAdd);
    }

}
