/*
 * Declares the remote business operations on deployment-wide configuration. It covers reading and
 * writing system keys one at a time, several at once or all together, in String and int forms. It
 * also covers product version, install flavor, build number and licence queries, and the lists of
 * host locations, location sets, payment policies and service levels. Management dimensions are
 * passed as encoded byte arrays. Each operation answers a TMC response object and declares
 * RemoteException.
 */
package com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration;

import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Business interface of the deployment configuration: system keys (SYSTEM table), product version and
 * licence information, hosts locations and the management dimensions.
 */
public interface DeploymentConfigurationTBP extends com.melsaro.topaz.tmc.bizprocess.TopazBizProcess
{
    /**
     * The overloads that take a default value answer a plain TMCResponse; the overloads without
     * one answer a typed TMCStringResponse or TMCIntegerResponse.
     */
    public TMCResponse getSystemKey(String key, String defValue) throws RemoteException;

    public TMCResponse getSystemKeyInt(String key, int defValue) throws RemoteException;

    public TMCStringResponse getSystemKey(String key) throws RemoteException;

    public TMCIntegerResponse getSystemKeyInt(String key) throws RemoteException;

    /**
     * String and int setters for a single key; setSystemKeys writes several keys from one Map.
     */
    public TMCResponse setSystemKey(String key, String newValue) throws RemoteException;

    public TMCResponse setSystemKeyInt(String key, int newValue) throws RemoteException;

    public TMCStringResponse getProductVersion() throws RemoteException;

    public TMCStringResponse getProductVersionName() throws RemoteException;

    public TMCIntegerResponse getTopazInstallFlavor() throws RemoteException;

    public TMCStringResponse getTopazInstallFlavorAsString() throws RemoteException;

    public TMCIntegerResponse getProductBuildNumber() throws RemoteException;

    public TMCStringResponse getServerVersion() throws RemoteException;

    /**
     * iAssumedRunningProfiles holds profile ids that the caller assumes will run;
     * LicenseInfoHelper, which reads such ids as a comma-separated string, counts their
     * transactions apart from those of running and idle profiles.
     */
    public TMCResponse getLicenseInfo(int[] iAssumedRunningProfiles) throws RemoteException;

    public TMCMapResponse getSettings() throws RemoteException;

    public TMCMapResponse getSystemKeys(String[] keys) throws RemoteException;

    public TMCMapResponse getAllSystemKeys() throws RemoteException;

    public TMCResponse setSystemKeys(Map newValues) throws RemoteException;

    public TMCStringResponse setPrizmURL(String url) throws RemoteException;

    public TMCStringResponse getPrizmURL() throws RemoteException;

    /**
     * iHostTypes selects which kinds of host are listed; the PaymentPolicy variant takes the same
     * filter.
     */
    public TMCListResponse getHostsLocations(int [] iHostTypes) throws RemoteException;

    public TMCListResponse getHostsLocationsPaymentPolicy(int [] iHostTypes) throws RemoteException;

    public TMCListResponse getLocationSets() throws RemoteException;

    public TMCListResponse getPaymentPolicies() throws RemoteException;

    public TMCListResponse getServiceLevels() throws RemoteException;

    public TMCByteArrayResponse createSystemKey(String key, String value) throws RemoteException;

    /**
     * Requests and answers are XDR-encoded byte arrays; the int overload names one dimension id
     * directly.
     */
    public TMCByteArrayResponse getXDRMngDimensionsByDimensionIDs(byte [] xdrDimensions) throws RemoteException;

    public TMCByteArrayResponse getXDRMngDimensionsByDimensionID(int dimensionID) throws RemoteException;
}
