/*
 * Declares the lower-level repository calls. Compared with CRSClient, property names are passed as
 * String arrays and results come back as HashMaps or HashMap arrays. Content goes up as a file
 * name String and comes down as an InputStream rather than through File objects. Every method
 * except setTimeout declares RemoteException together with the server exception.
 */
package com.melsaro.cservices.repository.client;

import com.melsaro.cservices.repository.common.CRSClientException;
import com.melsaro.cservices.repository.common.CRSServerException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls of the central repository service, one per server operation (see CRSClientManagerAxisImpl).
 */
public interface CRSClientManager {

    /**
     * Returns a String array, where CRSClient returns a Collection.
     */
    String[] getRepositoriesList() throws RemoteException, CRSServerException;

    /**
     * Takes a clientMachine argument that CRSClient's connectRepository does not.
     */
    String connectRepository(String repositoryName, String clientMachine, String username, String password) throws RemoteException, CRSClientException, CRSServerException;

    void disconnectRepository(String repositoryConnectionString) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Takes one HashMap of properties instead of a name and a parent ID, and returns an int.
     */
    int createFolder(String repositoryConnectionString, HashMap properties) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Has a boolean deleteFileSet argument that CRSClient's deleteFolder lacks.
     */
    void deleteFolder(String repositoryConnectionString, int folderId, boolean deleteFileSet) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * getChildFolders and getPath take a String array of property names and return an array with
     * one HashMap per entry.
     */
    HashMap[] getChildFolders(String repositoryConnectionString, int rootFolderId, String[] propNames) throws RemoteException, CRSClientException, CRSServerException;

    HashMap[] getPath(String repositoryConnectionString, int folderId, String[] propNames) throws RemoteException, CRSClientException, CRSServerException;

    void setFolderProperties(String repositoryConnectionString, int folderId, HashMap folderProp) throws RemoteException, CRSClientException, CRSServerException;

    HashMap getFolderProperties(String repositoryConnectionString, int folderId, String[] propNames) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Takes a depth, and takes its property names as a HashMap rather than a String array.
     */
    HashMap[] getSubTree(String repositoryConnectionString, int rootFolderId, int depth, HashMap folderPropNames) throws RemoteException, CRSClientException, CRSServerException;

    int createFileSet(String repositoryConnectionString, HashMap fileSetProp) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Returns an InputStream instead of writing to a File. The versioned call below adds a String
     * version.
     */
    InputStream getFileSetContent(String repositoryConnectionString, int fileSetId, String downloadCriteria, boolean isMime, String charsetName) throws RemoteException, CRSClientException, CRSServerException;

    InputStream getFileSetVersionContent(String repositoryConnectionString, int fileSetId, String version, String downloadCriteria, boolean isMime, String charsetName) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Names the content by a String file name, and unlike CRSClient declares no IOException.
     */
    void setFileSetContent(String repositoryConnectionString, int fileSetId, String contentFileName, String charsetName) throws RemoteException, CRSClientException, CRSServerException;

    void updateFileSetContent(String repositoryConnectionString, int fileSetId, String contentFileName, String charsetName) throws RemoteException, CRSClientException, CRSServerException;

    void deleteFileSet(String repositoryConnectionString, int fileSetId) throws RemoteException, CRSClientException, CRSServerException;

    int copyFileSet(String repositoryConnectionString, int sourceFileSetId, int destinationFolderId) throws RemoteException, CRSClientException, CRSServerException;

    HashMap[] findFileSets(String repositoryConnectionString, HashMap searchCriteria, String[] fsPropNames) throws RemoteException, CRSClientException, CRSServerException;

    void setFileSetProperties(String repositoryConnectionString, int fileSetId, HashMap fileSetProp) throws RemoteException, CRSClientException, CRSServerException;

    HashMap getFileSetProperties(String repositoryConnectionString, int fileSetId, String[] fileSetPropNames) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Both change queries take a HashMap clientState and return a String. Only getServerChanges
     * also takes a contentsFilter.
     */
    String getServerChanges(String repositoryConnectionString, int fileSetId, String contentsFilter, HashMap clientState) throws RemoteException, CRSClientException, CRSServerException;

    String getClientChanges(String repositoryConnectionString, int fileSetId, HashMap clientState) throws RemoteException, CRSClientException, CRSServerException;

    void createChange(String repositoryConnectionString, int fileSetId, String versionLabel, String comment) throws RemoteException, CRSClientException, CRSServerException;

    void cancelChange(String repositoryConnectionString, int fileSetId) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Has the same parameters as CRSClient's setActiveVersion, and resetWorkingChange below
     * matches resetActiveVersion.
     */
    void setWorkingChange(String repositoryConnectionString, int fileSetId, String versionLabel) throws RemoteException, CRSClientException, CRSServerException;

    void resetWorkingChange(String repositoryConnectionString, int fileSetId) throws RemoteException, CRSClientException, CRSServerException;

    HashMap commitChange(String repositoryConnectionString, int fileSetId, String comment) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Returns a HashMap array, where CRSClient's getFileSetVersionList returns a List.
     */
    HashMap[] getVersionList(String repositoryConnectionString, int fileSetId) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * The only method here that declares no exceptions.
     */
    void setTimeout(int timeout);

    String getFileSetFilter(String repositoryConnectionString, int fileSetId, String config) throws RemoteException, CRSClientException, CRSServerException;

    String getFileSetFilterByConfiguration(String repositoryConnectionString, String config, String fileSetType) throws RemoteException, CRSClientException, CRSServerException;

    void addNotificationJMSProvider(String repositoryConnectionString, String jndiURL, String initialContextClassName, String factoryLookupName) throws RemoteException, CRSClientException, CRSServerException;

    void removeNotificationJMSProvider(String repositoryConnectionString, String jndiURL, String initialContextClassName, String factoryLookupName) throws RemoteException, CRSClientException, CRSServerException;

    void ping(String repositoryConnectionString) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Unlike most calls here, takes a Collection and returns a Map, as CRSClient's version does.
     */
    Map getFileSetVersionProperties(String repositoryConnectionString, int fileSetId, String versionLabel, Collection propNames) throws RemoteException, CRSClientException, CRSServerException;

    void setFileSetVersionProperty(String repositoryConnectionString, int fileSetId, String versionLabel, String propName, Object propValue) throws RemoteException, CRSClientException, CRSServerException;

    void setFileSetVersionProperties(String repositoryConnectionString, int fileSetId, String versionLabel, Map props) throws RemoteException, CRSClientException, CRSServerException;

    Map getFileSetPropertiesMetaData(String repositoryConnectionString) throws RemoteException, CRSClientException, CRSServerException;

    Map getFileSetVersionPropertiesMetaData(String repositoryConnectionString) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Returns a HashMap, where CRSClient's getChangeProperties returns a Map.
     */
    HashMap getChangeProperties(String repositoryConnectionString, int fileSetId) throws RemoteException, CRSClientException, CRSServerException;
}
