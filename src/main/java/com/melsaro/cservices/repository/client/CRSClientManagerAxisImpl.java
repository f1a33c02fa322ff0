/*
 * Client-side facade that reaches a remote repository service over SOAP through an Apache Axis
 * stub. The constructor builds one stub bound to the given context root plus a fixed service path.
 * Each public method checks its arguments locally, replacing some null optional arguments with
 * empty values, and then forwards the call to that stub. Server faults arrive as
 * CRSServerAxisException and are rebuilt by newCRSServerException into the exception class the
 * server names, with the server URL and stack attached. File content travels as SOAP attachments:
 * uploads attach a local file before the call, and downloads read the first attachment the stub
 * holds afterwards, so every method works on the one stub's shared properties and attachments.
 */
package com.melsaro.cservices.repository.client;

import com.melsaro.cservices.repository.common.CRSClientException;
import com.melsaro.cservices.repository.common.CRSServerException;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.apache.axis.attachments.AttachmentPart;

/**
 * Implements CRSClientManager by delegating to the SOAP stub. Argument checks report failures as
 * CRSClientException with a message key plus an argument. Transport failures pass through as
 * RemoteException, and server faults are converted to CRSServerException.
 */
public class CRSClientManagerAxisImpl implements CRSClientManager 
{	
	/**
	 * Appended to the context root to form the endpoint address, so a root "R" yields
	 * "R/services/CentralRepositoryService". The root must therefore not already end with this
	 * path.
	 */
	private final static String wsContext = "/services/CentralRepositoryService";

	/**
	 * Created once in the constructor and never reassigned. Every remote call, attachment and
	 * security property goes through this single instance, so state set by one method stays
	 * visible to the next.
	 */
	private CentralRepositoryServiceSoapBindingStub stub = null;

	/**
	 * Holds the context root exactly as given, without the service path. It is used only to tag
	 * server exceptions built in newCRSServerException.
	 */
	private String serverURL = null;

    /**
	 * CRSClientManagerAxisImpl Constructor
	 * 
	 * @param applicationContextRoot 
	 * @throws java.rmi.RemoteException
	 * @throws CRSClientException
	 */
	public CRSClientManagerAxisImpl (String applicationContextRoot) throws  RemoteException, CRSClientException, java.net.MalformedURLException 
	{
		// Rejected before any URL is built, so the failure is a CRSClientException with argument
		// "null" rather than a URL parsing error.
		if (null == applicationContextRoot)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.CRSClientManagerAxisImpl.INVALID_CONTEXT_ROOT", "null");
		
		// Stored before the URL is parsed. When parsing fails, the constructor throws and the
		// object is never usable anyway.
		this.serverURL = applicationContextRoot;
		// Plain concatenation with no separator handling, so the caller controls any trailing
		// slash on the root.
		String urlStr = new StringBuffer().append(applicationContextRoot).append(wsContext).toString(); 
        // create an instance of the Stub class
		CRSManagerService service = new CRSManagerServiceLocator();

		java.net.URL portAddress = null;
		// A root without a valid protocol makes java.net.URL throw MalformedURLException, which
		// leaves the constructor as declared.
		portAddress = new java.net.URL(urlStr);
        // Binds the generated binding stub to the computed address, with the locator as its
        // service.
        stub = new CentralRepositoryServiceSoapBindingStub(portAddress, service);
		
        if (null == stub)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.CRSClientManagerAxisImpl.INVALID_STUB");

        stub._setProperty("action", "NoSecurity");
	}

	/** returns a String[] of registered repositories' names */
	public String[] getRepositoriesList() throws RemoteException, CRSServerException 
	{	
		try
		{
			return stub.getRepositoriesList();
		}
		catch (CRSServerAxisException e)
		{
			// Server faults arrive as CRSServerAxisException and are rebuilt into the exception
			// type the server reported. A RemoteException from the stub is not caught and reaches
			// the caller unchanged.
			throw newCRSServerException(e);
		}
	}

	/** connect to the repository */
	public String connectRepository(String repositoryName, String clientMachine, String username, String password) throws RemoteException, 	CRSClientException, CRSServerException {
		// All four arguments are checked before anything touches the stub, so a null argument
		// never starts a network call. Each has its own message key, with "null" as the message
		// argument.
		if (null == repositoryName)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.connectRepository.INVALID_REPOSITORY_NAME", "null");

		if (null == clientMachine)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.connectRepository.INVALID_CLIENT_MACHINE", "null");
				
		if (null == username)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.connectRepository.INVALID_USERNAME", "null");

		if (null == password)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.connectRepository.INVALID_PASSWORD", "null");

		try
		{		
			// The presence of "client-config.wsdd" on the system class path, looked up through the
			// system class loader, decides whether credentials go through the stub's security
			// settings instead of the plain operation parameters.
			if (null != ClassLoader.getSystemResource("client-config.wsdd")) {
				// The real credentials are placed on the stub itself so its configured handlers
				// can use them for this one call.
				stub.setPassword (password);
	            stub.setUsername (username);

	            // Switches the stub's "action" to a username token with encryption, and sends the
	            // password type as plain text inside that token.
	            String val = "UsernameToken Encrypt";
	            stub._setProperty("action",val);
	            stub._setProperty("passwordType", "PasswordText");
				// Blanked after being copied to the stub, so the operation's own username and
				// password parameters go out as empty strings while the secured path is in use.
				username = "";
				password = "";
			}
			// Without the configuration file, the credentials go out as ordinary operation
			// parameters. The server's returned string is passed back unchanged.
			return stub.connectRepository(repositoryName, clientMachine, username, password);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		} finally {
			stub.setPassword (null);
            stub.setUsername (null);
            stub._setProperty("action", "NoSecurity");
		}
	}

	/** disconnect repository session */
	public void disconnectRepository(String repositoryConnectionString) throws RemoteException, CRSClientException, CRSServerException 
	{
		// Every method that needs a connection string uses this shared message key. The second
		// argument names the operation, so messages tell callers apart.
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "disconnect repository");

		try
		{
			stub.disconnectRepository(repositoryConnectionString);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** create a folder */
	public int createFolder(String repositoryConnectionString, HashMap properties) throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "create folder");
		
		// An empty map passes this check; only null is refused. What an empty property set means
		// is left to the server.
		if (null == properties )
			throw new CRSClientException("client.CRSClientManagerAxisImpl.createFolder.INVALID_PROPERTIES", "null");

		try
		{
			return stub.createFolder(repositoryConnectionString, properties);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** delete a folder */
	public void deleteFolder(String repositoryConnectionString, int folderId, boolean deleteFileSet) throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "delete folder");
		
		try
		{
			stub.deleteFolder(repositoryConnectionString, folderId, deleteFileSet);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}
	
	/** get folder's child folders */
	public HashMap[] getChildFolders(String repositoryConnectionString, int rootFolderId, String[] propNames) throws RemoteException, CRSClientException, CRSServerException {
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "get child folders");
		
		// A null list of property names becomes an empty array, so the stub never serializes null.
		// The meaning of an empty list is decided by the server.
		if (null == propNames) {
			propNames = new String[0];
		}
		try
		{
			return stub.getChildFolders(repositoryConnectionString, rootFolderId, propNames);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}
	
	/** get folder's path */
	public HashMap[] getPath(String repositoryConnectionString, int folderId, String[] propNames) throws RemoteException, CRSClientException, CRSServerException {
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "get path");
		
		if (null == propNames)
			propNames = new String[0];

		try
		{
			return stub.getPath(repositoryConnectionString, folderId, propNames);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** update folder properties */
	public void setFolderProperties(String repositoryConnectionString, int folderId, HashMap folderProp)  throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "set folder properties");

		if (null == folderProp)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.setFolderProperties.INVALID_PROPERTIES", "null");

		try
		{
			stub.setFolderProperties(repositoryConnectionString, folderId, folderProp);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** get folder properties */
	public HashMap getFolderProperties(String repositoryConnectionString, int folderId, String[] propNames)  throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "get folder properties");
		
		if (null == propNames )
			propNames = new String[0];

		try
		{
			return stub.getFolderProperties(repositoryConnectionString, folderId, propNames);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** get sub tree */
	public HashMap[] getSubTree(String repositoryConnectionString, int rootFolderId, int depth, HashMap folderPropNames) throws RemoteException,	CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "get sub tree");

		// Unlike the other property-name arguments, this one is a map, and null becomes an empty
		// HashMap rather than an empty array.
		if (null == folderPropNames )
			folderPropNames = new HashMap();

		try
		{
			return stub.getSubTree(repositoryConnectionString, rootFolderId, depth, folderPropNames);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** create a FileSet */
	public int createFileSet(String repositoryConnectionString, HashMap fileSetProp) throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "create FileSet");
		
		if (null == fileSetProp)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.createFileSet.INVALID_PROPERTIES", "null");

		try
		{
			return stub.createFileSet(repositoryConnectionString, fileSetProp);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/**
	 * Reads the content that the previous stub call returned as an attachment, so it must be
	 * called right after a download operation on the same stub. Only the first attachment is used
	 * and any others are ignored. The error keys name getFileSetContent even when the caller was
	 * getFileSetVersionContent.
	 */
	private InputStream extractDataFromAttachment() throws CRSClientException {
		Object[] attachments = stub.getAttachments();
        // A response without attachments means no content came back, which is reported as a
        // client-side error rather than an empty stream.
        if (attachments.length == 0) {
			throw new CRSClientException("client.CRSClientManagerAxisImpl.getFileSetContent.NO_ATTACHMENT");
        }

        // The cast relies on the stub returning Axis AttachmentPart objects.
        AttachmentPart recievedAttachment = (AttachmentPart) attachments[0];
	
		DataHandler attachedDataHandler = null;
		try
		{
			attachedDataHandler = recievedAttachment.getDataHandler();
		}
		catch (javax.xml.soap.SOAPException se)
		{
			// Failure to obtain the data handler is wrapped with the same key as a stream failure
			// below, and the original exception is kept as the cause.
			throw new CRSClientException("client.CRSClientManagerAxisImpl.getFileSetContent.EXTRACT_CONTENT", se);
		}

		InputStream fileSetContent = null;
		try
		{
			// The stream is returned open, and the caller owns reading and closing it.
			fileSetContent = attachedDataHandler.getInputStream();
		}
		catch (IOException ioe)
		{
			throw new CRSClientException("client.CRSClientManagerAxisImpl.getFileSetContent.EXTRACT_CONTENT", ioe);
		}

		return fileSetContent;
	}

	/** get FileSet content */
	public InputStream getFileSetContent(String repositoryConnectionString, int fileSetId, String downloadCriteria, boolean isMime, String charsetName) throws RemoteException, CRSClientException, CRSServerException {
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "get FileSet content");
		
		if (null == downloadCriteria)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.getFileSetContent.INVALID_DOWNLOAD_CRITERIA", "null");

		try
		{
			// The stub's return value is discarded, because the content is taken from the response
			// attachment instead.
			stub.getFileSetContent(repositoryConnectionString, fileSetId, downloadCriteria, isMime, charsetName);
		} catch (CRSServerAxisException e) {
			throw newCRSServerException(e);
		}
		
		// Called outside the try block because it throws only CRSClientException and never a
		// server fault.
		return extractDataFromAttachment();
	}
	
	/** get FileSet version content */
	public InputStream getFileSetVersionContent(String repositoryConnectionString, int fileSetId, String version, String downloadCriteria, boolean isMime, String charsetName) throws RemoteException, CRSClientException, CRSServerException {
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "get FileSet content");
		
		if (null == downloadCriteria)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.getFileSetContent.INVALID_DOWNLOAD_CRITERIA", "null");

		try
		{
			// Unlike downloadCriteria, the version argument is passed to the stub without a null
			// check.
			stub.getFileSetVersionContent(repositoryConnectionString, fileSetId, version, downloadCriteria, isMime, charsetName);
		} catch (CRSServerAxisException e) {
			throw newCRSServerException(e);
		}
		
		return extractDataFromAttachment();
	}

	/** set FileSet content */
	public void setFileSetContent(String repositoryConnectionString, int fileSetId, String contentFileName, String charsetName) throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "set FileSet content");
		
		if (null == contentFileName)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.setFileSetContent.INVALID_CONTENT_FILE_NAME", "null");

		// Upload needs a non-empty charset. The message argument is "null" for a null name and the
		// name itself otherwise, so an empty name reports an empty argument.
		if ( (null == charsetName) || (charsetName.equals("")) )
			throw new CRSClientException("client.CRSClientManagerAxisImpl.setFileSetContent.INVALID_CHARSET_NAME", (null == charsetName)?"null":charsetName);

		// FileDataSource only records the path at this point, so a missing or unreadable file is
		// not detected on this line.
		DataHandler attachmentContent = new DataHandler(new FileDataSource(contentFileName));
		// The file is attached before the call so it goes out with the request. The operation
		// itself carries only the ID and the charset.
		stub.addAttachment(attachmentContent);
		
		try
		{
			stub.setFileSetContent(repositoryConnectionString, fileSetId, charsetName);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** update FileSet content */
	public void updateFileSetContent(String repositoryConnectionString, int fileSetId, String contentFileName, String charsetName) throws RemoteException,	CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "update FileSet content");

		// Unlike setFileSetContent, the charset is not checked here and is sent to the server
		// exactly as given.
		if (null == contentFileName)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.updateFileSetContent.INVALID_CONTENT_FILE_NAME", "null");

		DataHandler attachmentContent = new DataHandler(new FileDataSource(contentFileName));
		// Attached before the call, the same way as in setFileSetContent.
		stub.addAttachment(attachmentContent);

		try
		{
			stub.updateFileSetContent(repositoryConnectionString, fileSetId, charsetName);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** delete a FileSet */
	public void deleteFileSet(String repositoryConnectionString, int fileSetId) throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "delete FileSet");

		try
		{
			stub.deleteFileSet(repositoryConnectionString, fileSetId);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** copy a FileSet */
	public int copyFileSet(String repositoryConnectionString, int sourceFileSetId, int destinationFolderId) throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "copy FileSet");

		try
		{
			return stub.copyFileSet(repositoryConnectionString, sourceFileSetId, destinationFolderId);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** find FileSets */
	public HashMap[] findFileSets(String repositoryConnectionString, HashMap searchCriteria, String[] fsPropNames) throws RemoteException,	CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "find FileSets");
		
		// Search criteria are required, but the list of returned property names may be null and is
		// then replaced by an empty array.
		if (null == searchCriteria )
			throw new CRSClientException("client.CRSClientManagerAxisImpl.findFileSets.INVALID_SEARCH_CRITERIA", "null");

		if (null == fsPropNames )
			fsPropNames = new String[0];

		try
		{
			return stub.findFileSets(repositoryConnectionString, searchCriteria, fsPropNames);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** update FileSet properties */
	public void setFileSetProperties(String repositoryConnectionString, int fileSetId, HashMap fileSetProp) throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "set FileSet properties");

		if (null == fileSetProp)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.setFileSetProperties.INVALID_PROPERTIES", "null");

		try
		{
			stub.setFileSetProperties(repositoryConnectionString, fileSetId, fileSetProp);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** get FileSet properties */
	public HashMap getFileSetProperties(String repositoryConnectionString, int fileSetId, String[] fileSetPropNames) throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "get FileSet properties");

		if (null == fileSetPropNames )
			fileSetPropNames = new String[0];

		try
		{
			return stub.getFileSetProperties(repositoryConnectionString, fileSetId, fileSetPropNames);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	
	/** get server changes */
	public String getServerChanges(String repositoryConnectionString, int fileSetId, String contentsFilter, HashMap clientState) throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "get server changes");


		if (null == contentsFilter )
			contentsFilter = new String();

		if (null == clientState )
			clientState = new HashMap();

		try
		{
			return stub.getServerChanges(repositoryConnectionString, fileSetId, contentsFilter, clientState);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** get client changes */
	public String getClientChanges(String repositoryConnectionString, int fileSetId, HashMap clientState)
												throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "get client changes");

		// A null client state becomes an empty map, matching getServerChanges.
		if (null == clientState )
			clientState = new HashMap();

		try
		{
			return stub.getClientChanges(repositoryConnectionString, fileSetId, clientState);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** create a "working" change */
	public void createChange(String repositoryConnectionString, int fileSetId, String versionLabel, String comment)
												throws RemoteException,	CRSClientException,	CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "create change");

		// A version label is required to create a change, while a null comment is sent as an empty
		// string.
		if (null == versionLabel)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.createChange.INVALID_VERSION_LABEL", "null");

		if (null == comment)
			comment = new String();

		try
		{
			stub.createChange(repositoryConnectionString, fileSetId, versionLabel, comment);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** cancel a "working" change */
	public void cancelChange(String repositoryConnectionString, int fileSetId)
										throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "cancel change");

		try
		{
			stub.cancelChange(repositoryConnectionString, fileSetId);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}
	
	/** set FileSet working change */
	public void setWorkingChange(String repositoryConnectionString, int fileSetId, String versionLabel)
							throws RemoteException, CRSClientException, CRSServerException {

		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "set working change");
		
		// setWorkingChange needs a label, but resetWorkingChange below takes none.
		if (null == versionLabel)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.setWorkingChange.INVALID_VERSION_LABEL", "null");
		
		try
		{
			stub.setWorkingChange(repositoryConnectionString, fileSetId, versionLabel);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** reset FileSet working change */
	public void resetWorkingChange(String repositoryConnectionString, int fileSetId)
							throws RemoteException, CRSClientException, CRSServerException {
								
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "reset working change");
				
		try
		{
			stub.resetWorkingChange(repositoryConnectionString, fileSetId);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}
	
	/** commit a "working" change */
	public HashMap commitChange(String repositoryConnectionString, int fileSetId, String comment)
										throws RemoteException,	CRSClientException,	CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "commit change");

		// A null commit comment is sent as an empty string. The server's resulting map is returned
		// unchanged.
		if (null == comment)
			comment = new String();

		try
		{
			return stub.commitChange(repositoryConnectionString, fileSetId, comment);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/** get version list */
	public HashMap[] getVersionList(String repositoryConnectionString, int fileSetId)
							throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "get version list");

		try
		{
			return stub.getVersionList(repositoryConnectionString, fileSetId);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}
	
	/**
	 * set the timeout of the stub's service calls
	 * 
	 * @param timeout - the timeout
	 */
	public void setTimeout (int timeout) 
	{
		// The timeout is stored on the shared stub, so it applies to every later call made through
		// this instance, including connectRepository.
		stub.setTimeout(timeout);
	}

	/**
	 * get a FileSetFilter
	 * 
	 * @param repositoryConnectionString
	 * @param fileSetId
	 * @param config
	 * 
	 * @return the file set's filter
	 */
	public String getFileSetFilter (String repositoryConnectionString, int fileSetId,
										String config)
							throws RemoteException, CRSClientException, CRSServerException
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "getFileSetFilter");

		// The config argument is required, and null is refused before the remote call.
		if (null == config)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.getFileSetFilter.INVALID_CONFIG", "null");

		try
		{
			return stub.getFileSetFilter(repositoryConnectionString, fileSetId, config);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}

	}

	/**
	 * get a FileSet filter by the configuration type
	 * 
	 * @param repositoryConnectionString
	 * @param config
	 * @param fileSetType
	 * @return the file set filter
	 * @throws CRSClientException
	 * @throws CRSServerException
	 */
	public String getFileSetFilterByConfiguration (	String repositoryConnectionString, String config,
													String fileSetType) 
			throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "get FileSet filter by configuration");

		// Only the connection string and config are checked. fileSetType is passed through even
		// when null.
		if (null == config)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.getFileSetFilterByConfiguration.INVALID_CONFIG", "null");

		try
		{
			return stub.getFileSetFilterByConfiguration(repositoryConnectionString, config, fileSetType);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	/**
	 * adds a new notification JMS provider
	 * 
	 * @param repositoryConnectionString
	 * @param jndiURL
	 * @param initialContextClassName
	 * @param factoryLookupName
	 */
	public void addNotificationJMSProvider (String repositoryConnectionString, String jndiURL, 
											String initialContextClassName, String factoryLookupName) 
									throws RemoteException, CRSClientException, CRSServerException 
	{
		// Unlike most methods, the connection string is not checked here. Only the factory lookup
		// name is required, and null JNDI URL or context class name become empty strings.
		if (null == factoryLookupName)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.addNotificationJMSProvider.INVALID_FACTORY_LOOKUP_NAME", "null");
		
		if (null == jndiURL)
			jndiURL = "";
			
		if (null == initialContextClassName)
			initialContextClassName = "";
			
		try
		{
			stub.addNotificationJMSProvider(repositoryConnectionString, jndiURL, initialContextClassName, factoryLookupName);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}

	}
	
	/**
	 * remove a notification JMS provider
	 * 
	 * @param repositoryConnectionString
	 * @param jndiURL
	 * @param initialContextClassName
	 * @param factoryLookupName
	 */
	public void removeNotificationJMSProvider (String repositoryConnectionString, String jndiURL, 
											String initialContextClassName, String factoryLookupName) 
									throws RemoteException, CRSClientException, CRSServerException {
		// Same checks and defaults as addNotificationJMSProvider, so a removal is matched with the
		// same empty-string values that an add stored for null arguments.
		if (null == factoryLookupName)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.removeNotificationJMSProvider.INVALID_FACTORY_LOOKUP_NAME", "null");
		
		if (null == jndiURL)
			jndiURL = "";
			
		if (null == initialContextClassName)
			initialContextClassName = "";
			
		try
		{
			stub.removeNotificationJMSProvider(repositoryConnectionString, jndiURL, initialContextClassName, factoryLookupName);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}

	}
	
	/**
	 * ping the repository
	 * 
	 * @param repositoryConnectionString
	 */
	public void ping (String repositoryConnectionString) 
							throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "ping");

		try
		{
			stub.ping(repositoryConnectionString);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}
	
	/**
	 * Rebuilds a server fault on the client. The class named by the fault is loaded and
	 * instantiated through its no-argument constructor, then given the error ID, message arguments
	 * and cause message. When the class cannot be found, instantiated or accessed, the base
	 * CRSServerException carries the same three values instead. In both cases the server URL and
	 * server stack are then attached.
	 */
	private CRSServerException newCRSServerException (CRSServerAxisException axisExc) {
		CRSServerException realServerExc = null;
		
		try {
			// Class.forName uses the class loader of this class, so the named exception class must
			// be visible to it. Otherwise the ClassNotFoundException branch below supplies the
			// base type.
			realServerExc = (CRSServerException)
					Class.forName(axisExc.getRealExceptionClassName()).newInstance();
			realServerExc.setErrorID(axisExc.getErrorID());
			realServerExc.setMsgArgs(axisExc.getMsgArgs());
			realServerExc.setCauseMsg(axisExc.getCauseMsg());
		} catch (InstantiationException e) {
			// This fallback is shared by all three reflective failures, so callers still get the
			// error ID and arguments, only with the base exception type.
			realServerExc = new CRSServerException(	axisExc.getErrorID(),
													axisExc.getMsgArgs(),
													axisExc.getCauseMsg());
		} catch (IllegalAccessException e) {
			realServerExc = new CRSServerException(	axisExc.getErrorID(),
													axisExc.getMsgArgs(),
													axisExc.getCauseMsg());
		} catch (ClassNotFoundException e) {
			realServerExc = new CRSServerException(	axisExc.getErrorID(),
													axisExc.getMsgArgs(),
													axisExc.getCauseMsg());
		}
		
		if (null != realServerExc) {
			// The root stored by the constructor, not the full service URL, is what the exception
			// reports. The server-side stack trace is copied as text.
			realServerExc.setServerURL(this.serverURL);
			realServerExc.setServerStack(axisExc.getServerStack());
		}
		
		return realServerExc;
	}

	/**
	 * convert a collection of Strings into String[]
	 * @param col - the collection of strings
	 * @return resultant String[]
	 */
	private String[] stringCollectionToArray (Collection col)
	{
		// The array is sized from col.size(), so the collection must be non-null. Each element
		// must be a String, or the cast in the loop fails. An empty collection yields an empty
		// array.
		String result[] = new String [col.size()];

		int i = 0;
		// The iteration order of the collection becomes the array order. For a HashSet that order
		// is unspecified.
		for (Iterator it = col.iterator (); it.hasNext (); ) {
			String elem = (String) it.next ();
			result [i++] = elem;
		}
		
		return result;
	}

	/**
	 * convert a Map into HashMap
	 * @param map - the map to convert
	 * @return resultant HashMap
	 */
	private HashMap mapToHashMap (Map map)
	{
		// A HashMap is passed on as the same object without a copy. Any other map, for example a
		// TreeMap, is copied into a new HashMap and loses its ordering.
		return map instanceof HashMap ? (HashMap) map : new HashMap (map);
	}

	public Map getFileSetVersionProperties(String repositoryConnectionString, int fileSetId,
	        String versionLabel, Collection propNames)
	                                                throws RemoteException, CRSClientException,
	                                                CRSServerException
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "get file set version properties");
		
		try
		{
			// propNames is converted without a null default, unlike the array arguments of other
			// methods, so it must be non-null here. A null versionLabel is also passed straight to
			// the stub.
			return stub.getFileSetVersionProperties(repositoryConnectionString, fileSetId, versionLabel, stringCollectionToArray (propNames));		
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}
	
	public void setFileSetVersionProperty (	String repositoryConnectionString, int fileSetId, 
	                                        String versionLabel, String propName, Object propValue)
														throws RemoteException, CRSClientException, CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "set file set version property");

		try
		{
			// The property name and value are forwarded unchecked, and the value must be a type
			// the stub can serialize.
			stub.setFileSetVersionProperty(repositoryConnectionString, fileSetId, versionLabel, propName, propValue);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}
	
    public void setFileSetVersionProperties (String repositoryConnectionString, int fileSetId, String versionLabel, Map props)
    												throws RemoteException, CRSClientException, CRSServerException 
    {
    	if (null == repositoryConnectionString)
    		throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "set file set version property");
    
    	try
    	{
    		// The map goes through mapToHashMap because the stub call takes a HashMap. When props
    		// is already a HashMap, that same instance is sent.
    		stub.setFileSetVersionProperties(repositoryConnectionString, fileSetId, versionLabel, mapToHashMap (props));
    	}
    	catch (CRSServerAxisException e)
    	{
    		throw newCRSServerException(e);
    	}
    }
	public Map getFileSetPropertiesMetaData(String repositoryConnectionString)	
															throws RemoteException, CRSClientException,	CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "getFileSetPropertiesMetaData");

		try
		{
			// The metadata map comes back from the stub unchanged and typed as a Map.
			return stub.getFileSetPropertiesMetaData(repositoryConnectionString);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}
	
	public Map getFileSetVersionPropertiesMetaData(String repositoryConnectionString)	
																	throws RemoteException, CRSClientException,	CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "getFileSetPropertiesMetaData");
	
		try
		{
			// Mirrors getFileSetPropertiesMetaData, including the operation label used in its
			// null-connection message.
			return stub.getFileSetVersionPropertiesMetaData(repositoryConnectionString);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}

	public HashMap getChangeProperties(String repositoryConnectionString, int fileSetId)	
													throws RemoteException, CRSClientException,	CRSServerException 
	{
		if (null == repositoryConnectionString)
			throw new CRSClientException("client.CRSClientManagerAxisImpl.NULL_CONNECTION_STRING", "getChangeProperties");
	
		try
		{
			// Returns the server's map for the file set's change exactly as the stub delivers it.
			return stub.getChangeProperties(repositoryConnectionString, fileSetId);
		}
		catch (CRSServerAxisException e)
		{
			throw newCRSServerException(e);
		}
	}
	
}
