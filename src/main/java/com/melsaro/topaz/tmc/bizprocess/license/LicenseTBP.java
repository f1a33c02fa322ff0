package com.melsaro.topaz.tmc.bizprocess.license;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCStringResponse;

import java.rmi.RemoteException;

/**
 * Interface for LicenseTBP
 */
public interface LicenseTBP extends TopazBizProcess {
    /**
     * getDaysLeft returns this number when the stored value is "Perpetual". Keep it in step with
     * the literal in LicenseImpl.
     */
    int DAYS_LEFT_PERPETUAL_VALUE = 100000;

    /**
     * product license types
     */
    class LicenseTypes {
        /**
         * Each type is a distinct power of two, from 1 up to 65536. getDaysLeft accepts exactly
         * one of them; a sum of two, such as 6 (OBSERVER plus SLM), is rejected with -51.
         */
        public static final int ACTIVE_AGENT = 1;
        public static final int OBSERVER = 2;
        /**
         * Only SLM, RCA, J2EE, SIEBEL, SAP and the three discovery types have an MMS expiration
         * key. Under the "aw" flavor, isLicenseValid returns false for any other type.
         */
        public static final int SLM = 4;
        public static final int RCA = 8;
        public static final int SAM = 16;
        public static final int BAM = 32;
        public static final int J2EE = 64;
        public static final int SIEBEL = 128;
        public static final int EUM = 256;
        public static final int EUMSE = 512;
        public static final int SAMSE = 1024;
        public static final int ANALYTICS = 2048;
        public static final int CITRIX = 4096;
        public static final int SAP = 8192;	
        public static final int AUTOMATIC_DISCOVERY = 16384;	
        public static final int DISCOVERY_PACKAGE_SIEBEL = 32768;	
        public static final int DISCOVERY_PACKAGE_SAP = 65536;	

        //VIRTUAL:
        public static final int SIEBEL_RES = -1;
        /**
         * SIEBEL_RES, CI, IR and PI all share -1, so they cannot be told apart by value.
         * getDaysLeft has no case for -1 and answers -51.
         */
        public static final int CI = -1;
        public static final int IR = -1;
        public static final int PI = -1;
    }

    /**
     * Returns number of days left for license from System table
     */
    TMCIntegerResponse getDaysLeft() throws RemoteException;

    /**
     * Returns number of days left for license param from System table
     * @param licenseType License type as defined in the static LicenseTypes class
     */
    TMCIntegerResponse getDaysLeft(int licenseType) throws RemoteException;

    /**
     * Returns company name from System table
     */
    TMCStringResponse getCompanyName() throws RemoteException;

    /**
     * Returns Topaz Administrator's full name from System table
     */
    TMCStringResponse getUserName() throws RemoteException;

    /**
     * Returns Maintenance number from System table
     */
    TMCStringResponse getMaintenanceNumber() throws RemoteException;

    /**
     * checks if it is allowed to use resource.
     * notice that this function check if the number of resource used in the product
     * does not exceed the licensed number.
     * the resource number is taken from the customers table.
     *
     * @param typeOfResource[in] - type of resource (ci, sap,j2... ) 
     * @param packageid[in]- package to test resource count against
     * @param numToUse[in]     - number of resources to use
     * @return true if possible to assign "numToUse" more resource to Topaz. false - otherwise.
     * @throws LicenseException - in case of error.
     */
    boolean isEnableResourceAllowed(ResourceTypesEnum typeOfResource, int packageid, int numToUse) throws LicenseException, RemoteException;

    /**
     * update new resource available to the system
     *
     * @param typeOfResource[in] - type of resource (ci, sap,j2... ) 
     * @param packageid[in]- package to test resource count against
     * @param numToUse[in]     - number of resources to use
     * @throws LicenseException - in case of error.
     */
    void updateResourceAllowed(ResourceTypesEnum typeOfResource, int packageid, int numToUse) throws LicenseException, RemoteException;

    /**
     * update a new number that represent the number of resource in use
     * notice:: this method does not check if the new add to the already existing is is less than the license.
     *
     * @param typeOfResource[in] - type of resource (ci, sap,j2... ) 
     * @param packageid[in]- package to test resource count against
     * @param numToUse[in]     - number of resources to use
     * @throws LicenseException - in case of error.
     */
    void updateResourceInUse(ResourceTypesEnum typeOfResource, int packageid, int numToUse) throws LicenseException, RemoteException;

    /**
     * set and update a new number that represent the number of resource in use (set by given data not adding the number to the existing one)
     * this function can be used only if we know the actual number of resources in use.
     *
     * @param typeOfResource[in] - type of resource (ci, sap,j2... ) 
     * @param packageid[in]- package to test resource count against
     * @param numToUse[in]     - number of resources to use
     * @throws LicenseException - in case of error.
     */
    void setResourceInUse(ResourceTypesEnum typeOfResource, int packageid, int numToUse) throws LicenseException, RemoteException;

    /**
     * get the licensing information of the resource
     *
     * @param typeOfResource[in] - type of resource (ci, sap,j2... ) 
     * @param packageid[in]- package id to take resource from
     * @return ResourceLicenseInformation - the license information.
     * @throws LicenseException - in case of error.
     */
    ResourceLicenseInformation getLicensingInformation(ResourceTypesEnum typeOfResource, int packageid) throws LicenseException, RemoteException;

    /**
     * isLicenseValid
     *
     * checks if the customer has a valid license of a given type
     * @param type The license type to check
     * @param customerId The customer id to check
     * @return true if is allowed to use the product, false if not
     * @throws LicenseException, remote exception in case of error
     */
    boolean isLicenseValid(int type, int customerId) throws LicenseException, RemoteException;
}
