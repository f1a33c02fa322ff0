package com.melsaro.cservices.repository.client;

import com.melsaro.cservices.repository.common.CRSClientException;
import com.melsaro.cservices.repository.common.CRSServerException;
import com.melsaro.cservices.repository.common.FileSystemUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * This class implements the <code>CRSClient</code> interface. It is client API for Content repository services.
 * It provides means for manipulating archive objects in repository. This implementation uses client
 * manager object to connect to CRS server via Axis client stub.
 */
public class CRSClientImpl implements CRSClient {

	/**
	 * Client manager object which is used to manage content on the server.
	 */
	private CRSClientManager clientManager = null;

	/**
	 * Naming policy object represents rules of naming fileSet and folder
	 * objects.
	 */
	private NamingPolicy namingPolicy = new NamingPolicy();

	/** List of the files that were uploaded by last smart upload operation. */
	private ArrayList smartLastUploadedFiles = new ArrayList();

	/**
	 * List of the files that were downloaded by last smart download operation.
	 */
	private ArrayList smartLastDownloadedFiles = new ArrayList();

	/**
	 * Default buffer size is used when reading to buffers from/writing from
	 * buffers to filesystem files and remote streams.
	 */
	private static final int DEFAULT_BUF_SIZE = 131072;

	/**
	 * Static method for casting objects to <code>HashMap</code> type.
	 * 
	 * @param obj
	 *            Map object to cast
	 * @return HashMap object
	 */
	private static HashMap asHashMap(Map obj) {
		// A HashMap is passed through as the same instance, and null stays null. Any other Map is
		// copied, because the client manager methods take HashMap.
		return (obj == null || obj instanceof HashMap) ? (HashMap) obj
				: new HashMap(obj);
	}

	/**
	 * Class constructor. Initializes <code>clientManager</code> object.
	 * 
	 * @param serverURL
	 *            - URL of the server
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws MalformedURLException
	 *             - thrown if serverURL is not correct
	 */
	public CRSClientImpl(String serverURL) throws RemoteException,
			CRSClientException, MalformedURLException {
		initClientManager(serverURL);
	}

	/**
	 * Connects to selected repository. Returns a repository connection string.
	 * The client should use this connection string in all further operations on
	 * the repository.
	 * 
	 * @param repositoryName
	 *            - repository short unique name
	 * @param username
	 *            - user with which the server connects to the repository
	 * @param password
	 *            - password for user with which the server connects
	 * @return repository connection string
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws com.melsaro.cservices.repository.common.CRSClientException
	 *             -thrown if client-side problems occurred
	 * @throws com.melsaro.cservices.repository.common.CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public String connectRepository(String repositoryName, String username,
			String password) throws RemoteException, CRSClientException,
			CRSServerException {
		// If the local host name cannot be resolved, the server receives an empty host name
		// instead of the connection failing.
		String localHostName = "";
		try {
			localHostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			// ignore this exception. Set hostName to "".
		}
		return getClientManager().connectRepository(repositoryName,
				localHostName, username, password);
	}

	/**
	 * Disconnects given repository connection.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws com.melsaro.cservices.repository.common.CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws com.melsaro.cservices.repository.common.CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void disconnectRepository(String repositoryConnectionString)
			throws RemoteException, CRSClientException, CRSServerException {
		getClientManager().disconnectRepository(repositoryConnectionString);
	}

	/**
	 * Gets information regarding all available repositories.
	 * 
	 * @return Collection of the {@link RepositoryInfo} objects
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws com.melsaro.cservices.repository.common.CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public Collection getRepositoriesList() throws RemoteException,
			CRSServerException {
		// Arrays.asList returns a fixed-size view of the array, so adding to or removing from the
		// returned collection throws.
		return Arrays.asList(getClientManager().getRepositoriesList());
	}

	/**
	 * Helper function for retrieving information about the particular
	 * configuration. Configuration should consist of:
	 * <ul>
	 * <li>Unique Label.</li>
	 * <li>Expression, which consists of bool expression of other logical
	 * groups.</li>
	 * </ul>
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param configLabel
	 *            - configuration label
	 * @param fileSetType
	 *            - fileSet type
	 * @return list of expressions from selected configurations
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws com.melsaro.cservices.repository.common.CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws com.melsaro.cservices.repository.common.CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public String getFileSetFilterByConfiguration(
			String repositoryConnectionString, String configLabel,
			String fileSetType) throws RemoteException, CRSClientException,
			CRSServerException {
		return getClientManager().getFileSetFilterByConfiguration(
				repositoryConnectionString, configLabel, fileSetType);
	}

	/**
	 * Adds message notification provider.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param jndiURL
	 *            - JMS(JNDI) URL
	 * @param initialContextClassName
	 *            - class name of the initial context
	 * @param factoryLookupName
	 *            - JMS connection factory lookup name
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void addNotificationJMSProvider(String repositoryConnectionString,
			String jndiURL, String initialContextClassName,
			String factoryLookupName) throws RemoteException,
			CRSClientException, CRSServerException {
		getClientManager().addNotificationJMSProvider(
				repositoryConnectionString, jndiURL, initialContextClassName,
				factoryLookupName);
	}

	/**
	 * Removes message notification provider.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param jndiURL
	 *            - JMS(JNDI) URL
	 * @param initialContextClassName
	 *            - class name of the initial context
	 * @param factoryLookupName
	 *            - JMS connection factory lookup name
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void removeNotificationJMSProvider(
			String repositoryConnectionString, String jndiURL,
			String initialContextClassName, String factoryLookupName)
			throws RemoteException, CRSClientException, CRSServerException {
		getClientManager().removeNotificationJMSProvider(
				repositoryConnectionString, jndiURL, initialContextClassName,
				factoryLookupName);
	}

	/**
	 * Local implementation of ping function
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws com.melsaro.cservices.repository.common.CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws com.melsaro.cservices.repository.common.CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void ping(String repositoryConnectionString) throws RemoteException,
			CRSClientException, CRSServerException {
		getClientManager().ping(repositoryConnectionString);
	}

	/**
	 * Creates new folder in repository.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param folderName
	 *            - new folder name
	 * @param parentFolderID
	 *            - ID of the parent folder
	 * @return ID of the created folder
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public int createFolder(String repositoryConnectionString,
			String folderName, int parentFolderID) throws RemoteException,
			CRSClientException, CRSServerException {
		// The name is checked on the client before any remote call, so an invalid name never
		// reaches the server.
		if (!namingPolicy.isFolderNameValid(folderName)) {
			throw new CRSClientException(
					"client.CRSClientImpl.createFolder.INVALID_NAME");
		}

		HashMap properties = new HashMap();
		properties.put("NAME", folderName);
		properties.put("PARENT_ID", new Integer(parentFolderID));

		return getClientManager().createFolder(repositoryConnectionString,
				properties);
	}

	/**
	 * Deletes selected folder from repository.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param folderID
	 *            - ID of the folder, that should be deleted
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void deleteFolder(String repositoryConnectionString, int folderID)
			throws RemoteException, CRSClientException, CRSServerException {
		// The third argument is always true for this client API; callers cannot choose otherwise.
		getClientManager().deleteFolder(repositoryConnectionString, folderID,
				true);
	}

	/**
	 * Rename selected folder.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param folderID
	 *            - ID of the folder, that should be renamed
	 * @param newFolderName
	 *            - new folder name
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void renameFolder(String repositoryConnectionString, int folderID,
			String newFolderName) throws RemoteException, CRSClientException,
			CRSServerException {
		HashMap properties = new HashMap();
		properties.put("NAME", newFolderName);
		setFolderProperties(repositoryConnectionString, folderID, properties);
	}

	/**
	 * Moves selected folder to another parent folder.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param folderID
	 *            - ID of the folder, that should be moved
	 * @param destinationParentFolderID
	 *            - ID of the new parent folder
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void moveFolder(String repositoryConnectionString, int folderID,
			int destinationParentFolderID) throws RemoteException,
			CRSClientException, CRSServerException {
		HashMap properties = new HashMap();
		properties.put("PARENT_ID", new Integer(
				destinationParentFolderID));
		// Unlike renameFolder, this goes straight to the client manager and skips the local name
		// validation. Only PARENT_ID is sent, so validation has nothing to check.
		getClientManager().setFolderProperties(repositoryConnectionString,
				folderID, properties);
	}

	/**
	 * Returns a collection of children folders of the selected root folder.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param rootFolderID
	 *            - ID of the root folder (direct parent of all search result
	 *            folders)
	 * @return a list of children folders
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public Collection getChildFolders(String repositoryConnectionString,
			int rootFolderID) throws RemoteException, CRSClientException,
			CRSServerException {
		return Arrays.asList(getClientManager().getChildFolders(
				repositoryConnectionString, rootFolderID, null));
	}

	/**
	 * Retrieves path to the folder
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param folderID
	 *            - ID of the folder
	 * @return a list with path to the folder
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public List getPath(String repositoryConnectionString, int folderID)
			throws RemoteException, CRSClientException, CRSServerException {
		return Arrays.asList(getClientManager().getPath(
				repositoryConnectionString, folderID, null));
	}

	/**
	 * Sets folder properties.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param folderID
	 *            - ID of the folder, whose properties are being set
	 * @param folderProp
	 *            - map of properties to be set.
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void setFolderProperties(String repositoryConnectionString,
			int folderID, Map folderProp) throws RemoteException,
			CRSClientException, CRSServerException {
		String name = null;
		// A null map is accepted and forwarded as null. Only a NAME key is validated; other keys
		// pass to the server unchecked.
		if (folderProp != null) {
			// validate the new folder name, if one is given
			name = (String) folderProp.get("NAME");
			if (name != null) {
				if (!namingPolicy.isFolderNameValid(name)) {
					throw new CRSClientException(
							"client.CRSClientImpl.setFolderProperties.INVALID_NAME");
				}
			}
		}

		getClientManager().setFolderProperties(repositoryConnectionString,
				folderID, asHashMap(folderProp));
	}

	/**
	 * Retrieves folder property value from repository.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param folderID
	 *            - ID of the folder
	 * @param propNames
	 *            - names of the properties to retrieve (all if null specified)
	 * @return a map with properties
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public Map getFolderProperties(String repositoryConnectionString,
			int folderID, Collection propNames) throws RemoteException,
			CRSClientException, CRSServerException {
		// A null collection asks for all properties; otherwise the names are passed as a String
		// array.
		return getClientManager().getFolderProperties(
				repositoryConnectionString,
				folderID,
				(propNames == null) ? null : (String[]) propNames
						.toArray(new String[0]));
	}

	/**
	 * Creates new fileSet in repository and returns its id.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetName
	 *            - file set name
	 * @param parentFolderID
	 *            - ID of the parent folder
	 * @param fileSetType
	 *            - archive type of the fileSet
	 * @param owner
	 *            - file set owner
	 * @return ID of the created fileSet
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public int createFileSet(String repositoryConnectionString,
			String fileSetName, int parentFolderID, String fileSetType,
			String owner) throws RemoteException, CRSClientException,
			CRSServerException {
		if (!namingPolicy.isFilesetNameValid(fileSetName)) {
			throw new CRSClientException(
					"client.CRSClientImpl.createFileSet.INVALID_NAME");
		}

		HashMap properties = new HashMap();
		properties.put("NAME", fileSetName);
		properties.put("PARENT_FOLDER_ID", new Integer(parentFolderID));
		properties.put("TYPE", fileSetType);
		properties.put("OWNER", owner);

		return getClientManager().createFileSet(repositoryConnectionString,
				properties);
	}

	/**
	 * Deletes the selected fileSet from repository.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet, that is going to be deleted
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void deleteFileSet(String repositoryConnectionString, int fileSetID)
			throws RemoteException, CRSClientException, CRSServerException {
		getClientManager().deleteFileSet(repositoryConnectionString, fileSetID);
	}

	/**
	 * Stores or modifies FileSet content to the repository.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - id of file set with which work is continued
	 * @param contentDir
	 *            - FileSet content to store
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 * @throws IOException
	 *             - IO errors occurred on the client
	 */
	public void setFileSetContent(String repositoryConnectionString,
			int fileSetID, File contentDir) throws RemoteException,
			CRSClientException, CRSServerException, IOException {

		if (contentDir == null) {
			throw new CRSClientException(
					"client.CRSClientImpl.setFileSetContent.INVALID_CONTENT_FILE",
					"null");
		}

		if (!contentDir.exists() || !contentDir.isDirectory()) {
			throw new CRSClientException(
					"client.CRSClientImpl.setFileSetContent.DIR_NOT_FOUND",
					contentDir.getPath());
		}

		File tmpZipFile = null;
		try {
			tmpZipFile = createTmpZipFile();
			// list() gives names relative to contentDir, so each top-level entry, directories
			// included, is archived under its own relative name.
			zipFileSetContent(contentDir.list(), contentDir, tmpZipFile
					.getPath());
			// pass zip file to the FileSet Manager
			getClientManager().setFileSetContent(repositoryConnectionString,
					fileSetID, tmpZipFile.getPath(), "UTF-8");
		} finally {
			// The temporary archive is deleted whether the upload succeeds or fails. The boolean
			// result of delete is ignored.
			if (tmpZipFile != null) {
				// delete temporary file
				tmpZipFile.delete();
			}
		}
	}

	/**
	 * Stores or modifies FileSet content to the repository.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - id of file set with which work is continued
	 * @param contentFile
	 *            - zip file with the fileSet content to store
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 * @throws IOException
	 *             - IO errors occurred on the client
	 */
	public void setFileSetContent(String repositoryConnectionString,
			int fileSetID, File contentFile, String charsetName)
			throws RemoteException, CRSClientException, CRSServerException,
			IOException {

		if (contentFile == null) {
			throw new CRSClientException(
					"client.CRSClientImpl.setFileSetContent.INVALID_CONTENT_FILE",
					"null");
		}

		if (!contentFile.exists() || !contentFile.isFile()) {
			throw new CRSClientException(
					"client.CRSClientImpl.setFileSetContent.FILE_NOT_FOUND",
					contentFile.getPath());
		}

		// pass zip file to the FileSet Manager
		getClientManager().setFileSetContent(repositoryConnectionString,
				fileSetID, contentFile.getPath(), charsetName);

	}

	/**
	 * Stores or modifies fileSet content to the repository. Uses smart upload
	 * algorithm.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - id of file set with which work is continued
	 * @param srcDir
	 *            - FileSet content to store
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 * @throws IOException
	 *             - IO errors occurred on the client
	 */
	public void smartSetFileSetContent(String repositoryConnectionString,
			int fileSetID, File srcDir) throws RemoteException,
			CRSClientException, IOException, CRSServerException {
		if (srcDir == null) {
			throw new CRSClientException(
					"client.CRSClientImpl.smartSetFileSetContent.INVALID_SRC_DIR",
					"null");
		}
		// build the map which contains file names as keys and time modified as
		// values
		HashMap fileSetMap = buildFileSetMap(srcDir);
		// give the map to FileSetManager to determine which files are needed
		String filter = getClientManager().getClientChanges(
				repositoryConnectionString, fileSetID, fileSetMap);
		// The list is cleared even when the server reports no changes. In that case
		// getSmartLastUploadedFiles returns an empty list rather than the result of an earlier
		// call.
		smartLastUploadedFiles.clear();
		// upload only those files which are needed
		if (filter != null && filter.compareTo("") != 0) {
			// The server's answer may carry a "filter:" prefix ahead of a comma-separated list of
			// relative paths. For example, "filter:a.txt,sub/b.txt" becomes the two entries
			// "a.txt" and "sub/b.txt".
			if (filter.startsWith("filter:")) {
				filter = filter.substring("filter:".length());
			}

			File tmpZipFile = null;
			try {
				tmpZipFile = createTmpZipFile();
				// Each path is converted to the local separator before zipFileSetContent joins it
				// onto srcDir.
				String[] list = filter.split(",");

				for (int i = 0; i < list.length; i++) {
					list[i] = FileSystemUtils.adjustFilePath(list[i],
							File.separatorChar);
				}
				// zipFileSetContent clears and refills smartLastUploadedFiles with the names in
				// this list.
				zipFileSetContent(list, srcDir, tmpZipFile.getPath());
				// give the zip to FileSetManager
				getClientManager().updateFileSetContent(
						repositoryConnectionString, fileSetID,
						tmpZipFile.getAbsolutePath(), "UTF-8");
			} finally {
				if (tmpZipFile != null) {
					// delete temporary file
					tmpZipFile.delete();
				}
			}
		}
	}

	/**
	 * Retrieves fileSet content as zip file into a file specified as
	 * parameter.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet
	 * @param downloadCriteria
	 *            - string that represents filter or configuration
	 * @param destFile
	 *            - output file object
	 * @param charsetName
	 * @throws FileNotFoundException
	 *             - thrown if destFile cannot be used
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 * @throws IOException
	 *             - IO errors occurred on the client
	 */

	public void getFileSetContent(String repositoryConnectionString,
			int fileSetID, String downloadCriteria, File destFile,
			String charsetName) throws RemoteException, CRSClientException,
			FileNotFoundException, IOException, CRSServerException {

		if (destFile == null) {
			throw new CRSClientException(
					"client.CRSClientImpl.getFileSetContent.INVALID_DEST_FILE",
					"null");
		}
		InputStream fileSetContent = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;

		try {
			fileSetContent = getClientManager().getFileSetContent(
					repositoryConnectionString, fileSetID, downloadCriteria,
					true, charsetName);

			// The destination file is created or truncated only after the server call returns. A
			// server failure therefore leaves any existing file untouched.
			fos = new FileOutputStream(destFile);
			bis = new BufferedInputStream(fileSetContent);

			byte[] arr = new byte[DEFAULT_BUF_SIZE];
			int readBytes = 0;
			// The loop stops on a zero-length read as well as on -1. A blocking
			// BufferedInputStream read returns 0 only for a zero-length buffer, so in practice it
			// ends at end of stream.
			while ((readBytes = bis.read(arr)) > 0) {
				fos.write(arr, 0, readBytes);
			}
		} finally {
			// The buffered wrapper is closed first, then the output file, then the raw stream.
			// Close errors are ignored, so a failure to flush on close is not reported.
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
					// ignore.
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					// ignore.
				}
			}
			if (fileSetContent != null) {
				try {
					fileSetContent.close();
				} catch (Exception e) {
					// ignore.
				}
			}
		}
	}

	/**
	 * Retrieves fileSet content as zip file specific for particular version
	 * into a file specified as parameter.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet
	 * @param version
	 *            - label which represents version of fileSet to retrieve
	 * @param downloadCriteria
	 *            - string that represents filter or configuration
	 * @param destFile
	 *            - output file object
	 * @param charsetName
	 * @throws FileNotFoundException
	 *             - thrown if destFile cannot be used
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 * @throws IOException
	 *             - IO errors occurred on the client
	 */

	public void getFileSetVersionContent(String repositoryConnectionString,
			int fileSetID, String version, String downloadCriteria,
			File destFile, String charsetName) throws RemoteException,
			CRSClientException, FileNotFoundException, IOException,
			CRSServerException {

		if (destFile == null) {
			throw new CRSClientException(
					"client.CRSClientImpl.getFileSetContent.INVALID_DEST_FILE",
					"null");
		}
		InputStream fileSetContent = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;

		try {
			fileSetContent = getClientManager().getFileSetVersionContent(
					repositoryConnectionString, fileSetID, version,
					downloadCriteria, true, charsetName);

			fos = new FileOutputStream(destFile);
			bis = new BufferedInputStream(fileSetContent);

			byte[] arr = new byte[DEFAULT_BUF_SIZE];
			int readBytes = 0;
			while ((readBytes = bis.read(arr)) > 0) {
				fos.write(arr, 0, readBytes);
			}
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
					// ignore.
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					// ignore.
				}
			}
			if (fileSetContent != null) {
				try {
					fileSetContent.close();
				} catch (Exception e) {
					// ignore.
				}
			}
		}
	}

	/**
	 * Retrieves fileSet content into a directory specified as parameter.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet
	 * @param downloadCriteria
	 *            - string that represents filter or configuration
	 * @param destDir
	 *            - destination directory
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred or destDir doesn't
	 *             point to a directory
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 * @throws IOException
	 *             - IO errors occurred on the client
	 * @throws FileNotFoundException
	 *             - thrown if an extracted file cannot be created
	 */
	public void getFileSetContent(String repositoryConnectionString,
			int fileSetID, String downloadCriteria, File destDir)
			throws RemoteException, CRSClientException, FileNotFoundException,
			IOException, CRSServerException {

		if (destDir == null) {
			throw new CRSClientException(
					"client.CRSClientImpl.getFileSetContent.INVALID_DEST_FILE",
					"null");
		}
		// This also rejects a destination that does not exist. The directory variant never creates
		// destDir itself; only subdirectories come from the archive.
		if (!destDir.isDirectory()) {
			throw new CRSClientException(
					"client.CRSClientImpl.getFileSetContent.DEST_IS_NOT_A_DIRECTORY",
					destDir.getAbsolutePath());
		}

		InputStream fileSetContent = null;

		try {
			fileSetContent = getClientManager().getFileSetContent(
					repositoryConnectionString, fileSetID, downloadCriteria,
					true, "UTF-8");
			unzipFileSetContent(fileSetContent, destDir);
		} finally {
			if (fileSetContent != null) {
				try {
					fileSetContent.close();
				} catch (Exception e) {
					// ignore.
				}
			}
		}
	}

	/**
	 * Retrieves fileSet content for particular version into a directory
	 * specified as parameter.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet
	 * @param version
	 *            - label which represents version of fileSet to retrieve
	 * @param downloadCriteria
	 *            - string that represents filter or configuration
	 * @param destDir
	 *            - destination directory
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred or destDir doesn't
	 *             point to a directory
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 * @throws IOException
	 *             - IO errors occurred on the client
	 * @throws FileNotFoundException
	 *             - thrown if an extracted file cannot be created
	 */
	public void getFileSetVersionContent(String repositoryConnectionString,
			int fileSetID, String version, String downloadCriteria, File destDir)
			throws RemoteException, CRSClientException, FileNotFoundException,
			IOException, CRSServerException {

		if (destDir == null) {
			throw new CRSClientException(
					"client.CRSClientImpl.getFileSetContent.INVALID_DEST_FILE",
					"null");
		}
		if (!destDir.isDirectory()) {
			throw new CRSClientException(
					"client.CRSClientImpl.getFileSetContent.DEST_IS_NOT_A_DIRECTORY",
					destDir.getAbsolutePath());
		}

		InputStream fileSetContent = null;

		try {
			fileSetContent = getClientManager().getFileSetVersionContent(
					repositoryConnectionString, fileSetID, version,
					downloadCriteria, true, "UTF-8");
			unzipFileSetContent(fileSetContent, destDir);
		} finally {
			if (fileSetContent != null) {
				try {
					fileSetContent.close();
				} catch (Exception e) {
					// ignore.
				}
			}
		}
	}

	/**
	 * Retrieves fileSet content into a directory specified as parameter. Uses
	 * smart download algorithm to download files which are modified on the
	 * server.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet
	 * @param downloadCriteria
	 *            - string that represents filter or configuration expression
	 * @param destDir
	 *            - destination directory
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 * @throws IOException
	 *             - IO errors occurred on the client
	 */
	public void smartGetFileSetContent(String repositoryConnectionString,
			int fileSetID, String downloadCriteria, File destDir)
			throws RemoteException, CRSClientException, IOException,
			CRSServerException {
		if (destDir == null) {
			throw new CRSClientException(
					"client.CRSClientImpl.smartGetFileSetContent.INVALID_DEST_DIR",
					"null");
		}
		// build the map which contains file names as keys and time modified as
		// values
		HashMap fileSetMap = buildFileSetMap(destDir);
		// pass the map to FileSetManager to determine which files are needed
		String filter = getClientManager().getServerChanges(
				repositoryConnectionString, fileSetID, downloadCriteria,
				fileSetMap);
		// The download list is cleared before the server answer is checked, so it is empty when
		// there is nothing to download. unzipFileSetContent clears it again and fills it when
		// content does arrive.
		smartLastDownloadedFiles.clear();
		// download only those files which are needed
		if (filter != null && filter.compareTo("") != 0) {
			// The server's changes string is passed back as the download criteria, so only the
			// files it named are fetched. This stream is not closed here, unlike in
			// getFileSetContent.
			InputStream fileSetContent = getClientManager().getFileSetContent(
					repositoryConnectionString, fileSetID, filter, true,
					"UTF-8");
			if (fileSetContent != null) {
				unzipFileSetContent(fileSetContent, destDir);
			}
		}
	}

	/**
	 * Copies selected fileSet to the folder specified as parameter.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param sourceFileSetID
	 *            - ID of the source fileSet
	 * @param destinationFolderID
	 *            - destination folder ID
	 * @return new ID of the destination fileSet
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public int copyFileSet(String repositoryConnectionString,
			int sourceFileSetID, int destinationFolderID)
			throws RemoteException, CRSClientException, CRSServerException {
		return getClientManager().copyFileSet(repositoryConnectionString,
				sourceFileSetID, destinationFolderID);
	}

	/**
	 * Moves selected fileSet to the destination folder specified as parameter.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the source fileSet
	 * @param destinationFolderID
	 *            - destination folder ID
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void moveFileSet(String repositoryConnectionString, int fileSetID,
			int destinationFolderID) throws RemoteException,
			CRSClientException, CRSServerException {
		HashMap properties = new HashMap();
		properties.put("PARENT_FOLDER_ID", new Integer(
				destinationFolderID));
		// Only PARENT_FOLDER_ID is sent, so the fileSet name check in setFileSetProperties is not
		// needed.
		getClientManager().setFileSetProperties(repositoryConnectionString,
				fileSetID, properties);
	}

	/**
	 * Returns list of properties for all fileSets which matched search
	 * criteria.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param searchCriteria
	 *            - map containing properties that should be matched
	 * @param fileSetPropNames
	 *            - names of the properties to retrieve (all if null specified)
	 * @return a list of the fileSets properties map
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public Collection findFileSets(String repositoryConnectionString,
			Map searchCriteria, Collection fileSetPropNames)
			throws RemoteException, CRSClientException, CRSServerException {
		return Arrays.asList(getClientManager().findFileSets(
				repositoryConnectionString, asHashMap(searchCriteria),
				fileSetPropNames == null ? null : (String[]) fileSetPropNames
						.toArray(new String[0])));
	}

	/**
	 * Sets fileSet properties
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet, whose properties are being set
	 * @param fileSetProp
	 *            - map of properties to be set.
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void setFileSetProperties(String repositoryConnectionString,
			int fileSetID, Map fileSetProp) throws RemoteException,
			CRSClientException, CRSServerException {

		String name = null;
		// Same rule as for folders, except fileSet names follow isFilesetNameValid.
		if (fileSetProp != null) {
			// validate the new fileSet name, if one is given
			name = (String) fileSetProp.get("NAME");
			if (name != null) {
				if (!namingPolicy.isFilesetNameValid(name)) {
					throw new CRSClientException(
							"client.CRSClientImpl.setFileSetProperties.INVALID_NAME");
				}
			}
		}

		getClientManager().setFileSetProperties(repositoryConnectionString,
				fileSetID, asHashMap(fileSetProp));
	}

	/**
	 * Retrieves fileSet property value from repository.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet
	 * @param propNames
	 *            - names of the properties to retrieve (all if null specified)
	 * @return a map with properties
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public Map getFileSetProperties(String repositoryConnectionString,
			int fileSetID, Collection propNames) throws RemoteException,
			CRSClientException, CRSServerException {
		return getClientManager().getFileSetProperties(
				repositoryConnectionString,
				fileSetID,
				(propNames == null) ? null : (String[]) propNames
						.toArray(new String[0]));
	}

	/**
	 * Retrieves properties for specific fileSet version from repository.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet
	 * @param versionLabel
	 *            - label which represents version of fileSet
	 * @param propNames
	 *            - names of the properties to retrieve (all if null specified)
	 * @return a map with properties
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public Map getFileSetVersionProperties(
			String repositoryConnectionString,
			int fileSetID,
			String versionLabel,
			Collection propNames) throws RemoteException, CRSClientException,
			CRSServerException {
		// Here propNames is passed as a Collection, while the other property getters convert it to
		// a String array first.
		return getClientManager().getFileSetVersionProperties(
				repositoryConnectionString, fileSetID, versionLabel, propNames);
	}

	/**
	 * Sets version property on fileSet.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet
	 * @param versionLabel
	 *            - label which represents version of fileSet
	 * @param propName
	 *            - name of the property
	 * @param propValue
	 *            - value of the property
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void setFileSetVersionProperty(String repositoryConnectionString,
			int fileSetID, String versionLabel, String propName, Object propValue)
			throws RemoteException, CRSClientException, CRSServerException {
		getClientManager().setFileSetVersionProperty(
				repositoryConnectionString, fileSetID, versionLabel, propName,
				propValue);
	}

	/**
	 * Sets several version properties of a fileSet.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet
	 * @param versionLabel
	 *            - label which represents version of fileSet
	 * @param props
	 *            - map of version properties
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void setFileSetVersionProperties(
			String repositoryConnectionString,
			int fileSetID,
			String versionLabel,
			Map props) throws RemoteException, CRSClientException,
			CRSServerException {
		getClientManager().setFileSetVersionProperties(
				repositoryConnectionString, fileSetID, versionLabel, props);
	}

	/**
	 * Retrieves version list for the selected fileSet.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet
	 * @return version list
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public List getFileSetVersionList(String repositoryConnectionString,
			int fileSetID) throws RemoteException, CRSClientException,
			CRSServerException {
		return Arrays.asList(getClientManager().getVersionList(
				repositoryConnectionString, fileSetID));
	}

	/**
	 * Creates new version (change) for the selected fileSet.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet
	 * @param versionLabel
	 *            - label which represents version of fileSet
	 * @param versionComment
	 *            - version (change) comment
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void createChange(String repositoryConnectionString, int fileSetID,
			String versionLabel, String versionComment) throws RemoteException,
			CRSClientException, CRSServerException {
		getClientManager().createChange(repositoryConnectionString, fileSetID,
				versionLabel, versionComment);
	}

	/**
	 * Cancels change (version) for the selected fileSet.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void cancelChange(String repositoryConnectionString, int fileSetID)
			throws RemoteException, CRSClientException, CRSServerException {
		getClientManager().cancelChange(repositoryConnectionString, fileSetID);
	}

	/**
	 * Sets specified change (version) as active.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet
	 * @param versionLabel
	 *            - label which represents version of fileSet
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void setActiveVersion(String repositoryConnectionString,
			int fileSetID, String versionLabel) throws RemoteException,
			CRSClientException, CRSServerException {
		getClientManager().setWorkingChange(repositoryConnectionString,
				fileSetID, versionLabel);
	}

	/**
	 * Unsets change active (specified change).
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public void resetActiveVersion(String repositoryConnectionString,
			int fileSetID) throws RemoteException, CRSClientException,
			CRSServerException {
		getClientManager().resetWorkingChange(repositoryConnectionString,
				fileSetID);
	}

	/**
	 * Stores specified change (version) into repository.
	 * 
	 * @param repositoryConnectionString
	 *            - repository connection string
	 * @param fileSetID
	 *            - ID of the fileSet
	 * @param comment
	 *            - commit comment
	 * @return map returned by the client manager
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws CRSServerException
	 *             - thrown if server-side problems occurred
	 */
	public Map commitChange(String repositoryConnectionString, int fileSetID,
			String comment) throws RemoteException, CRSClientException,
			CRSServerException {
		return getClientManager().commitChange(repositoryConnectionString,
				fileSetID, comment);
	}

	/**
	 * Sets timeout to the client manager.
	 * 
	 * @param timeout
	 *            in msecs.
	 */
	public void setTimeout(int timeout) {
		getClientManager().setTimeout(timeout);
	}

	/**
	 * Gets information about which files were uploaded by the last smart upload
	 * process.
	 * 
	 * @return list of filenames which were updated on the server
	 */
	public List getSmartLastUploadedFiles() {
		// A copy is returned so that callers cannot change the list that the next smart upload
		// clears and refills.
		return new ArrayList(smartLastUploadedFiles);
	}

	/**
	 * Gets information about which files were downloaded by the last smart
	 * download process.
	 * 
	 * @return list of filenames which were updated on the client
	 */
	public List getSmartLastDownloadedFiles() {
		// A copy is returned for the same reason as the upload list.
		return new ArrayList(smartLastDownloadedFiles);
	}

	/**
	 * Initializes client manager
	 * 
	 * @param serverURL
	 *            - URL of the server
	 * @throws RemoteException
	 *             - thrown if RMI problems occurred
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 * @throws MalformedURLException
	 *             - thrown if serverURL is not correct
	 */
	protected void initClientManager(String serverURL) throws RemoteException,
			CRSClientException, MalformedURLException {
		// Subclasses can override this to supply a different CRSClientManager. getClientManager
		// returns whatever was set here, and null if an override sets nothing.
		clientManager = new CRSClientManagerAxisImpl(serverURL);
	}

	/**
	 * @return Returns clientManager.
	 */
	protected CRSClientManager getClientManager() {
		return clientManager;
	}

	/**
	 * Creates temporary zip file in OS temporary directory
	 * 
	 * @return Reference to created File object
	 * @throws RemoteException
	 * @throws IOException
	 */
	protected File createTmpZipFile() throws RemoteException, IOException {
		File tmpZipFile = null;
		// Create temporary file
		tmpZipFile = File.createTempFile("crs", ".zip");
		return tmpZipFile;
	}

	/**
	 * Builds and returns HashMap containing all files and their lastModified
	 * values which reside in a specified directory.
	 * 
	 * @param dir
	 *            a directory to read file names from
	 * @return HashMap containing all files and their lastModified values
	 * @throws CRSClientException
	 *             - thrown if client-side problems occurred
	 */
	private HashMap buildFileSetMap(File dir) throws CRSClientException {
		HashMap fileSetMap = new HashMap();

		// This check also rejects a path that does not exist, because isDirectory returns false
		// for it.
		if (!dir.isDirectory()) {
			throw new CRSClientException(
					"client.CRSClientImpl.buildFileSetMap.DIR_NOT_FOUND", dir
							.getPath());
		}
		// For an empty root the map is left empty instead of holding an entry keyed by "".
		if (dir.listFiles().length > 0) {
			buildMap(dir, fileSetMap, "");
		}
		return fileSetMap;
	}

	/**
	 * Auxiliary function of the buildFileSetMap. Should not get called
	 * externally.
	 * 
	 * @param dir
	 *            a directory to read file names from
	 * @param fileSetMap
	 *            output map containing all files and their lastModified values
	 *            which reside in dir
	 * @param currentPath
	 *            a current relative path of the object dir
	 */
	private void buildMap(File dir, HashMap fileSetMap, String currentPath) {
		// An empty directory is recorded under its own relative path, which ends in '/'. That way
		// the server still learns the directory exists; the root is the exception, since its path
		// is "" and buildFileSetMap skips it.
		File[] files = dir.listFiles();
		if (files.length == 0) {
			fileSetMap.put(currentPath, new Long(dir.lastModified()));
		}

		// for each file
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Paths use '/' whatever the platform, for example "sub/dir/a.txt". Keys in the
				// map are relative to the starting directory.
				buildMap(files[i], fileSetMap, new StringBuffer().append(
						currentPath).append(files[i].getName()).append('/')
						.toString());
			} else {
				fileSetMap.put(new StringBuffer().append(currentPath).append(
						files[i].getName()).toString(), new Long(files[i]
						.lastModified()));
			}
		}
	}

	/**
	 * Reads fileSet content as zip file stream and unzips it into the
	 * destination directory.
	 * 
	 * @param fileSetContent
	 * @param destDir
	 * @throws IOException
	 *             - IO errors occurred on the client
	 */
	private void unzipFileSetContent(InputStream fileSetContent, File destDir)
			throws IOException {
		byte[] data = new byte[DEFAULT_BUF_SIZE];
		BufferedInputStream bis = null;
		ZipInputStream zis = null;
		String destDirName = destDir.getPath();
		// The check compares canonical paths, so ".." segments and symbolic links inside an entry
		// name are resolved before the test. An entry such as "../x" ends up outside destDir and
		// aborts the whole extraction with an IOException; files already written by earlier
		// entries stay on disk.
		String destDirCanonicalPath = destDir.getCanonicalPath();
		// The prefix ends in a separator so that a sibling directory sharing the same leading
		// characters is rejected. For example, with destDir "/data/out", the file
		// "/data/outside/f" does not start with "/data/out/" and is refused.
		String destDirCanonicalPrefix = destDirCanonicalPath.endsWith(File.separator)
				? destDirCanonicalPath
				: destDirCanonicalPath + File.separator;
		// This clears the list shared with smartGetFileSetContent. After a call, the list holds
		// only the entries from this archive, including any names added before an exception was
		// thrown.
		smartLastDownloadedFiles.clear();
		try {
			bis = new BufferedInputStream(fileSetContent);
			zis = new ZipInputStream(bis);
			ZipEntry entry = null;
			// retrieve file from zip archive
			while ((entry = zis.getNextEntry()) != null) {
				// get file path for the appropriate file system
				String fileName = FileSystemUtils.universalToFileSystemPath(entry.getName());
				// add file path to the list
				smartLastDownloadedFiles.add(fileName);
				String filePath = new StringBuffer().append(destDirName)
						.append(File.separatorChar).append(fileName).toString();
				File file = new File(filePath);
				String fileCanonicalPath = file.getCanonicalPath();
				// An entry that resolves to destDir itself is allowed, which lets a directory
				// entry for the root through. Every other path must lie strictly under the prefix.
				if (!fileCanonicalPath.equals(destDirCanonicalPath)
						&& !fileCanonicalPath.startsWith(destDirCanonicalPrefix)) {
					throw new IOException(
							"Zip entry is outside of the destination directory: "
									+ entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// The parent is created for each file entry because an archive need not carry
					// directory entries before the files inside them.
					File parent = file.getParentFile();
					parent.mkdirs();
					FileOutputStream fos = null;
					BufferedOutputStream bos = null;
					int count = -1;
					try {
						fos = new FileOutputStream(file);
						bos = new BufferedOutputStream(fos,
								DEFAULT_BUF_SIZE);
						// Reading from zis returns -1 at the end of the current entry, not at the
						// end of the archive. The loop therefore copies exactly one entry, and
						// getNextEntry then moves on.
						while ((count = zis.read(data, 0, data.length)) != -1) {
							bos.write(data, 0, count);
						}
					} finally {
						if (bos != null) {
							try {
								bos.close();
							} catch (Exception e) {
								// ignore.
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception e) {
								// ignore.
							}
						}
					}

				}
				// The entry time is applied after the stream is closed; doing it earlier would let
				// the final write overwrite the timestamp. The smart upload and download both
				// compare these lastModified values, so keeping the timestamp makes an unchanged
				// file look unchanged next time.
				file.setLastModified(entry.getTime());
			}
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (Exception e) {
					// ignore.
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
					// ignore.
				}
			}
		}
	}

	/**
	 * Zips files listed in the String array and stores zip archive to
	 * zipFilePath.
	 * 
	 * @param fileNames
	 *            list of the files to zip
	 * @param srcDir
	 *            a directory to read file names from
	 * @param zipFilePath
	 *            name of the zip archive file.
	 * @throws IOException
	 */
	private void zipFileSetContent(String[] fileNames, File srcDir,
			String zipFilePath) throws IOException {
		FileOutputStream fos = null;
		ZipOutputStream zos = null;
		BufferedOutputStream bos = null;
		// The uploaded-files list is reset here, and each name is added only after its entry is
		// written. If zipping fails partway, the list shows the files that were actually added
		// before the failure.
		smartLastUploadedFiles.clear();
		try {
			fos = new FileOutputStream(zipFilePath);
			bos = new BufferedOutputStream(fos);
			zos = new ZipOutputStream(bos);
			String srcDirName = srcDir.getPath();
			for (int i = 0; i < fileNames.length; i++) {
				// Each name is resolved against srcDir. The name doubles as the zip entry name,
				// which keeps entries relative to srcDir.
				File file = new File(new StringBuffer().append(srcDirName)
						.append(File.separator).append(fileNames[i]).toString());
				// add file to zip archive
				addFileToZip(zos, file, fileNames[i]);
				smartLastUploadedFiles.add(fileNames[i]);
			}
		} finally {
			// Closing the zip stream first writes the central directory through bos and fos.
			// Closing fos first would leave a truncated archive. Errors during close are
			// swallowed, so a failed close is not reported to the caller.
			if (zos != null) {
				try {
					zos.close();
				} catch (Exception e) {
					// ignore.
				}
			}

			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					// ignore.
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					// ignore.
				}
			}
		}
	}

	/**
	 * Adds a file, or the contents of a directory recursively, to the zip
	 * output stream.
	 * 
	 * @param zos
	 *            zip output stream
	 * @param file
	 *            file to add to the archive
	 * @param fileNameForZip
	 *            entry name to be added into archive
	 * @throws IOException
	 */
	private void addFileToZip(ZipOutputStream zos, File file,
			String fileNameForZip) throws IOException {

		// A directory contributes no entry of its own, only its files, recursively. An empty
		// directory therefore produces nothing in the archive.
		if (file.isDirectory()) {
			// if file is a folder - we should zip its entries using
			// recursive method
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				addFileToZip(zos, files[i],
						new StringBuffer().append(fileNameForZip).append(
								File.separator).append(files[i].getName())
								.toString());
			}
		} else {

			FileInputStream fis = null;
			BufferedInputStream bis = null;

			try {
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis, DEFAULT_BUF_SIZE);
				// get file path for zip entry
				ZipEntry entry = new ZipEntry(
						FileSystemUtils.adjustFilePath(fileNameForZip));
				entry.setTime(file.lastModified());
				zos.putNextEntry(entry);
				// put file to zip entry
				byte[] data = new byte[DEFAULT_BUF_SIZE];
				int count;
				while ((count = bis.read(data, 0, DEFAULT_BUF_SIZE)) != -1) {
					zos.write(data, 0, count);
				}
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (Exception e) {
						// ignore.
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
						// ignore.
					}
				}
			}
		}

	}

	public void updateFileSetContent(
			String repositoryConnectionString,
			int fileSetID,
			File srcFile,
			String charsetName) throws RemoteException, CRSClientException,
			CRSServerException, IOException {
		if (srcFile == null) {
			throw new CRSClientException(
					"client.CRSClientImpl.setFileSetContent.INVALID_CONTENT_FILE",
					"null");
		}

		if (!srcFile.exists() || !srcFile.isFile()) {
			throw new CRSClientException(
					"client.CRSClientImpl.setFileSetContent.FILE_NOT_FOUND",
					srcFile.getPath());
		}

		// pass zip file to the FileSet Manager
		getClientManager().updateFileSetContent(repositoryConnectionString,
				fileSetID, srcFile.getPath(), charsetName);
	}

    public Map getChangeProperties(String repositoryConnectionString,
        int fileSetId) throws RemoteException, CRSClientException,
        CRSServerException {
        
        return getClientManager().getChangeProperties(
            repositoryConnectionString, fileSetId);
    }

    /**
     * @see com.melsaro.cservices.repository.client.CRSClient#getFileSetFilter(java.lang.String, int, java.lang.String)
     */
    public String getFileSetFilter(String repositoryConnectionString,
        int fileSetId, String userFilter) throws RemoteException,
        CRSClientException, CRSServerException {

        return getClientManager().getFileSetFilter(
            repositoryConnectionString, fileSetId, userFilter);
    }

    /**
     * @see com.melsaro.cservices.repository.client.CRSClient#getFileSetVersionPropertiesMetaData(java.lang.String)
     */
    public Map getFileSetVersionPropertiesMetaData(
        String repositoryConnectionString) throws RemoteException,
        CRSClientException, CRSServerException {
        
        return getClientManager().getFileSetVersionPropertiesMetaData(
            repositoryConnectionString);
    }

    /**
     * @see com.melsaro.cservices.repository.client.CRSClient#getFileSetPropertiesMetaData(java.lang.String)
     */
    public Map getFileSetPropertiesMetaData(String repositoryConnectionString)
        throws RemoteException, CRSClientException, CRSServerException {

        return getClientManager().getFileSetPropertiesMetaData(
            repositoryConnectionString);
    }


}
