package com.melsaro.cservices.repository.client;

import com.melsaro.cservices.repository.common.CRSClientException;
import com.melsaro.cservices.repository.common.CRSServerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Client-side handle to one fileset, identified only by its numeric ID; every call forwards that
 * ID and the connection string to the CRSClient, so no fileset state is cached here.
 */
public class FileSet {

    private CRSClient wsClient = null;
    private String repositoryConnectionString = null;
    private int    fileSetID;
    private String  username = null;

	/**
	 * Empty request collection passed to getFileSetVersionProperties; it is a distinct object from
	 * the null that getProperties() sends, so the two requests are not interchangeable.
	 */
	private static final Collection ALL_VERSION_PROPS    = new ArrayList(0);

    /**
     * Package-private so handles come from RepositoryConnection or Folder, which supply the
     * client, connection string and username.
     */
    FileSet (CRSClient wsClient, String  repositoryConnectionString, String username, int fileSetID) {
        this.fileSetID = fileSetID;
        this.wsClient  = wsClient;
        this.repositoryConnectionString = repositoryConnectionString;
        this.username = username;
    }


    public int getID () {
        return fileSetID;
    }


    /**
     * Only the server-side fileset is removed; this handle keeps its ID, and later calls on it go
     * to the server with that ID.
     */
    public void delete() throws RemoteException, CRSClientException, CRSServerException {

        wsClient.deleteFileSet(repositoryConnectionString, fileSetID);
    }


    /**
     * Sets content of the fileset using contentFile as content data.
     *
     * @param contentFile file with the data to create the fileset content
     * @param charsetName the charset name
     */
    public void setContent(File contentFile, String charsetName) throws RemoteException, CRSClientException, CRSServerException, IOException {

        wsClient.setFileSetContent(repositoryConnectionString, fileSetID, contentFile, charsetName);
    }


    /**
     * Sets content of the fileset using contentDir's files as content data.
     */
    public void setContent (File contentDir) throws RemoteException, CRSClientException, CRSServerException, IOException {

        wsClient.setFileSetContent(repositoryConnectionString, fileSetID, contentDir);
    }


    /**
     * Updates the content of the FileSet with the data of contentFile.
     *
     * @param contentFile file with data to update the fileset content
     * @param charsetName the charset name
     */
    public void updateContent(File contentFile, String charsetName) throws RemoteException, CRSClientException, CRSServerException, IOException {

        wsClient.updateFileSetContent(repositoryConnectionString, fileSetID,
				contentFile, charsetName);
    }


     /**
     * Synchronizes the fileset content with files and directories under the
     * srcDir.
     *
     * @param srcDir the source directory with data to be synchronized with
     *               the fileset contents.
     */
    public void smartSetContent(File srcDir) throws RemoteException, CRSClientException, IOException, CRSServerException {

    	wsClient.smartSetFileSetContent(repositoryConnectionString, fileSetID,
				srcDir);
    }


    /**
     * Gets the content of the fileset matching downloadCriteria and stores it in destFile.
     *
     * @param destFile will contain downloaded data
     * @param charsetName the charset name
     */
    public void getContent(String downloadCriteria, File destFile, String charsetName) throws RemoteException, CRSClientException, FileNotFoundException, IOException, CRSServerException {

        wsClient.getFileSetContent(repositoryConnectionString, fileSetID,
                                   downloadCriteria, destFile, charsetName);
    }


    /**
     * Gets the content of the fileset matching downloadCriteria and extracts it in destDir.
     *
     * @param destDir will contain downloaded data
     */
    public void getContent(String downloadCriteria, File destDir) throws RemoteException, CRSClientException, FileNotFoundException, IOException, CRSServerException {

        wsClient.getFileSetContent(repositoryConnectionString, fileSetID,
                                   downloadCriteria, destDir);
    }


    /**
     * Gets the content of the fileset matching downloadCriteria and stores it in destFile.
     *
     * @param downloadCriteria defines file and version selection criteria
     * @param destFile will contain downloaded data
     * @param charsetName the charset name
     */
    public void getContent(DownloadCriteria downloadCriteria, File destFile, String charsetName) throws RemoteException, CRSClientException, FileNotFoundException, IOException, CRSServerException {

        // The typed criteria are sent as their toString() form, so this overload behaves exactly
        // like the String overload with that text; a null downloadCriteria throws
        // NullPointerException before any remote call.
        wsClient.getFileSetContent(repositoryConnectionString, fileSetID,
                                   downloadCriteria.toString(), destFile, charsetName);

    }


    /**
     * Gets the content of the fileset matching downloadCriteria and extracts it in destDir.
     *
     * @param downloadCriteria defines file and version selection criteria
     * @param destDir will contain downloaded data
     */
    public void getContent(DownloadCriteria downloadCriteria, File destDir) throws RemoteException, CRSClientException, FileNotFoundException, IOException, CRSServerException {

        wsClient.getFileSetContent(repositoryConnectionString, fileSetID,
                                   downloadCriteria.toString(), destDir);

    }


    /**
     * Like getContent, but reads the version named by label instead of the current content.
     */
    public void getVersionContent(DownloadCriteria downloadCriteria,
		    						String label, File destFile,
		    						String charsetName)
    	throws RemoteException, CRSClientException,
    			FileNotFoundException, IOException, CRSServerException {

    	wsClient.getFileSetVersionContent(repositoryConnectionString, fileSetID,
    										label, downloadCriteria.toString(),
    										destFile, charsetName);
    }


    public void getVersionContent(DownloadCriteria downloadCriteria,
			String label, File destDir)
    	throws RemoteException, CRSClientException,
    			FileNotFoundException, IOException, CRSServerException {

    	wsClient.getFileSetVersionContent(repositoryConnectionString, fileSetID,
    										label, downloadCriteria.toString(),
    										destDir);
    }



    /**
     * Synchronizes the contents of the fileset with the output directory.
     *
     * @param downloadCriteria defines file and version selection criteria
     * @param outDir the output directory for the extracted data
     */
    public void smartGetContent(String downloadCriteria, File outDir)
        throws RemoteException, CRSClientException, IOException, CRSServerException {

    	wsClient.smartGetFileSetContent(repositoryConnectionString,
    									 fileSetID, downloadCriteria, outDir);

    }


    /**
     * Synchronizes the contents of the fileset with the output directory.
     *
     * @param downloadCriteria defines file and version selection criteria
     * @param outDir the output directory for the extracted data
     */
    public void smartGetContent(DownloadCriteria downloadCriteria, File outDir)
        throws RemoteException, CRSClientException, IOException, CRSServerException {

    	wsClient.smartGetFileSetContent(repositoryConnectionString, fileSetID,
                            downloadCriteria.toString(), outDir);

    }


    public void rename(String newName) throws RemoteException, CRSClientException, CRSServerException {

        // Null is rejected here before reaching setProperty, which would otherwise send a null
        // NAME to the server.
        if(newName == null)
            throw new NullPointerException();

        // A rename is just an update of the NAME property.
        setProperty("NAME", newName);
    }


    /**
     * Sets a property of the fileset.
     */
    public void setProperty(String key, Object value) throws RemoteException, CRSClientException, CRSServerException {

        // A fresh one-entry map per call, so only this key is sent and other properties are left
        // as the server has them.
        HashMap prop = new HashMap();

        prop.put(key, value);

        wsClient.setFileSetProperties(repositoryConnectionString, fileSetID, prop);
    }


    public Object getProperty(String key) throws RemoteException, CRSClientException, CRSServerException {

        ArrayList propRequest = new ArrayList(1);

		propRequest.add(key);

		Map prop = wsClient.getFileSetProperties(repositoryConnectionString, fileSetID, propRequest);

        // Returns null when the server's map has no entry for key; a null map from the server
        // throws NullPointerException.
        return prop.get(key);
    }


    public Map getProperties(Collection propRequest) throws RemoteException, CRSClientException, CRSServerException {

		return wsClient.getFileSetProperties(repositoryConnectionString, fileSetID, propRequest);
    }

    public Map getProperties() throws RemoteException, CRSClientException, CRSServerException {

		// Passes null rather than a collection; what null selects is left to the client and
		// server.
		return wsClient.getFileSetProperties(repositoryConnectionString, fileSetID, null);
    }


    // Versions methods --------------------------------------------------------

    /**
     * Returns the list of versions of the fileset, or null if the server returns none.
     */
    public List getVersionList() throws RemoteException, CRSClientException, CRSServerException {

    	List propList    = wsClient.getFileSetVersionList(repositoryConnectionString, fileSetID);
        // Stays null when the server returns no list, so callers must tell "no versions" from null
        // rather than an empty list.
        List versionList = null;

        if(propList != null) {

            versionList = new ArrayList();

            for(Iterator it = propList.iterator(); it.hasNext();) {

                // Each server entry must be a property map; anything else throws
                // ClassCastException.
                Map props = (Map)it.next();

                FileSetVersion fsVersion =  new FileSetVersion(wsClient, repositoryConnectionString, fileSetID, props);
                versionList.add(fsVersion);
            }
        }

        return versionList;
    }


    public FileSetVersion getVersion(String label, Collection pids) throws RemoteException, CRSClientException, CRSServerException {

        Map props = wsClient.getFileSetVersionProperties(repositoryConnectionString, fileSetID, label, pids);
        // The label is written into the returned map so FileSetVersion.getLabel and its setters
        // can find it even if the server omitted it; this mutates the server's map.
        props.put("VERSION_LABEL", label);

        return new FileSetVersion(wsClient, repositoryConnectionString, fileSetID, props);
    }

    public FileSetVersion getVersion(String label) throws RemoteException, CRSClientException, CRSServerException {

		Map props = wsClient.getFileSetVersionProperties(repositoryConnectionString, fileSetID, label,
																	ALL_VERSION_PROPS);

		props.put("VERSION_LABEL", label);
		return new FileSetVersion(wsClient, repositoryConnectionString, fileSetID, props);
    }


	/**
	 * Creates a change in the workspace based on the version specified by baseLabel.
	 *
	 * @param baseLabel the label of the base version
	 * @param changeDescription a description of the change
	 */
    public void createChange(String baseLabel, String changeDescription) throws RemoteException, CRSClientException, CRSServerException {

    	wsClient.createChange(repositoryConnectionString, fileSetID, baseLabel, changeDescription);

    }


    /**
	 * Creates a change in the workspace with an empty base label.
	 *
	 * @param changeDescription a description of the change
	 */
    public void createChange(String changeDescription) throws RemoteException, CRSClientException, CRSServerException {

    	// An empty string stands for "no base label" in the call to the server.
    	wsClient.createChange(repositoryConnectionString, fileSetID, "", changeDescription);
    }


    /**
	 * Cancels the change.
	 */
    public void cancelChange() throws RemoteException, CRSClientException, CRSServerException {

        wsClient.cancelChange(repositoryConnectionString, fileSetID);

    }


    /**
	 * Sets the active version of the fileset.
	 *
	 * @param label the label of the version to activate
	 */
    public void setActiveVersion(String label) throws RemoteException, CRSClientException, CRSServerException {

        wsClient.setActiveVersion(repositoryConnectionString, fileSetID, label);
    }


    /**
	 * Resets the active version.
	 */
    public void resetActiveVersion() throws RemoteException, CRSClientException, CRSServerException {

        wsClient.resetActiveVersion(repositoryConnectionString, fileSetID);
    }


    /**
	 * Creates a new version for the fileset based on the state of the workspace.
	 *
	 * @param comment the comment of the version to create
	 */
    public FileSetVersion commitChange(String comment) throws RemoteException, CRSClientException, CRSServerException {

		// The returned map becomes the new version's property set, so its label comes only from
		// what the server puts in it.
		Map props = wsClient.commitChange(repositoryConnectionString, fileSetID, comment);

		return new FileSetVersion(wsClient, repositoryConnectionString, fileSetID, props);
	}


    // Smart Methods
    /**
     * Returns the list of the last uploaded files during a smartSetContent operation
     */
    List getSmartLastUploadedFiles() {

    	return wsClient.getSmartLastUploadedFiles();
    }


    /**
     * Returns the list of the last downloaded files during a smartGetContent operation
     */
    List getSmartLastDownloadedFiles() {

    	return wsClient.getSmartLastDownloadedFiles();
    }


    public Folder getParentFolder() throws RemoteException, CRSClientException, CRSServerException {

		// PARENT_FOLDER_ID must come back as an Integer; a missing value throws
		// NullPointerException. ID 2 yields a RootFolder via newFolder.
		return Folder.newFolder(wsClient, repositoryConnectionString, username,
								((Integer)getProperty("PARENT_FOLDER_ID")).intValue());
    }

    public static Map getPropertiesMetaData(RepositoryConnection conn) throws RemoteException, CRSClientException, CRSServerException {

		return conn.getClient().getFileSetPropertiesMetaData(conn.getConnectionString());
    }

}
