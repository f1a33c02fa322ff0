/*
 * Contract that LicenseImpl forwards resource requests to: a quota check, updates to allowed and
 * in-use counts, and a license report, each per package id, with failures reported as
 * LicenseException.
 */
package com.melsaro.topaz.tmc.bizprocess.license;

/**
 * Interface used to handle types of resources.
 */
public interface ResourceType {

    boolean isEnableResourceAllowed(int packageid, int numToUse)
    throws LicenseException;

    void updateResource(int packageid, int numToUse)
    throws LicenseException;

    void usingResource(int packageid, int newValue)
    throws LicenseException;

    void setResourceInUse(int packageid, int newValue)
    throws LicenseException;

    ResourceLicenseInformation getLicenseInformation(int packageid)
    throws LicenseException;
}
