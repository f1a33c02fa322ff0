package com.melsaro.cservices.repository.client;

import com.melsaro.cservices.repository.common.CRSClientException;
import com.melsaro.cservices.repository.common.CRSServerException;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

/**
 * A FileSetVersion class represents the version of a FileSet in the Repository.
 */
public class FileSetVersion {

    private CRSClient wsClient = null;
    private String connectionString = null;
    private int fileSetId = 0;

    private Map versionProp;

    /**
     * Version built without a client: the getters work, but setProperty and setProperties would
     * fail on the null client.
     */
    FileSetVersion(Map versionProp)
    {
		this.versionProp = versionProp;
    }


    FileSetVersion(CRSClient wsClient, String conString, int fileSetId, Map versionProp)
    {
        this.wsClient = wsClient;
        connectionString = conString;
        this.fileSetId = fileSetId;

        this.versionProp = versionProp;
    }


    /**
     * Returns the label of the version.
     */
    public String getLabel() {

		return (String)versionProp.get("VERSION_LABEL");
    }


    /**
     * Returns the owner of the version.
     */
    public String getOwner() {

		return (String)versionProp.get("VERSION_OWNER");
    }


    /**
     * Returns the date of the version creation.
     * @return the date of the version creation.
     */
    public Date getDate() {

		// VERSION_DATE must be stored as a Long of epoch milliseconds; a missing value throws
		// NullPointerException.
		return new Date(((Long)versionProp.get("VERSION_DATE")).longValue());
    }


    /**
     * Returns the comments for the version.
     * @return the comments for the version.
     */
    public String getComment() {

		return (String)versionProp.get("VERSION_COMMENT");
    }



    /**
	 * Returns the property named propertyName.
	 *
	 * @return the property named propertyName, null if there is no such property.
	 */
    public Object getProperty(String propertyName) {

		return versionProp.get(propertyName);
    }


    /**
     * The local map is updated only after the remote call returns, so a failed remote call leaves
     * the cached value unchanged.
     */
    public void setProperty(String propertyName, Object propertyValue) throws RemoteException, CRSClientException, CRSServerException {

		String label = (String)versionProp.get("VERSION_LABEL");

		wsClient.setFileSetVersionProperty(connectionString, fileSetId, label,
		                                    propertyName, propertyValue);
		versionProp.put(propertyName, propertyValue);
    }



    /**
     * Sets the given properties on this version in the Repository.
     */
    public void setProperties(Map props) throws RemoteException, CRSClientException, CRSServerException {

	    // As in setProperty, the local map is updated only after the remote call returns.
	    String label = (String)versionProp.get("VERSION_LABEL");

	    wsClient.setFileSetVersionProperties(connectionString, fileSetId, label,
		                                    props);
	    versionProp.putAll(props);
    }


    public static Map getPropertiesMetaData(RepositoryConnection conn) throws RemoteException, CRSClientException, CRSServerException {

	return conn.getClient().getFileSetVersionPropertiesMetaData(conn.getConnectionString());
    }
}
