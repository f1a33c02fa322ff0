package com.melsaro.topaz.tmc.bizprocess.license;

import java.io.Serializable;

/**
 * A class that represents a Resource License.
 */
public class ResourceLicenseInformation implements Serializable {
    /**
     * The no-argument constructor gives 0 in use, 0 allowed, licensed and not expired.
     */
    private int inUse = 0;
    private int allowed = 0;
    private boolean resourceLicensed = true;
    private boolean licenseExpired = false;

    public ResourceLicenseInformation() {
    }

    /**
     * Constructs a ResourceLicenseInformation object
     *
     * @param inUse the number of resources currently in use
     * @param allowed the total number of resource allowed
     * @param resourceLicensed whether this resource is licensed
     */

    public ResourceLicenseInformation(int inUse, int allowed, boolean resourceLicensed) {
        // This constructor leaves licenseExpired at false.
        this.inUse = inUse;
        this.allowed = allowed;
        this.resourceLicensed = resourceLicensed;
    }

    public ResourceLicenseInformation(int inUse, int allowed, boolean resourceLicensed, boolean licenseExpired) {
        this.inUse = inUse;
        this.allowed = allowed;
        this.resourceLicensed = resourceLicensed;
        this.licenseExpired = licenseExpired;
    }


    public int getInUse() {
        return inUse;
    }

    /**
     * The setters are protected, so code outside this package or a subclass can only read the
     * values.
     */
    protected void setInUse(int inUse) {
        this.inUse = inUse;
    }

    public int getAllowed() {
        return allowed;
    }

    protected void setAllowed(int allowed) {
        this.allowed = allowed;
    }

    public boolean isResourceLicensed() {
        return resourceLicensed;
    }

    protected void setResourceLicensed(boolean lic) {
        this.resourceLicensed = lic;
    }

    public boolean isLicenseExpired() {
        return licenseExpired;
    }

    protected void setLicenseExpired(boolean exp) {
        licenseExpired = exp;
    }

}
