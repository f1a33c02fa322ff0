/*
 * Enforces licensing only for BPM transactions and treats every other BPM resource as unlimited.
 * The transaction check, the transaction in-use update and the transaction lookup go to
 * LicensingAdapterImpl exactly as in the TMS variant. The URL, web trace and schedule checks
 * always return true. Every allowed-update does nothing, including the one for transactions, and
 * so do the other in-use updates. The lookups for URLs, web traces and schedule return null, so
 * callers that share code with the TMS variant need to handle null.
 */
package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceTypesEnum;

public class BPMLicensingAdapterTopaz extends LicensingAdapterImpl implements BPMLicensingAdapter {
    protected BPMLicensingAdapterTopaz(TACClientsContext context) {
        super(context);
    }

    public boolean isEnableBPMTransactionAllowed(String licensePackage, int numberToAdd) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        return super.isEnableResourceAllowed(ResourceTypesEnum.BPMTransactionResource, packageId, numberToAdd);
    }

    /**
     * The package and amount are ignored, so any number of URLs passes this check.
     */
    public boolean isEnableBPMURLAllowed(String licensePackage, int numberToAdd) throws LicenseException {
        return true;
    }

    public boolean isEnableBPMWebTraceAllowed(String licensePackage, int numberToAdd) throws LicenseException {
        return true;
    }

    public boolean isEnableScheduleFreqAllowed(String licensePackage, int numberToAdd) throws LicenseException {
        return true;
    }

    /**
     * Doing nothing here means the allowed transaction amount cannot be changed through this
     * adapter, even though transaction usage is tracked.
     */
    public void updateBPMTransactionAllowed(String licensePackage, int numberToAdd) throws LicenseException {
    }

    public void updateBPMURLAllowed(String licensePackage, int numberToAdd) throws LicenseException {
    }

    public void updateBPMWebTraceAllowed(String licensePackage, int numberToAdd) throws LicenseException {
    }

    public void updateBPMScheduleFreqAllowed(String licensePackage, int numberToAdd) throws LicenseException {
    }

    /**
     * This is the only update that reaches the superclass, so transaction usage is still recorded.
     */
    public void updateBPMTransactionInUse(String licensePackage, int numberOfPops) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        super.updateResourceInUse(ResourceTypesEnum.BPMTransactionResource, packageId, numberOfPops);
    }

    /**
     * The private pops count is discarded.
     */
    public void updateBPMPrivatePopsInUse(int licensePackageId, int newNumberOfPrivatePops) throws LicenseException {
    }

    public void updateBPMURLInUse(String licensePackage, int numberOfPops) throws LicenseException {
    }

    public void updateBPMWebTraceInUse(String licensePackage, int numberOfPops) throws LicenseException {
    }

    public ResourceLicenseInformation getLicenseInformationBPMTransaction(String packageName)
            throws LicenseException {
        int packageId = getPackageId(packageName);
        return super.getLicensingInformation(ResourceTypesEnum.BPMTransactionResource, packageId);
    }

    /**
     * A null result, rather than an empty information object, tells the caller that URLs carry no
     * license data here.
     */
    public ResourceLicenseInformation getLicenseInformationBPMURLs(String licensePackage) throws LicenseException {
        return null;
    }

    public ResourceLicenseInformation getLicenseInformationBPMWebTrace(String licensePackage) throws LicenseException {
        return null;
    }

    public ResourceLicenseInformation getLicenseInformationBPMSchedule(String licensePackage) throws LicenseException {
        return null;
    }
}
