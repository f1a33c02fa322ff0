/*
 * Represents one repository folder by its numeric id, together with the client, connection string
 * and username it was built from, and passes that id to the client for its remote operations.
 * Folders returned by the server go through newFolder, so the root id maps to RootFolder. Filesets
 * are wrapped as FileSet objects that carry the same client, connection string and username.
 * findFileSets first walks the whole subtree, with one getChildFolders call per folder, to build
 * its parent filter.
 */
package com.melsaro.cservices.repository.client;

import com.melsaro.cservices.repository.common.CRSClientException;
import com.melsaro.cservices.repository.common.CRSServerException;
import com.melsaro.cservices.repository.common.Constants;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class Folder {

	/**
	 * Protected so RootFolder can pass these to the client in its own search; in this class all
	 * three are set only at construction.
	 */
	protected CRSClient wsClient = null;
	protected String repositoryConnectionString = null;
	protected int folderID;
	private String username = null;

	private void initFolder(CRSClient wsClient,
							String repositoryConnectionString,
							String username) {

		this.wsClient = wsClient;
		this.repositoryConnectionString = repositoryConnectionString;
		this.username = username;
	}

	/**
	 * Builds a folder from a server property map; the "ID" entry must be an Integer or the cast
	 * throws, and a missing entry fails when the null is unboxed.
	 */
	private Folder(CRSClient wsClient,
					String repositoryConnectionString,
					String username,
					Map folderProp) {

		folderID = ((Integer)folderProp.get("ID")).intValue();
		initFolder(wsClient, repositoryConnectionString, username);
	}

	protected Folder(CRSClient wsClient,
		 		String repositoryConnectionString,
		 		String username,
		 		int folderID) {

		this.folderID = folderID;
		initFolder(wsClient, repositoryConnectionString, username);
	}

	public void delete() throws RemoteException, CRSClientException, CRSServerException {

		wsClient.deleteFolder(repositoryConnectionString, folderID);
	}


	public void rename(String newFolderName) throws RemoteException, CRSClientException, CRSServerException {

		wsClient.renameFolder(repositoryConnectionString, folderID, newFolderName);
	}


	/**
	 * Passes the argument's id first and this folder's id second, the same order moveFileSetTo
	 * uses for the moved fileset and the target folder.
	 */
	public void moveFolderTo(Folder srcFolder) throws RemoteException, CRSClientException, CRSServerException {

		wsClient.moveFolder(repositoryConnectionString, srcFolder.folderID, folderID);
	}

	public Folder createChildFolder(String newFolderName)
		throws RemoteException, CRSClientException, CRSServerException {

		// The server returns the new folder's id, and the child is wrapped directly as a plain
		// Folder with this folder's connection and username.
		int newFolderID = wsClient.createFolder(repositoryConnectionString,
										newFolderName, folderID);

		return new Folder(wsClient, repositoryConnectionString, username,
							newFolderID);
	}


	public List getChildFolders() throws RemoteException, CRSClientException, CRSServerException	{

		// If the server returns null the result is null, not an empty list; newFolder turns each
		// property map into a Folder or a RootFolder.
		return getFoldersList(wsClient.getChildFolders(repositoryConnectionString,
														folderID));
	}

	public List getPath() throws RemoteException, CRSClientException, CRSServerException {

	    return getFoldersList(wsClient.getPath(repositoryConnectionString, folderID));
	}


	public void setProperty(String key, Object value) throws RemoteException, CRSClientException, CRSServerException	{

		HashMap prop = new HashMap();
		prop.put(key, value);

		wsClient.setFolderProperties(repositoryConnectionString, folderID, prop);
	}


	public Object getProperty(String key) throws RemoteException, CRSClientException, CRSServerException 	{

		ArrayList propRequest = new ArrayList(1);

		propRequest.add(key);
		// Asks for just the one key and reads it back from the returned map, so an absent key
		// gives null.
		Map prop =  wsClient.getFolderProperties(repositoryConnectionString,
												folderID, propRequest);

		return prop.get(key);
	}

	public Map getProperties(Collection propRequest) throws RemoteException, CRSClientException, CRSServerException {

		return wsClient.getFolderProperties(repositoryConnectionString, folderID, propRequest);
	}

	public Map getProperties() throws RemoteException, CRSClientException, CRSServerException {

		return wsClient.getFolderProperties(repositoryConnectionString, folderID, null);
	}


	public FileSet createFileSet(String name, String type)
		throws RemoteException, CRSClientException, CRSServerException	{

		int id = wsClient.createFileSet(repositoryConnectionString,
							name, folderID, type, username);

		return new FileSet(wsClient, repositoryConnectionString, username, id);
	}

	public Collection getFileSets() throws RemoteException, CRSClientException, CRSServerException 	{

		HashMap searchCriteria = new HashMap();

		// Matches only filesets whose parent is exactly this folder, given as an Integer, and
		// requests only their ID, since the id is all that is kept.
		searchCriteria.put("PARENT_FOLDER_ID", new Integer(folderID));
		return getFileSetsList(wsClient.findFileSets(repositoryConnectionString,
													searchCriteria,
													getFileSetPropNames()));
	}


	public Collection findFileSets(Map  searchCriteria)
	 	throws RemoteException, CRSClientException, CRSServerException {

		// Writes into the caller's map, replacing any PARENT_FOLDER_ID it held with a string
		// filter of this folder and all its descendants, such as "7 OR 12 OR 15".
		String subfoldersPropValue = getSubFolderIDsFilter();
		searchCriteria.put("PARENT_FOLDER_ID", subfoldersPropValue);

		return getFileSetsList(wsClient.findFileSets(repositoryConnectionString,
								 searchCriteria, getFileSetPropNames()));
	}

	public void moveFileSetTo(FileSet fileSetSource)
		throws RemoteException, CRSClientException, CRSServerException	{

		wsClient.moveFileSet(repositoryConnectionString,
		                    fileSetSource.getID(), folderID);
	}


	public FileSet copyFileSetTo(FileSet fileSetSource)
		throws RemoteException, CRSClientException, CRSServerException	{

		int id = wsClient.copyFileSet(repositoryConnectionString,
								fileSetSource.getID(), folderID);

		return new FileSet(wsClient, repositoryConnectionString, username,id);
	}


	public Folder getParentFolder() throws RemoteException, CRSClientException, CRSServerException {

		// PARENT_ID must come back as an Integer; going through newFolder gives a RootFolder when
		// the parent is the root.
		return newFolder(wsClient, repositoryConnectionString, username,
								((Integer)getProperty("PARENT_ID")).intValue());
	}


	public int getID() {
		return folderID;
	}


	/**
	 * Returns a RootFolder if the "ID" property of folderProp is 2,
	 *         a Folder otherwise.
	 */
	static Folder newFolder(CRSClient wsClient,
							String repositoryConnectionString,
							String username,
							Map folderProp) {

		// The root folder has ROOT_FOLDER_ID, so the same folder is always mapped to a RootFolder
		// whichever factory builds it.
		if(((Integer)folderProp.get("ID")).intValue() == Constants.FolderProperties.ROOT_FOLDER_ID)
			return new RootFolder(wsClient, repositoryConnectionString, username);

		return new Folder(wsClient, repositoryConnectionString, username, folderProp);
	}


	static Folder newFolder(CRSClient wsClient,
							String repositoryConnectionString,
							String username, int folderID) {

		if(folderID == Constants.FolderProperties.ROOT_FOLDER_ID)
			return new RootFolder(wsClient, repositoryConnectionString, username);

		return new Folder(wsClient, repositoryConnectionString, username, folderID);
	}



	/**
	 * Turns each server property map into a FileSet from its Integer "ID" entry, keeping the
	 * server's order; a null collection gives null rather than an empty list.
	 */
	protected List getFileSetsList(Collection fileSets) {

		List  fileSetsList = null;

		if(fileSets != null) {

			fileSetsList = new ArrayList();

			for(Iterator it = fileSets.iterator(); it.hasNext();) {

				Map props = (Map)it.next();

				int id = ((Integer)props.get("ID")).intValue();

				FileSet fileSet = new FileSet(wsClient, repositoryConnectionString, username, id);
				fileSetsList.add(fileSet);
			}
		}

		return fileSetsList;
	}


	/**
	 * Subclasses can override this to request more properties, but getFileSetsList reads only
	 * "ID".
	 */
	protected Collection getFileSetPropNames() {

		ArrayList propRequest = new ArrayList(1);
		propRequest.add("ID");

		return propRequest;

	}


	private List getFoldersList(Collection folders) {

		List  foldersList = null;

		if(folders != null) {

			foldersList = new ArrayList();

			for(Iterator it = folders.iterator(); it.hasNext();) {

				Map props = (Map)it.next();

				Folder folder = newFolder(wsClient,
											repositoryConnectionString,
											username, props);

				foldersList.add(folder);
			}
		}

		return foldersList;
	}


	private String getSubFolderIDsFilter()
		throws RemoteException, CRSClientException, CRSServerException {

		// Starts the filter with this folder's own id, so a folder with no children gives just
		// "7".
		return addSubFoldersToFilter(this, folderID + "");
	}


	// Recursively appends " OR <id>" for every descendant folder of current_folder
 	private String addSubFoldersToFilter(Folder current_folder,
 											String current_filter)
 		throws RemoteException, CRSClientException, CRSServerException {

		// Makes one remote call per visited folder, so the cost grows with the size of the
		// subtree.
		List subfolders = current_folder.getChildFolders();
		String new_filter = current_filter;

		if(subfolders != null) {

			for(ListIterator iter = subfolders.listIterator(); iter.hasNext();)	{

				Folder f = (Folder)iter.next();

				new_filter = new_filter + " OR " + f.folderID;
				// Depth-first, so a child's descendants come right after it and before its next
				// sibling: under folder 7, children 12 (with child 15) and 20 give "7 OR 12 OR 15
				// OR 20".
				new_filter = addSubFoldersToFilter(f, new_filter);
			}
		}
		return new_filter;
	}

}
