/*
 * Declares license queries and updates for five BPM resource kinds: transactions, URLs, web
 * traces, scheduling frequency and private pops. Each method identifies the license package by
 * name, except the private pops update, which takes a numeric package id. The methods fall into
 * three groups: isEnable... checks that answer yes or no for a proposed amount, update... calls
 * that change the allowed or in-use amount, and getLicenseInformation... lookups. Every method may
 * throw LicenseException. BPMLicensingAdapterFactory chooses which implementation a caller
 * receives.
 */
package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;

public interface BPMLicensingAdapter {
    public boolean isEnableBPMTransactionAllowed(String licensePackage, int numberToAdd) throws LicenseException;

    public boolean isEnableBPMURLAllowed(String licensePackage, int numberToAdd) throws LicenseException;

    public boolean isEnableBPMWebTraceAllowed(String licensePackage, int numberToAdd) throws LicenseException;

    /**
     * Unlike the other checks, this one receives a new scheduling frequency rather than a count to
     * add.
     */
    public boolean isEnableScheduleFreqAllowed(String licensePackage, int newSchedulingFrequency) throws LicenseException;

    public void updateBPMTransactionAllowed(String licensePackage, int numberToAdd) throws LicenseException;

    public void updateBPMURLAllowed(String licensePackage, int numberToAdd) throws LicenseException;

    public void updateBPMWebTraceAllowed(String licensePackage, int numberToAdd) throws LicenseException;

    public void updateBPMScheduleFreqAllowed(String licensePackage, int numberToAdd) throws LicenseException;

    public void updateBPMTransactionInUse(String licensePackage, int numberOfPops) throws LicenseException;

    /**
     * This is the only method keyed by a package id instead of a package name, and it has no
     * matching allowed-update, check or lookup.
     */
    public void updateBPMPrivatePopsInUse(int licensePackageId, int newNumberOfPrivatePops) throws LicenseException;

    public void updateBPMURLInUse(String licensePackage, int numberOfPops) throws LicenseException;

    public void updateBPMWebTraceInUse(String licensePackage, int numberOfPops) throws LicenseException;

    public ResourceLicenseInformation getLicenseInformationBPMTransaction(String packageName) throws LicenseException;

    public ResourceLicenseInformation getLicenseInformationBPMURLs(String packageName) throws LicenseException;

    public ResourceLicenseInformation getLicenseInformationBPMWebTrace(String packageName) throws LicenseException;

    public ResourceLicenseInformation getLicenseInformationBPMSchedule(String packageName) throws LicenseException;
}
