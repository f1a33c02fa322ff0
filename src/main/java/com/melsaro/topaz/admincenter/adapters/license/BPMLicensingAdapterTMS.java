/*
 * Enforces every BPM resource kind by turning each interface call into a call to the generic
 * methods of LicensingAdapterImpl. Each call first resolves the package name to an id with the
 * inherited getPackageId. It then passes that id and a ResourceTypesEnum constant to
 * isEnableResourceAllowed, updateResourceAllowed, updateResourceInUse or getLicensingInformation.
 * The scheduling methods send their frequency through the same amount parameter that the
 * count-based methods use. The constructor is protected, so code outside this package obtains
 * instances through BPMLicensingAdapterFactory.
 */
package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceTypesEnum;

public class BPMLicensingAdapterTMS extends LicensingAdapterImpl implements BPMLicensingAdapter {
    protected BPMLicensingAdapterTMS(TACClientsContext context) {
        super(context);
    }

    public boolean isEnableBPMTransactionAllowed(String licensePackage, int numberToAdd) throws LicenseException {
        // The id lookup runs before delegation because the generic superclass methods take an id,
        // not a name. Any exception from the lookup reaches the caller before any license state is
        // touched.
        int packageId = getPackageId(licensePackage);
        return super.isEnableResourceAllowed(ResourceTypesEnum.BPMTransactionResource, packageId, numberToAdd);
    }

    public boolean isEnableBPMURLAllowed(String licensePackage, int numberToAdd) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        return super.isEnableResourceAllowed(ResourceTypesEnum.BPMURLResource, packageId, numberToAdd);
    }

    public boolean isEnableBPMWebTraceAllowed(String licensePackage, int numberToAdd) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        return super.isEnableResourceAllowed(ResourceTypesEnum.BPMWebTraceResource, packageId, numberToAdd);
    }

    /**
     * The parameter name suggests a count, but under the interface contract the value is the new
     * scheduling frequency, passed unchanged as the amount.
     */
    public boolean isEnableScheduleFreqAllowed(String licensePackage, int numberToAdd) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        return super.isEnableResourceAllowed(ResourceTypesEnum.BPMScheduleResource, packageId, numberToAdd);
    }

    public void updateBPMTransactionAllowed(String licensePackage, int numberToAdd) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        super.updateResourceAllowed(ResourceTypesEnum.BPMTransactionResource, packageId, numberToAdd);
    }

    public void updateBPMURLAllowed(String licensePackage, int numberToAdd) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        super.updateResourceAllowed(ResourceTypesEnum.BPMURLResource, packageId, numberToAdd);
    }

    public void updateBPMWebTraceAllowed(String licensePackage, int numberToAdd) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        super.updateResourceAllowed(ResourceTypesEnum.BPMWebTraceResource, packageId, numberToAdd);
    }

    /**
     * Schedule changes use the same updateResourceAllowed path as the count resources, keyed only
     * by BPMScheduleResource.
     */
    public void updateBPMScheduleFreqAllowed(String licensePackage, int numberToAdd) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        super.updateResourceAllowed(ResourceTypesEnum.BPMScheduleResource, packageId, numberToAdd);
    }

    /**
     * The in-use updates pass numberOfPops as the amount, so the in-use figure for transactions is
     * expressed in pops.
     */
    public void updateBPMTransactionInUse(String licensePackage, int numberOfPops) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        super.updateResourceInUse(ResourceTypesEnum.BPMTransactionResource, packageId, numberOfPops);
    }

    /**
     * The caller already has the package id, so no name lookup happens here.
     * BPMPrivatePopsResource is used nowhere else in this class, so private pops can only be
     * updated and never checked or read through this adapter.
     */
    public void updateBPMPrivatePopsInUse(int licensePackageId, int newNumberOfPrivatePops) throws LicenseException {
        super.updateResourceInUse(ResourceTypesEnum.BPMPrivatePopsResource, licensePackageId, newNumberOfPrivatePops);
    }

    public void updateBPMURLInUse(String licensePackage, int numberOfPops) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        super.updateResourceInUse(ResourceTypesEnum.BPMURLResource, packageId, numberOfPops);
    }

    public void updateBPMWebTraceInUse(String licensePackage, int numberOfPops) throws LicenseException {
        int packageId = getPackageId(licensePackage);
        super.updateResourceInUse(ResourceTypesEnum.BPMWebTraceResource, packageId, numberOfPops);
    }

    /**
     * Each getLicenseInformation method returns whatever getLicensingInformation returns for its
     * resource type, and this adapter does not post-process it.
     */
    public ResourceLicenseInformation getLicenseInformationBPMTransaction(String packageName)
            throws LicenseException {
        int packageId = getPackageId(packageName);
        return super.getLicensingInformation(ResourceTypesEnum.BPMTransactionResource, packageId);
    }

    public ResourceLicenseInformation getLicenseInformationBPMURLs(String packageName) throws LicenseException {
        int packageId = getPackageId(packageName);
        return super.getLicensingInformation(ResourceTypesEnum.BPMURLResource, packageId);
    }

    public ResourceLicenseInformation getLicenseInformationBPMWebTrace(String packageName) throws LicenseException {
        int packageId = getPackageId(packageName);
        return super.getLicensingInformation(ResourceTypesEnum.BPMWebTraceResource, packageId);
    }

    public ResourceLicenseInformation getLicenseInformationBPMSchedule(String packageName) throws LicenseException {
        int packageId = getPackageId(packageName);
        return super.getLicensingInformation(ResourceTypesEnum.BPMScheduleResource, packageId);
    }
}
