/*
 * Declares license checks, allowed-amount and in-use updates, and information lookups for two CM
 * resource kinds: transactions and trace routes. Each method identifies the license package by
 * name and may throw LicenseException. The in-use updates also receive their value through a
 * parameter named NumberToAdd. CMLicensingAdapterFactory chooses the implementation a caller gets.
 */
package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;

public interface CMLicensingAdapter {
    public boolean isEnableCMTransactionAllowed(String licensePackage, int NumberToAdd)
            throws LicenseException;

    public boolean isEnableCMTraceRoutesAllowed(String licensePackage, int NumberToAdd)
            throws LicenseException;

    public void updateCMTransactionsAllowed(String licensePackage, int NumberToAdd) throws LicenseException;

    public void updateCMTraceRoutesAllowed(String licensePackage, int NumberToAdd) throws LicenseException;

    public void updateCMTransactionsInUse(String licensePackage, int NumberToAdd) throws LicenseException;

    public void updateCMTraceRoutesInUse(String licensePackage, int NumberToAdd) throws LicenseException;

    public ResourceLicenseInformation getLicenseInformationCMTransaction(String packageName)
            throws LicenseException;

    public ResourceLicenseInformation getLicenseInformationCMTraceRoutes(String packageName)
            throws LicenseException;
}
