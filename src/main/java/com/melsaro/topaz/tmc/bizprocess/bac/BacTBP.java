/*
 * Declares the remote operations on Bac data, each able to throw RemoteException. User filter XML
 * is read, cleared and set per user and customer, and repository XML per customer, repository type
 * and version. Locations are looked up from country down to state and city, resolved to an id, and
 * tied to a host by setLocationIDForHost. Host queries answer either with a Map or with a
 * TMCElementResponse.
 */
package com.melsaro.topaz.tmc.bizprocess.bac;

import com.melsaro.topaz.tmc.response.TMCElementResponse;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Business interface of the Bac data: user filter persistency, the repositories XML (kept per
 * customer, type and version), geographical locations and the hosts of the transactions.
 */
public interface BacTBP
{
    public String getUserFilterPersistency(int userID, int customerIDForUserPersistency) throws RemoteException;

    public void clearUserFilterPersistency(int userID, int customerIDForUserPersistency) throws RemoteException;

    public void setUserFilterPersistency(int userID, int customerIDForUserPersistency, String XML) throws RemoteException;

    public String getRepositoryXML(int customerIDOfRepository, String repositoryType, String version) throws RemoteException;

    public ArrayList getAllCustomersForRepositoryType(String repositoryType, String version) throws RemoteException;

    public void clearRepositoryXML(int customerIDOfRepository, String repositoryType, String version) throws RemoteException;

    public void setRepositoryXML(int customerIDOfRepository, String repositoryType, String XML, String version) throws RemoteException;

    public ArrayList getAllCountries() throws RemoteException;

    public ArrayList getAllCitiesOfCountry(String country) throws RemoteException;

    /**
     * Returns the id as an int while setLocationIDForHost and getLocationDataFromLocationId take
     * long ids, so callers widen it.
     */
    public int getLocationIDFromCountryCityPair(String country, String city) throws RemoteException;

    public void setLocationIDForHost(long hostID, long locationID) throws RemoteException;

    public GeographicalLocationVO getLocationDataFromHost(long hostID) throws RemoteException;

    public GeographicalLocationVO getLocationDataFromLocationId(long locationId) throws RemoteException;

    public ArrayList getAllStatesOfCountry(String country) throws RemoteException;

    public ArrayList getAllCitiesOfCountryState(String country, String state) throws RemoteException;

    public int getLocationIDFromCountryStateCity(String country, String state, String city) throws RemoteException;

    /**
     * getTransactionsHostsAsXML takes the same mask and profile id and answers in a
     * TMCElementResponse instead of a Map.
     */
    public Map getTransactionsHosts(int hostTypeMask, int profileID) throws RemoteException;

    public TMCElementResponse getTransactionsHostsAsXML(int hostTypeMask, int profileID) throws RemoteException;

    public TMCElementResponse getAllHosts(int hostTypeMask) throws RemoteException;

    public TMCElementResponse getHostProfiles(int hostId) throws RemoteException;

    public TMCElementResponse getSISGeoLocation(int profileId) throws RemoteException;

    public TMCElementResponse getRUMTransactionsNamesAsXML(int customerID) throws RemoteException;
}
