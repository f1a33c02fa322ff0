package com.melsaro.cservices.repository.client;

import com.melsaro.cservices.repository.common.CRSClientException;
import com.melsaro.cservices.repository.common.CRSServerException;
import com.melsaro.cservices.repository.common.Constants;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

/**
 * The root folder, always ROOT_FOLDER_ID; it adds a search over arbitrary criteria and has no
 * parent.
 */
class RootFolder extends Folder {

	RootFolder(CRSClient wsClient,
				String repositoryConnectionString,
 				String username) {

		super(wsClient, repositoryConnectionString, username, Constants.FolderProperties.ROOT_FOLDER_ID);
	}

	/**
     * Finds the fileSets that match the specified searchCriteria
     * among the fileSet properties, requesting the properties in propsRequest.
     */
    public Collection findFileSets(Map searchCriteria, Collection propsRequest)
        throws RemoteException, CRSClientException, CRSServerException {

        // Overload, not override: unlike Folder.findFileSets it does not add a subtree
        // PARENT_FOLDER_ID filter and uses the caller's property request.
        return getFileSetsList(wsClient.findFileSets(repositoryConnectionString,
                                                searchCriteria, propsRequest));
    }


    public Folder getParentFolder() {

		// The root has no parent, so callers walking upward must stop on null.
		return null;
    }

}
