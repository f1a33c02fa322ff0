/*
 * Declares the client side of the repository service. Apart from connectRepository,
 * getRepositoriesList, setTimeout and the two getSmartLast calls, every method takes a String
 * repositoryConnectionString as its first argument. Folders and filesets are named by int IDs of
 * the kind createFolder, createFileSet and copyFileSet return. The remote calls declare
 * RemoteException, and the ones that move content also declare IOException. Collections, Lists and
 * Maps are raw, so their element types are not fixed here.
 */
package com.melsaro.cservices.repository.client;

import com.melsaro.cservices.repository.common.CRSClientException;
import com.melsaro.cservices.repository.common.CRSServerException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Client API of the central repository service: connections, folders, filesets, their content, versions and changes.
 */
public interface CRSClient {

    /**
     * Takes a repository name and credentials and returns a String. Unlike getRepositoriesList, it
     * also declares CRSClientException.
     */
    String connectRepository(String repositoryName, String username, String password) throws RemoteException, CRSClientException, CRSServerException;

    void disconnectRepository(String repositoryConnectionString) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Needs no connection string and declares no CRSClientException.
     */
    Collection getRepositoriesList() throws RemoteException, CRSServerException;

    String getFileSetFilterByConfiguration(String repositoryConnectionString, String configLabel, String fileSetType) throws RemoteException, CRSClientException, CRSServerException;

    void addNotificationJMSProvider(String repositoryConnectionString, String jndiURL, String initialContextClassName, String factoryLookupName) throws RemoteException, CRSClientException, CRSServerException;

    void removeNotificationJMSProvider(String repositoryConnectionString, String jndiURL, String initialContextClassName, String factoryLookupName) throws RemoteException, CRSClientException, CRSServerException;

    void ping(String repositoryConnectionString) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Returns an int of the same kind as the folder IDs that deleteFolder, renameFolder,
     * moveFolder, getPath and the folder property calls take, and as the parent ID that
     * createFileSet takes.
     */
    int createFolder(String repositoryConnectionString, String folderName, int parentFolderID) throws RemoteException, CRSClientException, CRSServerException;

    void deleteFolder(String repositoryConnectionString, int folderID) throws RemoteException, CRSClientException, CRSServerException;

    void renameFolder(String repositoryConnectionString, int folderID, String newFolderName) throws RemoteException, CRSClientException, CRSServerException;

    void moveFolder(String repositoryConnectionString, int folderID, int destinationParentFolderID) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Returns a raw Collection, while getPath returns a raw List.
     */
    Collection getChildFolders(String repositoryConnectionString, int rootFolderID) throws RemoteException, CRSClientException, CRSServerException;

    List getPath(String repositoryConnectionString, int folderID) throws RemoteException, CRSClientException, CRSServerException;

    void setFolderProperties(String repositoryConnectionString, int folderID, Map folderProp) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * propNames chooses which properties are returned in the Map.
     */
    Map getFolderProperties(String repositoryConnectionString, int folderID, Collection propNames) throws RemoteException, CRSClientException, CRSServerException;

    int createFileSet(String repositoryConnectionString, String fileSetName, int parentFolderID, String fileSetType, String owner) throws RemoteException, CRSClientException, CRSServerException;

    void deleteFileSet(String repositoryConnectionString, int fileSetID) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * One overload takes a directory. The other takes a single file plus a charset name.
     */
    void setFileSetContent(String repositoryConnectionString, int fileSetID, File contentDir) throws RemoteException, CRSClientException, CRSServerException, IOException;

    void setFileSetContent(String repositoryConnectionString, int fileSetID, File contentFile, String charsetName) throws RemoteException, CRSClientException, CRSServerException, IOException;

    void smartSetFileSetContent(String repositoryConnectionString, int fileSetID, File srcDir) throws RemoteException, CRSClientException, IOException, CRSServerException;

    /**
     * The overloads that write to a destFile take a charsetName, and the ones that write to a
     * destDir do not. The version variants add a String version. These calls also declare
     * FileNotFoundException.
     */
    void getFileSetContent(String repositoryConnectionString, int fileSetID, String downloadCriteria, File destFile, String charsetName) throws RemoteException, CRSClientException, FileNotFoundException, IOException, CRSServerException;

    void getFileSetVersionContent(String repositoryConnectionString, int fileSetID, String version, String downloadCriteria, File destFile, String charsetName) throws RemoteException, CRSClientException, FileNotFoundException, IOException, CRSServerException;

    void getFileSetContent(String repositoryConnectionString, int fileSetID, String downloadCriteria, File destDir) throws RemoteException, CRSClientException, FileNotFoundException, IOException, CRSServerException;

    void getFileSetVersionContent(String repositoryConnectionString, int fileSetID, String version, String downloadCriteria, File destDir) throws RemoteException, CRSClientException, FileNotFoundException, IOException, CRSServerException;

    void smartGetFileSetContent(String repositoryConnectionString, int fileSetID, String downloadCriteria, File destDir) throws RemoteException, CRSClientException, IOException, CRSServerException;

    /**
     * Returns an int, the type of fileSetID in the other calls, while moveFileSet returns nothing.
     */
    int copyFileSet(String repositoryConnectionString, int sourceFileSetID, int destinationFolderID) throws RemoteException, CRSClientException, CRSServerException;

    void moveFileSet(String repositoryConnectionString, int fileSetID, int destinationFolderID) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Takes a Map of search criteria and a Collection of property names, and returns a raw
     * Collection.
     */
    Collection findFileSets(String repositoryConnectionString, Map searchCriteria, Collection fileSetPropNames) throws RemoteException, CRSClientException, CRSServerException;

    void setFileSetProperties(String repositoryConnectionString, int fileSetID, Map fileSetProp) throws RemoteException, CRSClientException, CRSServerException;

    Map getFileSetProperties(String repositoryConnectionString, int fileSetID, Collection propNames) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Version properties are addressed by a fileSetID together with a String versionLabel. They
     * can be set one at a time or all at once from a Map.
     */
    Map getFileSetVersionProperties(String repositoryConnectionString, int fileSetID, String versionLabel, Collection propNames) throws RemoteException, CRSClientException, CRSServerException;

    void setFileSetVersionProperty(String repositoryConnectionString, int fileSetID, String versionLabel, String propName, Object propValue) throws RemoteException, CRSClientException, CRSServerException;

    void setFileSetVersionProperties(String repositoryConnectionString, int fileSetID, String versionLabel, Map props) throws RemoteException, CRSClientException, CRSServerException;

    List getFileSetVersionList(String repositoryConnectionString, int fileSetID) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * createChange, cancelChange and commitChange all take the fileSetID. Only createChange takes
     * a versionLabel, and only commitChange returns a Map.
     */
    void createChange(String repositoryConnectionString, int fileSetID, String versionLabel, String versionComment) throws RemoteException, CRSClientException, CRSServerException;

    void cancelChange(String repositoryConnectionString, int fileSetID) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * resetActiveVersion takes no versionLabel, unlike this call.
     */
    void setActiveVersion(String repositoryConnectionString, int fileSetID, String versionLabel) throws RemoteException, CRSClientException, CRSServerException;

    void resetActiveVersion(String repositoryConnectionString, int fileSetID) throws RemoteException, CRSClientException, CRSServerException;

    Map commitChange(String repositoryConnectionString, int fileSetID, String comment) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Takes no connection string and declares no exceptions. The signature gives no unit for
     * timeout.
     */
    void setTimeout(int timeout);

    /**
     * Both getSmartLast calls take no arguments and return a raw List.
     */
    List getSmartLastUploadedFiles();

    List getSmartLastDownloadedFiles();

    /**
     * Takes the same arguments as the file-and-charset overload of setFileSetContent.
     */
    void updateFileSetContent(String repositoryConnectionString, int fileSetID, File srcFile, String charsetName) throws RemoteException, CRSClientException, CRSServerException, IOException;

    Map getChangeProperties(String repositoryConnectionString, int fileSetId) throws RemoteException, CRSClientException, CRSServerException;

    String getFileSetFilter(String repositoryConnectionString, int fileSetId, String userFilter) throws RemoteException, CRSClientException, CRSServerException;

    /**
     * Both metadata calls need only the connection string and return a Map.
     */
    Map getFileSetVersionPropertiesMetaData(String repositoryConnectionString) throws RemoteException, CRSClientException, CRSServerException;

    Map getFileSetPropertiesMetaData(String repositoryConnectionString) throws RemoteException, CRSClientException, CRSServerException;
}
