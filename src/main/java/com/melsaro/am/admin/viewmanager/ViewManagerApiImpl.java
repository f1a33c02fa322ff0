/*
 * Implements the view manager API as a façade over four handlers that the constructor creates: a
 * modeling handler for folders, views and TQLs, a viewing handler for view definitions, a
 * permission handler and an audit handler. Each session-based method first reads the customer ID,
 * and where needed the user ID, from the session's "user_settings" attribute. Mutating calls
 * usually validate existence, names and permissions, apply the modeling change, and then write an
 * audit message with level 2 for creates, 1 for changes and 3 for deletes. Read calls fetch views,
 * keep only those the permission handler grants the requested operation on, and stamp change and
 * delete flags onto the models. A static map shared by all instances caches each customer's
 * folders view ID per context.
 */
package com.melsaro.am.admin.viewmanager;

import com.melsaro.am.admin.viewmanager.exceptions.BacViewNameAlreadyExistException;
import com.melsaro.am.admin.viewmanager.exceptions.FolderNameAlreadyExistException;
import com.melsaro.am.admin.viewmanager.exceptions.IllegalBacViewNameException;
import com.melsaro.am.admin.viewmanager.exceptions.IllegalFolderNameException;
import com.melsaro.am.admin.viewmanager.exceptions.NoSuchBacViewException;
import com.melsaro.am.admin.viewmanager.exceptions.NoSuchFolderException;
import com.melsaro.am.admin.viewmanager.exceptions.NoSuchTqlException;
import com.melsaro.am.admin.viewmanager.exceptions.NoSuchViewDefinitionException;
import com.melsaro.am.admin.viewmanager.exceptions.NonEmptyFolderException;
import com.melsaro.am.admin.viewmanager.exceptions.UndeletableBacViewException;
import com.melsaro.am.admin.viewmanager.exceptions.UndeletableFolderException;
import com.melsaro.am.admin.viewmanager.exceptions.UnpermittedBacViewOperationException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerApiCreateException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.infra.config.idgen.IDGenPersistencyException;
import com.melsaro.infra.config.idgen.IDGenUninitializedIDSequenceException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * Each instance has its own handlers, but the folders-view ID cache is static. A folders view
 * resolved through one instance is therefore recognised by `getBacViewModel` on every other
 * instance.
 */
public class ViewManagerApiImpl implements ViewManagerAPI {
	
	private Log log = LogFactory.getEasyLog(ViewManagerApiImpl.class);
	/**
	 * The four handlers start as null and are assigned only in the constructor. The methods below
	 * call them without null checks, so a subclass that replaces one must give it a non-null value
	 * before any call.
	 */
	protected VMModelingHandler modelingHandler = null;
	protected VMViewingHandler viewingHandler = null;
	protected VMAuditHandler auditHandler = null;
	protected VMPermissionHandler permissionHandler = null;
        
    /**
     * Maps the key "customerId:context" (for example "7:VM") to the ID of that context's folders
     * view. It is created lazily by `initCache` and holds raw `String` keys and values.
     */
    private static Map foldersBacViewsCache=null;
	
	/**
	 * The constructor has only one declared failure point, the creation of the modeling handler.
	 * That failure is rethrown as a `ViewManagerApiCreateException` that keeps the original as its
	 * cause.
	 */
	public ViewManagerApiImpl() throws ViewManagerApiCreateException {
		if (log.isDebugEnabled())
			log.debug("Trying to create ViewManagerApiImpl");
		
		try {
			// The `VMCmdbHandler` constructor can throw `ViewManagerException`, which is why this
			// assignment alone sits in a try block.
			modelingHandler = new VMCmdbHandler();
		} catch (ViewManagerException vme) {
			throw new ViewManagerApiCreateException("Could not create modleing handler due to a problem in the class model", vme);
		}
		viewingHandler = new VMNewViewingSystemHandler();
		auditHandler = new VMAuditLogHandler();
		permissionHandler = new VMTasHandler();
		
		if (log.isDebugEnabled())
			log.debug("Created ViewManagerApiImpl");
        // `initCache` runs after the handlers are in place. The first instance creates the shared
        // map and later instances keep it.
        initCache();

	}

	/**
	 * Creates the shared customer and context to folders BAC view ID cache on first use.
	 */
	private synchronized void initCache() {
		// The null check keeps a map that already exists, so building another instance does not
		// discard IDs that were already cached.
		if (foldersBacViewsCache==null) {
		    foldersBacViewsCache = new HashMap();
            // The synchronized wrapper serializes each individual `get`, `put` and `containsKey`
            // call. A check followed by a put in a caller is still two separate calls.
            foldersBacViewsCache = Collections.synchronizedMap(foldersBacViewsCache);
		}
	}
		
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#createFolder(java.lang.String, java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
	 */
	public String createFolder(String parentFolderId, String folderName,
							   String context, HttpSession session) throws FolderNameAlreadyExistException, IllegalFolderNameException, ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering createFolder");

		// The customer ID scopes every modeling lookup below, so the same folder ID under another
		// customer is a different lookup.
		int customerId = retrieveCustomerId(session);
        // The parent must exist for this customer, otherwise `NoSuchFolderException` is thrown
        // before any name check or write.
        FolderModel folder = modelingHandler.getFolderModel(parentFolderId, customerId);
        
        if (folder == null) {
            throw new NoSuchFolderException("Could not find folder ID: " + parentFolderId + " in the CMDB");
        }
		
		// Name uniqueness is checked only among the children of the given parent. The same name
		// under another parent is accepted.
		if (modelingHandler.isFolderNameExist(folderName, parentFolderId, customerId)) {
			throw new FolderNameAlreadyExistException("Folder name already exists: " + folderName);	
		}
			
		// The new folder takes the `context` argument, not the parent's context, so the caller
		// decides which context the folder belongs to.
		folder = new FolderModel(folderName, context, true);
		// The modeling handler assigns the ID. It is copied onto the model before the full path is
		// computed for the audit entry.
		String id = modelingHandler.addFolder(folder, parentFolderId, customerId);
		folder.setId(id);
		String folderPath = modelingHandler.getFullPath(folder, customerId);
		String[] params = {folderPath};
		// The audit text is built from the message key with the new folder's full path as its
		// single parameter, and is written at level 2.
		String msg = auditHandler.getAuditMsg("audit.view.manager.create.folder", params, "audit.view.manager.create.folder", session);
		auditHandler.writeAudit(msg, 2, session);
		
		if (log.isDebugEnabled())
			log.debug("Exiting createFolder");
		
		return id; 
	}

	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#setFolderName(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
	 */
	public void setFolderName(String folderId, String folderNewName, HttpSession session) throws FolderNameAlreadyExistException, IllegalFolderNameException, ViewManagerException   {
		if (log.isDebugEnabled())
			log.debug("Entering setFolderName");
		
		int customerId = retrieveCustomerId(session);
 		FolderModel folder = modelingHandler.getFolderModel(folderId, customerId);
        
        if (folder == null) {
            throw new NoSuchFolderException("Could not find folder ID: " + folderId + " in the CMDB");
        }
		
		// A null parent ID marks a root folder. Root folders are renamed without a sibling name
		// check, and their audit entry carries the bare old and new names instead of paths.
		String parentFolderId = modelingHandler.getParentFolderId(folderId, customerId);
		if (parentFolderId == null) {
			// The old name is read before `setName` overwrites it on the same model object,
			// because the audit needs both names.
			String folderOldName = folder.getName();
			folder.setName(folderNewName);
			modelingHandler.updateFolder(folder, customerId);
			String[] params = {folderOldName, folderNewName};
			String msg = auditHandler.getAuditMsg("audit.view.manager.rename.folder", params, "audit.view.manager.rename.folder", session);
			auditHandler.writeAudit(msg, 1, session);		
		} else {
			// For a non-root folder, the new name must not already exist under the same parent. If
			// it does, the method throws before anything is changed.
			if (modelingHandler.isFolderNameExist(folderNewName, parentFolderId, customerId)) {
				throw new FolderNameAlreadyExistException("Folder name already exists: " + folderNewName);
			}
			
			// The old path is captured before renaming and the new path after the update, so the
			// audit entry records where the folder was and where it now is.
			String folderOldPath = modelingHandler.getFullPath(folder, customerId);
			folder.setName(folderNewName);
			modelingHandler.updateFolder(folder, customerId);
			String folderNewPath = modelingHandler.getFullPath(folder, customerId);
			String[] params = {folderOldPath, folderNewPath};
			String msg = auditHandler.getAuditMsg("audit.view.manager.rename.folder", params, "audit.view.manager.rename.folder", session);
			auditHandler.writeAudit(msg, 1, session);		

			if (log.isDebugEnabled())
		     log.debug("Exiting setFolderName");
		}
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isFolderDeletable(java.lang.String, javax.servlet.http.HttpSession)
	 */
	public boolean isFolderDeletable(String folderId, HttpSession session) throws ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering isFolderDeletable, folder ID: " + folderId);
		
		int customerId = retrieveCustomerId(session);
 		FolderModel folder = modelingHandler.getFolderModel(folderId, customerId);
        
        if (folder == null) {
            throw new NoSuchFolderException("Could not find folder ID: " + folderId + " in the CMDB");
        }
		
		// A folder counts as deletable exactly when the modeling handler reports it as a leaf.
		// This is the same test `deleteFolder` applies before deleting.
		boolean result = modelingHandler.isLeaf(folderId, customerId);
		
		if (log.isDebugEnabled())
			log.debug("Exiting isFolderDeletable, folder deletable: " + result);
		
		return result;
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#deleteFolder(java.lang.String, javax.servlet.http.HttpSession)
	 */
	public void deleteFolder(String folderId, HttpSession session) throws UndeletableFolderException, NonEmptyFolderException, ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering deleteFolder");
		
		int customerId = retrieveCustomerId(session);
 	    FolderModel folder = modelingHandler.getFolderModel(folderId, customerId);
        
        if (folder == null) {
            throw new NoSuchFolderException("Could not find folder ID: " + folderId + " in the CMDB");
        }
        
		// The path is computed while the folder still exists, because both the non-empty error
		// message and the delete audit entry need it.
		String path = modelingHandler.getFullPath(folder, customerId);
		
		// Only leaf folders are deleted. A folder with children raises `NonEmptyFolderException`
		// and nothing is removed.
		if (!modelingHandler.isLeaf(folderId, customerId)) { 
			throw new NonEmptyFolderException("Folder " + path + " is not empty");
		}

		modelingHandler.deleteFolder(folderId, customerId);
		String[] params = {path};
		String msg = auditHandler.getAuditMsg("audit.view.manager.delete.folder", params, "audit.view.manager.delete.folder", session);
		// Level 3 is the level every delete audit in this class uses.
		auditHandler.writeAudit(msg, 3, session);

		if (log.isDebugEnabled())
			log.debug("Exiting deleteFolder");		
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFolderId(java.lang.String, javax.servlet.http.HttpSession)
	 */
	public String getFolderId(String bacViewId, HttpSession session) throws NoSuchBacViewException, ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering getFolderId");
		
		int customerId = retrieveCustomerId(session);
		// Existence is checked through the public `isBacViewExist`, which reads the customer ID
		// from the session again and loads the full view model just to test it for null.
		if (!isBacViewExist(bacViewId, session)) {
			throw new NoSuchBacViewException("BAC view with ID: " + bacViewId + " does not exist");
		}
		
		String result = modelingHandler.getFolderId(bacViewId, customerId);
		if (log.isDebugEnabled())
			log.debug("Exiting getFolderId");
		
		return result;
	}	
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#createBacView(com.melsaro.am.admin.viewmanager.BacViewModel, java.lang.String, boolean, javax.servlet.http.HttpSession)
	 */
	public String createBacView(BacViewModel bvm, String folderId, boolean withAudit, HttpSession session) throws BacViewNameAlreadyExistException, IllegalBacViewNameException, NoSuchTqlException, NoSuchViewDefinitionException, UnpermittedBacViewOperationException, ViewManagerException {
		if (log.isDebugEnabled()) {
			log.debug("Entering createBacView");
		}
		
		int customerId = retrieveCustomerId(session);
		FolderModel folder = modelingHandler.getFolderModel(folderId, customerId);
        
        if (folder == null) {
            throw new NoSuchFolderException("Could not find folder ID: " + folderId + " in the CMDB");
        }
               
        // Creation rights are checked against the target folder's context, not against any context
        // already set on the incoming model.
        if (!isAddBacViewAllowed(folder.getContext(), session)) {
        	throw new UnpermittedBacViewOperationException("User is not allowed to create views");
        }   
		
		String bacViewName = bvm.getName();
		
		// A null name is rejected before the uniqueness lookup.
		if (bacViewName == null) {
			throw new IllegalBacViewNameException("View name cannot be null");
		}
				
		if (folder == null) {
			throw new ViewManagerException("Folder ID: " + folderId + " could not be found in the CMDB");
		}
		
		// Name uniqueness is scoped to the folder's context, not to the folder. Two folders in one
		// context cannot hold views with the same name.
		if (modelingHandler.isBacViewNameExist(bacViewName, folder.getContext(), customerId)) {
			throw new BacViewNameAlreadyExistException("View name already exists: " + bacViewName);
		}
		
		String tqlId = bvm.getTqlId(); 
		// The TQL reference must be non-null and must exist for this customer. Otherwise
		// `NoSuchTqlException` reports the ID, which may be null.
		if ((tqlId == null) || !modelingHandler.isTqlExist(tqlId, customerId)) {
			throw new NoSuchTqlException("No such TQL ID: " + tqlId);
		}
		
		((BacViewModelImpl)bvm).setContext(folder.getContext());
		
		// Just before this, the model's context is overwritten with the folder's context, which
		// requires `bvm` to be a `BacViewModelImpl`. The view is stored first and registered with
		// the permission handler second, so if registration throws, the stored view stays in
		// place.
		String bacViewId = modelingHandler.addBacView(bvm, folderId, customerId);
		permissionHandler.registerBacView(bvm, session);
		
		// `cloneBacView` passes false here and writes its own clone audit entry, so a clone is not
		// also audited as a create.
		if (withAudit) {
			String[] params = {bacViewName};
			String msg = auditHandler.getAuditMsg("audit.view.manager.create.view", params, "audit.view.manager.create.view", session);
			auditHandler.writeAudit(msg, 2, session);
		}
		
		if (log.isDebugEnabled()) {
			log.debug("Exiting createBacView");
		}
		
		return bacViewId;
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#moveViews(java.lang.String[], java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
	 */
	public void moveViews(String[] bacViewIds, String fromFolderId, String toFolderId, HttpSession session) throws UnpermittedBacViewOperationException, ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering moveViews");
		
		int customerId = retrieveCustomerId(session);
		FolderModel fromFolder = modelingHandler.getFolderModel(fromFolderId, customerId);
        
        if (fromFolder == null) {
            throw new NoSuchFolderException("Could not find folder ID: " + fromFolderId + " in the CMDB");
        }

        // Move permission is judged in the source folder's context for every view.
        String context = fromFolder.getContext();
		int i;
		// Every view is checked before any is moved, so a single denial throws with all views left
		// in their original folders. An empty array skips both loops.
		for (i = 0; i < bacViewIds.length; i++) {
			if (!permissionHandler.isPermissionGranted(bacViewIds[i], context, TopazOperation.CHANGE, session)) {
				throw new UnpermittedBacViewOperationException("The user is not allowed to move one of the views");
			}
		}
		
		// Builds the audit name list. With one ID only the name is appended. With several, each
		// name is followed by ", ", so views A and B give "A, B, ".
		StringBuffer bacViews = new StringBuffer();
		for (i = 0; i < bacViewIds.length; i++) {
			// Each view is moved before its name is read. The name is fetched through the private
			// lookup, which applies no permission check.
			modelingHandler.moveView(bacViewIds[i], fromFolderId, toFolderId, customerId);
			if (bacViewIds.length == 1) {
				bacViews.append(getBacViewModel(bacViewIds[i], customerId).getName());
			} else {
				bacViews.append(getBacViewModel(bacViewIds[i], customerId).getName() + ", ");
			}
		}
		
		// The destination folder is looked up only after the moves, to get its path for the audit.
		// If it is missing, `NoSuchFolderException` is thrown after `moveView` has already run for
		// every view.
		FolderModel toFolder = modelingHandler.getFolderModel(toFolderId, customerId);
        
        if (toFolder == null) {
            throw new NoSuchFolderException("Could not find folder ID: " + toFolderId + " in the CMDB");
        }
		
		String path = modelingHandler.getFullPath(toFolder, customerId);
		String[] params = {bacViews.toString(), path};
		String msg;
		
		// Exactly one ID selects the singular message key. Any other count, including zero,
		// selects the plural key.
		if (bacViewIds.length == 1) {
			msg = auditHandler.getAuditMsg("audit.view.manager.move.view", params, "audit.view.manager.move.view", session);
		} else {
			msg = auditHandler.getAuditMsg("audit.view.manager.move.views", params, "audit.view.manager.move.views", session);
		}
		auditHandler.writeAudit(msg, 1, session);
		
		if (log.isDebugEnabled())
			log.debug("Exiting moveViews");
	}
	
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getBacViewModel(java.lang.String, javax.servlet.http.HttpSession)
	 */
	public BacViewModel getBacViewModel(String bacViewId, HttpSession session) throws UnpermittedBacViewOperationException, ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering getBacViewModel");
		
		int customerId = retrieveCustomerId(session);
        // Folders views whose IDs are already in the static cache skip both the VIEW permission
        // check and the flag stamping below. An ID is known only after `getFoldersBacViewId` has
        // cached it.
        boolean isFoldersBacView = isFoldersBacView(bacViewId);

		BacViewModel result = modelingHandler.getBacViewModel(bacViewId, customerId);
				
		// A missing view raises a plain `ViewManagerException` naming the view and customer, not
		// `NoSuchBacViewException`.
		if (result == null) {
			if (log.isDebugEnabled())
				log.debug("No such BAC view ID: " + bacViewId);
			throw new ViewManagerException("No such BAC view ID: " + bacViewId + " for customer: " + customerId);
		}

		if (!isFoldersBacView && !(permissionHandler.isPermissionGranted(result, TopazOperation.VIEW, session))) {
			throw new UnpermittedBacViewOperationException("The user has no VIEW permission on the requested view");
		}
	
		// Only ordinary views get their change and delete flags set. Folders views are returned
		// with whatever flags the modeling handler produced.
		if (!isFoldersBacView)
            setPermissions(result, session);

		if (log.isDebugEnabled())
			log.debug("Exiting getBacViewModel");
		
		return result;
	}

    /**
	 * Tells whether the given ID is one of the cached folders BAC views.
	 */
	private boolean isFoldersBacView(String bacViewId) {
		// The lookup scans the cached values of all customers and contexts, comparing with
		// `equals`. The cost grows with the number of cached entries.
		Collection foldersBacViewsIds = foldersBacViewsCache.values();
        
        boolean result = foldersBacViewsIds.contains(bacViewId);
		return result;
	}
		
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getBacViewModelSkeleton()
	 */
	public BacViewModel getBacViewModelSkeleton() throws ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering getBacViewModelSkeleton");
		
		// Returns a new, empty model. It touches neither the session nor any handler, so callers
		// can fill it in before passing it to `createBacView`.
		BacViewModel result = new BacViewModelImpl();
		
		if (log.isDebugEnabled())
			log.debug("Exiting getBacViewModelSkeleton");
			
		return result;
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#updateBacView(com.melsaro.am.admin.viewmanager.BacViewModel, java.lang.String, boolean, javax.servlet.http.HttpSession)
	 */
	public void updateBacView(BacViewModel bvm, String folderId, boolean withAudit, HttpSession session) throws BacViewNameAlreadyExistException, IllegalBacViewNameException, UnpermittedBacViewOperationException, ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering updateBacView");
		
		int customerId = retrieveCustomerId(session);
		// The view being updated is identified by the ID carried on the incoming model, not by a
		// separate argument.
		String bacViewId = bvm.getId();
		
		// The CHANGE permission is evaluated on the incoming model, before any stored state is
		// read.
		if (!permissionHandler.isPermissionGranted(bvm, TopazOperation.CHANGE, session)) {
			throw new UnpermittedBacViewOperationException("The user is not permitted to update the view");
		}
		
		// The stored name is taken as the old name. It is compared with the new one to decide
		// whether a uniqueness check and a rename audit are needed.
		String oldName = modelingHandler.getBacViewModel(bacViewId, customerId).getName();
		String newName = bvm.getName();
		
		// Uniqueness is checked only when the name actually changes. Otherwise the view would
		// collide with itself in its own context.
		if (!oldName.equals(newName)) {
			FolderModel folder = modelingHandler.getFolderModel(folderId, customerId);
	        
	        if (folder == null) {
	            throw new NoSuchFolderException("Could not find folder ID: " + folderId + " in the CMDB");
	        }
	      	
	      // The context used comes from `folderId`, so the caller must pass the folder the view
	      // lives in.
	      if (modelingHandler.isBacViewNameExist(newName, folder.getContext(), customerId)) {
				throw new BacViewNameAlreadyExistException("View name already exists: " + newName);
			}
        }
        
		// Both comparisons run before `updateBacView`, because each one reads the stored model.
		// After the update they would compare the new values with themselves.
		boolean isDescriptionChanged = bacViewDescriptionChanged(bvm, bacViewId, customerId);
		boolean isAssignedAppsChanged = bacViewAssignedAppsChanged(bvm, bacViewId, customerId);
		modelingHandler.updateBacView(bvm, customerId);
		
		// Each kind of change writes its own level-1 entry. The description and application
		// entries name the view by its old name.
		if (withAudit) {
			if (!oldName.equals(newName)) {
			  String[] params = {oldName, newName};
			  String msg = auditHandler.getAuditMsg("audit.view.manager.rename.view", params, "audit.view.manager.rename.view", session);
			  auditHandler.writeAudit(msg, 1, session);
			}
		
			if (isDescriptionChanged) {
				String[] params = {oldName};
			  	String msg = auditHandler.getAuditMsg("audit.view.manager.change.view.description", params, "audit.view.manager.change.view.description", session);
			  	auditHandler.writeAudit(msg, 1, session);
			}
			
			if (isAssignedAppsChanged) {
				String[] params = {oldName};
			  	String msg = auditHandler.getAuditMsg("audit.view.manager.change.view.applications", params, "audit.view.manager.change.view.applications", session);
			  	auditHandler.writeAudit(msg, 1, session);
			}
		}
		
		if (log.isDebugEnabled())
			log.debug("Exiting updateBacView");
	}
	
	/**
	 * Compares the stored description of the view with the one of the given model.
	 */
	private boolean bacViewDescriptionChanged(BacViewModel bvm, String bacViewId, int customerId) throws ViewManagerException {
		// Loads the stored model again and compares its description with `equals`. For example,
		// stored "a" and new "a" give false, while stored "a" and new "b" give true.
		String oldDescription = modelingHandler.getBacViewModel(bacViewId, customerId).getDescription();
		String newDescription = bvm.getDescription();
		
		return (!oldDescription.equals(newDescription));
	}
	
	/**
	 * Compares the stored assigned applications of the view with the ones of the given model.
	 */
	private boolean bacViewAssignedAppsChanged(BacViewModel bvm, String bacViewId, int customerId) throws ViewManagerException {
		Application[] oldApps = modelingHandler.getBacViewModel(bacViewId, customerId).getAssignedApps();
		Application[] newApps = bvm.getAssignedApps();
		
		// A difference in array length alone counts as a change, without comparing elements.
		if (oldApps.length != newApps.length) {
			return true;
		}
		
		
		// The stored apps go into a hash set and every new app must be contained in it, which
		// relies on `Application`'s `equals` and `hashCode`. Order is ignored, so [X,Y] against
		// [Y,X] gives false. Duplicates collapse, so stored [X,Y] against new [X,X] also gives
		// false.
		Set oldAppsSet = new HashSet();
		
		int i;
		for (i = 0; i < oldApps.length; i++) {
			Application app = oldApps[i];
			oldAppsSet.add(app);
		}
		
		return (!oldAppsSet.containsAll(Arrays.asList(newApps))); 
	}
	
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#auditViewEdit(java.lang.String, javax.servlet.http.HttpSession)
	 */
	public void auditViewEdit(String bacViewId, HttpSession session) throws ViewManagerException  {
		if (log.isDebugEnabled())
			log.debug("Entering auditViewEdit");
		
		int customerId = retrieveCustomerId(session);
		// The name is read through the private lookup, without a permission check. The method only
		// writes an audit entry and changes nothing.
		String bacViewName = getBacViewModel(bacViewId, customerId).getName();
		String[] params = {bacViewName};
		String msg = auditHandler.getAuditMsg("audit.view.manager.change.view.definition", params, "audit.view.manager.change.view.definition", session);
		auditHandler.writeAudit(msg, 1, session);
		
		if (log.isDebugEnabled())
			log.debug("Exiting auditViewEdit");
	}
	
	
	/**
	 * Returns the stored model as the modeling handler gives it: no permission check, no flag
	 * stamping, and possibly null.
	 */
	private BacViewModel getBacViewModel(String bacViewId, int customerId) throws ViewManagerException {		
		return modelingHandler.getBacViewModel(bacViewId, customerId);
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#cloneBacView(java.lang.String, java.lang.String, java.lang.String, boolean, boolean, javax.servlet.http.HttpSession)
	 */
	public String cloneBacView(String bacViewId, String folderId, String newName, boolean withPermissions, boolean withAudit, HttpSession session) throws BacViewNameAlreadyExistException, IllegalBacViewNameException, UnpermittedBacViewOperationException, ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering cloneBacView");
		
		int customerId = retrieveCustomerId(session);
		// The user ID is needed because view definitions are cloned per customer and user.
		int userId = retrieveUserId(session);
		FolderModel folder = modelingHandler.getFolderModel(folderId, customerId);
        
        if (folder == null) {
            throw new NoSuchFolderException("Could not find folder ID: " + folderId + " in the CMDB");
        }
        
        // Calls the permission handler directly, with the same context check `createBacView`
        // repeats later on the same folder.
        if (!permissionHandler.isAddBacViewAllowed(folder.getContext(), session)) {
        	throw new UnpermittedBacViewOperationException("The user is not allowed to clone a BAC view in context: " + folder.getContext());
        }
		
		BacViewModel originalBacView = modelingHandler.getBacViewModel(bacViewId, customerId);
		
		// Cloning requires only VIEW permission on the original. The original is not checked for
		// existence first.
		if (!permissionHandler.isPermissionGranted(originalBacView, TopazOperation.VIEW, session)) {
			throw new UnpermittedBacViewOperationException("The user has no VIEW permission on the view to clone");
		}
			
		// Cloning the TQL, tree view and graph view (if exists) of the clone BAC view
		String unique = null;
		
		// Any failure of the ID sequence, whether persistence, an uninitialized sequence or
		// anything else, is wrapped in a single `ViewManagerException`.
		try {
			unique = String.valueOf(getUniqueId());
		} catch (Exception e) {
			throw new ViewManagerException("An error occured when trying to generate a unique name for the cloned view", e);
		}
		
		String originalTqlName = originalBacView.getTqlId();
		// The new names append "_clone" and the unique number to the original IDs. For example,
		// TQL ID "t1" and number 42 give "t1_clone42".
		String newTqlName = originalTqlName + "_clone" + unique;
		String originalTreeViewName = originalBacView.getTreeViewId();
		String newTreeViewName = originalTreeViewName + "_clone" + unique;
		String originalGraphViewName = originalBacView.getGraphViewId();
		String newGraphViewName = originalGraphViewName + "_clone" + unique;
		String newTqlId;
		
		// The cloned TQL's ID, not the derived name, is what both cloned view definitions and the
		// new model point to.
		newTqlId = modelingHandler.cloneTql(originalBacView.getTqlId(), newTqlName, customerId);
		viewingHandler.cloneViewDefinition(originalBacView.getTreeViewId(), newTreeViewName, newTqlId, customerId, userId);
		// When the original tree and graph IDs are the same, the derived names are also equal, for
		// example "v_clone42" twice. In that case only one definition is cloned and it serves both
		// roles.
		if (!newTreeViewName.equals(newGraphViewName)) {
			viewingHandler.cloneViewDefinition(originalBacView.getGraphViewId(), newGraphViewName, newTqlId, customerId, userId);
		}
		
		// The copy keeps the original's type, description and assigned apps. The apps array is
		// cloned, so the two models do not share one array.
		BacViewModel bvm = new BacViewModelImpl(originalBacView.getType(),
												true,
												newName,
												originalBacView.getDescription(),
												originalBacView.getAssignedApps().clone(),
												newTqlId, newTreeViewName, newGraphViewName);
		((BacViewModelImpl) bvm).setContext(((BacViewModelImpl) originalBacView).getContext());
		((BacViewModelImpl) bvm).setAdvancedProperties((Map)((HashMap)((BacViewModelImpl) originalBacView).getAdvancedProperties()).clone());
		String result = null;
		// `createBacView` repeats the folder, permission, name and TQL checks and resets the
		// context to the target folder's context, replacing the context copied above. The cloned
		// TQL and definitions already exist when this runs, so a rejection here leaves them in
		// place.
		result = createBacView(bvm, folderId, false, session);
			
		// Permissions are copied only after creation, because the clone's new ID is needed as the
		// target.
		if (withPermissions) {
			permissionHandler.clonePermissions(originalBacView, result, session);
		}
		
		// One clone entry records both the original and the new name at level 2. This replaces the
		// create entry that was suppressed above.
		if (withAudit) {
			String[] params = {originalBacView.getName(), newName};
			String msg = auditHandler.getAuditMsg("audit.view.manager.clone.view", params, "audit.view.manager.clone.view", session);
			auditHandler.writeAudit(msg, 2, session);
		}
		
		if (log.isDebugEnabled())
			log.debug("Exiting cloneBacView");
		
		return result;
	}
	
	/**
	 * Returns the next ID of the cloned views sequence, used to make clone names unique.
	 */
	private long getUniqueId() throws IDGenPersistencyException, IDGenUninitializedIDSequenceException {
		IDGen gen = null;
		// The sequence is looked up by its fixed pair of names on each call, and `next` supplies
		// the value used in the clone names.
		gen = IDGenManager.init("View Manager", "Cloned Views IDs");
		long result = gen.next();
		
		return result;
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#deleteBacView(java.lang.String, boolean, javax.servlet.http.HttpSession)
	 */
	public void deleteBacView(String bacViewId, boolean withAudit, HttpSession session) throws UndeletableBacViewException, UnpermittedBacViewOperationException, ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering deleteBacView");
		
		int customerId = retrieveCustomerId(session);
		int userId = retrieveUserId(session);

		BacViewModel bvm = getBacViewModel(bacViewId, customerId);
		
		// REMOVE permission is checked before the view's own deletable flag, so an unpermitted
		// user gets the permission error even for a view that cannot be deleted.
		if (!permissionHandler.isPermissionGranted(bvm, TopazOperation.REMOVE, session)) {
			throw new UnpermittedBacViewOperationException("The user is not permitted to delete the view");
		}
				
		String bacViewName = bvm.getName();
		
		if (!bvm.isDeletable()) {
			throw new UndeletableBacViewException("View " + bacViewName + " is not deletable");	
		}
		
		// Removal order: the view first, then its tree definition, then its graph definition if it
		// has a separate ID, then the TQL, and finally the permission registration.
		modelingHandler.deleteBacView(bacViewId, customerId);
		viewingHandler.deleteViewDefinition(bvm.getTreeViewId(), customerId, userId);
		// A view whose tree and graph IDs are the same has a single definition, which was already
		// deleted on the line above.
		if (!bvm.getTreeViewId().equals(bvm.getGraphViewId())) {
		  viewingHandler.deleteViewDefinition(bvm.getGraphViewId(), customerId, userId);
		}
		modelingHandler.deleteTql(bvm.getTqlId(), customerId);
		permissionHandler.unregisterBacView(bvm, session);
		
		if (withAudit) {
			String[] params = {bacViewName};
			String msg = auditHandler.getAuditMsg("audit.view.manager.delete.view", params, "audit.view.manager.delete.view", session);
		  	auditHandler.writeAudit(msg, 3, session);
		}
		
		if (log.isDebugEnabled())
			log.debug("Exiting deleteBacView");
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isBacViewExist(java.lang.String, javax.servlet.http.HttpSession)
	 */
	public boolean isBacViewExist(String bacViewId, HttpSession session) throws ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering isBacViewExist");
		
		int customerId = retrieveCustomerId(session);
		BacViewModel bvm = modelingHandler.getBacViewModel(bacViewId, customerId);
		    
		// Existence means the modeling handler returned a non-null model for this customer. No
		// permission is consulted.
		boolean result = (bvm != null);
		
		if (log.isDebugEnabled())
			log.debug("Exiting isBacViewExist");
		
		return result;
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isAddBacViewAllowed(javax.servlet.http.HttpSession)
	 */
	public boolean isAddBacViewAllowed(HttpSession session) throws ViewManagerException {
		// Without an explicit context, the check runs against the "VM" context.
		return isAddBacViewAllowed("VM", session);
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isAddBacViewAllowed(java.lang.String, javax.servlet.http.HttpSession)
	 */
	public boolean isAddBacViewAllowed(String context, HttpSession session) throws ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering isAddBacViewAllowed for context: " + context);
		
		boolean result = permissionHandler.isAddBacViewAllowed(context, session);
		
		if (log.isDebugEnabled())
			log.debug("Exiting isAddBacViewAllowed for context: " + context);
		
		return result;
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isEditAllBacViewsAllowed(java.lang.String, javax.servlet.http.HttpSession)
	 */
	public boolean isEditAllBacViewsAllowed(String context,
			HttpSession session) throws ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering isEditAllBacViewsAllowed for context: " + context);
		
		boolean result = permissionHandler.isEditAllBacViewsAllowed(context, session);
		
		if (log.isDebugEnabled())
			log.debug("Exiting isEditAllBacViewsAllowed for context: " + context);
		
		return result;		
	}

	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getViews(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
	 */
	public BacViewModel[] getViews(String folderId, TopazOperation permission, HttpSession session) throws ViewManagerException {
		boolean bDebug = log.isDebugEnabled();
		if (bDebug)
			log.debug("Entering getViews");
		
		int customerId = retrieveCustomerId(session);
	 	// The folder is checked first, so an unknown folder raises an exception instead of
	 	// returning an empty array.
	 	if (modelingHandler.getFolderModel(folderId, customerId) == null) {
	        throw new NoSuchFolderException("Could not find folder ID: " + folderId + " in the CMDB");
	    }
		
		BacViewModel[] bacViewsModel = modelingHandler.getBacViews(folderId, customerId);
		
		// A null result from the handler becomes an empty array, so callers never receive null.
		if (bacViewsModel == null) {
			return new BacViewModel[0];
		}
				
		// The returned list holds only permitted views. The flags, however, are then set on every
		// fetched view, including those filtered out.
		List result = filterViews(bacViewsModel, permission, session);
		setPermissions(bacViewsModel, session);
				
		if (bDebug)
			log.debug("Exiting getViews");
		
		return  (BacViewModel[])result.toArray(new BacViewModel[result.size()]);
	}

	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getAllViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
	 */
	public BacViewModel[] getAllViews(String context, Application app, TopazOperation permission, HttpSession session) throws ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering getAllViews with app");
		
		// The single application is wrapped in a one-element array and passed to the array
		// overload.
		Application[] apps = {app};
		BacViewModel[] result = getAllViews(context, apps, permission, session);
		
		if (log.isDebugEnabled())
			log.debug("Exiting getAllViews with app");
		
		return result;
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getAllViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application[], com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
	 */
	public BacViewModel[] getAllViews(String context, Application[] apps, TopazOperation permission, HttpSession session) throws ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering getAllViews with apps");
		
		int customerId = retrieveCustomerId(session);
		// Unlike the folder-based `getViews`, the context is not validated before the lookup.
		BacViewModel[] bacViews = modelingHandler.getAllBacViews(context, apps, customerId);
		
		if (bacViews == null) {
			return new BacViewModel[0];
		}
		
		List result = filterViews(bacViews, permission, session);
		setPermissions(bacViews, session);
				
		if (log.isDebugEnabled())
			log.debug("Exiting getAllViews with apps");
				
		return (BacViewModel[])result.toArray(new BacViewModel[]{});
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getAllViews(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
	 */
	public BacViewModel[] getAllViews(String context, TopazOperation permission, HttpSession session) throws ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering getAllViews");
		
		int customerId = retrieveCustomerId(session);
		BacViewModel[] bacViews = modelingHandler.getAllBacViews(context, customerId);
		if (bacViews == null) {
			return new BacViewModel[0];
		}
		
		List result = filterViews(bacViews, permission, session);
		setPermissions(bacViews, session);
		
		if (log.isDebugEnabled())
			log.debug("Exiting getAllViews");
				
		return (BacViewModel[])result.toArray(new BacViewModel[0]);
	}
	
	/**
     * Returns all views of the context for the customer, without permission filtering.
     */
    public BacViewModel[] getAllViews(String context, int customerId) throws ViewManagerException {
        // The customer ID comes from the caller instead of a session. No permission filtering is
        // applied and no flags are set.
        if (log.isDebugEnabled())
            log.debug("Entering getAllViews no permission handling");
        
        BacViewModel[] bacViews = modelingHandler.getAllBacViews(context, customerId);
        
        if (bacViews == null) {
            return new BacViewModel[0];
        }
        
        if (log.isDebugEnabled())
                log.debug("Exiting getAllViews no permission handling");
                
        return bacViews;
    }

    /**
     * Applies the single-view overload to each element in array order, changing the models in
     * place.
     */
    private void setPermissions(BacViewModel[] bacViews, HttpSession session) throws ViewManagerException {
		int i;
		for (i = 0; i < bacViews.length; i++) {
			setPermissions(bacViews[i], session);
		}
	}
	
	/**
	 * Sets the change and delete flags of the view from the user's permitted operations.
	 */
	private void setPermissions(BacViewModel bvm, HttpSession session) throws ViewManagerException {
		// Each call asks the permission handler for the full list of operations on the view. For
		// example, [VIEW, CHANGE] gives change allowed and delete not allowed.
		TopazOperation[] permittedOperations = permissionHandler.getPermittedOperations(bvm, session);
		List permissions = Arrays.asList(permittedOperations);
		boolean isChangedAllowed =  permissions.contains(TopazOperation.CHANGE);
		((BacViewModelImpl)bvm).setIsChangeAllowed(isChangedAllowed);
		boolean isDeleteAllowed = permissions.contains(TopazOperation.REMOVE);
		((BacViewModelImpl)bvm).setIsDeleteAllowed(isDeleteAllowed);
		
		if (log.isDebugEnabled()) {
			log.debug("BAC view id: " + bvm.getId() + " isChangeAllowed: " + isChangedAllowed + " isDeleteAllowed: " + isDeleteAllowed);
		}
		
		return;
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
	 */
	public BacViewModel[] getViews(String folderId, Application app, TopazOperation permission, HttpSession session) throws ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering getViews with app");
		
		// The single application is wrapped in a one-element array and passed to the array
		// overload.
		Application[] apps = {app};
		BacViewModel[] result = getViews(folderId, apps, permission, session);
	
		if (log.isDebugEnabled())
			log.debug("Exiting getViews with app, viewa were found");
		
		return result;
	}

	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application[], com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
	 */
	public BacViewModel[] getViews(String folderId, Application[] apps, TopazOperation permission, HttpSession session) throws ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering getViews with apps");
		
		int customerId = retrieveCustomerId(session);
	 	// The folder is checked first, so an unknown folder raises an exception instead of
	 	// returning an empty array.
	 	if (modelingHandler.getFolderModel(folderId, customerId) == null) {
	        throw new NoSuchFolderException("Could not find folder ID: " + folderId + " in the CMDB");
	    }		

		BacViewModel[] bacViews = modelingHandler.getBacViews(folderId, apps, customerId);
		
		if (bacViews == null) {
			if (log.isDebugEnabled())
				log.debug("Exiting getViews with apps, no views were found");
			return new BacViewModel[0];
		}
		
		List result = filterViews(bacViews, permission, session);
		setPermissions(bacViews, session);
				
		if (log.isDebugEnabled())
			log.debug("Exiting getViews with apps, views were found");
		
		return (BacViewModel[])result.toArray(new BacViewModel[0]);
	}
	
		
	/**
	 * Returns the views on which the user has the given permission.
	 *
	 * @throws ViewManagerException
	 */
	private List filterViews(BacViewModel[] bacViews, TopazOperation permission, HttpSession session) throws ViewManagerException {
		// Keeps the input order and makes one permission call per view. An empty input gives an
		// empty list.
		List result = new ArrayList();

		int i;
		for (i = 0; i < bacViews.length; i++) {
			if (permissionHandler.isPermissionGranted(bacViews[i], permission, session)) {
				result.add(bacViews[i]);
			}
		}
		
		return result;
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersBacViewId(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
	 */
	public String getFoldersBacViewId(String context, String rootFolderName, HttpSession session) throws ViewManagerException {
		// The root folder name is ignored, and the result depends only on the context and the
		// session's customer.
		return getFoldersBacViewId(context, session);
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersBacViewId(java.lang.String, javax.servlet.http.HttpSession)
	 */
    public String getFoldersBacViewId(String context, HttpSession session) throws ViewManagerException {
 		if (log.isDebugEnabled())
			log.debug("Entering getFoldersBacViewId per context: " + context);
        
		int customerId = retrieveCustomerId(session);
        // The customer ID is part of the key, so customer 7 and customer 8 with context "VM"
        // ("7:VM" and "8:VM") are cached separately.
        String cacheKey = customerId + ":" + context;
        // A cache hit returns at once, without the modeling lookup or the exit log.
        if (foldersBacViewsCache.containsKey(cacheKey)){
            return (String) foldersBacViewsCache.get(cacheKey);
        }
              
        // For context "VM" the view is looked up by the name "VM_folders_bac_view" in the "System"
        // context. The argument order is context first, then name.
        String foldersBacViewName = context + "_folders_bac_view";
        String result = modelingHandler.getBacViewId("System", foldersBacViewName, customerId);
        
        if (log.isDebugEnabled())
			log.debug("Exiting getFoldersBacViewId, view ID: " + result);
		
		// A null result is not cached, so a later call queries the modeling handler again.
		if(result == null) {
            throw new ViewManagerException(context + " folders BAC view is null !!!");
        }
        
        foldersBacViewsCache.put(cacheKey, result);
		
		return result;   
    }

	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getBacViewId(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
	 */
	public String getBacViewId(String bacViewName, String context, HttpSession session) throws ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering getBacViewId per context: " + context + ", view name: " + bacViewName);
		
		int customerId = retrieveCustomerId(session);
		// The handler takes the context first and the name second, which is the reverse of this
		// method's parameter order.
		String result = modelingHandler.getBacViewId(context, bacViewName, customerId);
		
		if (log.isDebugEnabled())
			log.debug("Exiting getBacViewId, view ID: " + result);
		
		// The exit log runs before this check, so a missing view is still logged with a null ID
		// before the exception.
		if (result == null) {
			throw new ViewManagerException("View " + bacViewName + " in context " + context + " was not found in CMDB");
		} 
		
		return result;
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#recalculateBacView(java.lang.String, javax.servlet.http.HttpSession)
	 */
	public void recalculateBacView(String bacViewId, HttpSession session) throws NoSuchBacViewException, ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering recalculateBacView");
		
		int customerId = retrieveCustomerId(session);
		BacViewModel bvm = modelingHandler.getBacViewModel(bacViewId, customerId);
		
		// Unlike `getBacViewModel`, a missing view raises `NoSuchBacViewException`.
		if (bvm == null) {
			throw new NoSuchBacViewException("There is no such BAC view ID: " + bacViewId);
		}
		
		modelingHandler.recalculateBacView(bvm, customerId);
		
		if (log.isDebugEnabled())
			log.debug("Exiting recalculateBacView");
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#createViewDefinition(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
	 */
	public String createViewDefinition(String viewDefName, String tqlName, HttpSession session) throws ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering createViewDefinition");
		
		int customerId = retrieveCustomerId(session);
		int userId = retrieveUserId(session);		
		// Creates a tree view definition for the named TQL under the session's customer and user.
		String result = viewingHandler.createTreeViewDefinition(viewDefName, tqlName, customerId, userId);
		
		if (log.isDebugEnabled())
			log.debug("Exiting createViewDefinition");
		
		return result;
	}
	
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#createGraphViewDefinition(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
	 */
	public String createGraphViewDefinition(String viewDefName, String tqlName, HttpSession session) throws ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering createViewDefinition");
		
		int customerId = retrieveCustomerId(session);
		int userId = retrieveUserId(session);
		// Same as `createViewDefinition`, but delegates to the graph-definition creator.
		String result = viewingHandler.createGraphViewDefinition(viewDefName, tqlName, customerId, userId);
		
		if (log.isDebugEnabled())
			log.debug("Exiting createViewDefinition");
		
		return result;
	}	
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isBacViewNameExist(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
	 */
	public boolean isBacViewNameExist(String bacViewName, String context, HttpSession session) throws ViewManagerException{
		if (log.isDebugEnabled())
			log.debug("Entering isBacViewNameExist");
		
		int customerId = retrieveCustomerId(session);
		// Uniqueness is per context, the same scope `createBacView` and `updateBacView` check.
		boolean result = modelingHandler.isBacViewNameExist(bacViewName, context, customerId);
	
		if (log.isDebugEnabled())
			log.debug("Exiting isBacViewNameExist");
			   
		return result;
	}
	

	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersAndViewsTree(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, com.melsaro.am.admin.viewmanager.Application, javax.servlet.http.HttpSession)
	 */
	public FolderTreeNode getFoldersAndViewsTree(String rootFolderId, TopazOperation permission, Application assignedApp, HttpSession session) throws ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering getFoldersAndViewsTree (app) with root folder ID: " + rootFolderId);
		
		// The single application is wrapped in a one-element array and passed to the array
		// overload.
		Application[] assignedApps = {assignedApp};
		FolderTreeNode result = getFoldersAndViewsTree(rootFolderId, permission, assignedApps, session);
	
		if (log.isDebugEnabled())
			log.debug("Exiting getFoldersAndViewsTree (app) with root folder ID: " + rootFolderId);
		
		return result;
	}
	
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersAndViewsTree(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, com.melsaro.am.admin.viewmanager.Application[], javax.servlet.http.HttpSession)
	 */
	public FolderTreeNode getFoldersAndViewsTree(String rootFolderId, TopazOperation permission, Application[] assignedApps, HttpSession session) throws ViewManagerException {
		if (log.isDebugEnabled())
			log.debug("Entering getFoldersAndViewsTree (apps) with root folder ID: " + rootFolderId);
		
		int customerId = retrieveCustomerId(session);
		 if (modelingHandler.getFolderModel(rootFolderId, customerId) == null) {
	        throw new NoSuchFolderException("Could not find folder ID: " + rootFolderId + " in the CMDB");
	       }
		
		// The handler returns a two-element array: the folder tree at index 0 and a flat list of
		// its views at index 1.
		Object[] treeAndList = modelingHandler.getFoldersAndViewsTree(rootFolderId, assignedApps, customerId);
		FolderTreeNode result = (FolderTreeNode)treeAndList[0];
		List bvmList = (List)treeAndList[1];
		// The list is copied into an array because `filterViews` takes an array. The index follows
		// the iterator order.
		BacViewModel[] bvms = new BacViewModel[bvmList.size()];
		Iterator bvmIter = bvmList.iterator();
		int i = 0;
		while (bvmIter.hasNext()) {
			bvms[i] = (BacViewModel)bvmIter.next();
			i++;
		}
		// Permission is evaluated once per view in the flat list, and the resulting allowed list
		// drives the pruning of the tree. Unlike `getViews`, no change or delete flags are set
		// here.
		List allowedViews = filterViews(bvms, permission, session);
		// Pruning changes the tree in place, and that same tree object is returned.
		filterTree(result, allowedViews);
		
		if (log.isDebugEnabled())
			log.debug("Exiting getFoldersAndViewsTree (apps) with root folder ID: " + rootFolderId);
		
		return result;
	}
	
	
	/**
	 * Recursively removes from the tree the views that are not in the allowed list.
	 */
	private void filterTree(FolderTreeNode parentFolder, List allowedViews) {
		// Views are kept only if the allowed list contains them by `equals`. Folders themselves
		// are never removed, so a folder stripped of all its views remains in the tree.
		BacViewModel[] bvmChildren = parentFolder.getBacViewsChildren();
		
		if (bvmChildren.length != 0) {
			int i;
			for (i = 0; i < bvmChildren.length; i++) {
				BacViewModel bacViewModel = bvmChildren[i];
				if (!allowedViews.contains(bacViewModel)) {
					((FolderTreeNodeImpl)parentFolder).removeViewChild(bacViewModel);
				}
			}
		}
		
		// Recurses into each child folder, so the recursion depth equals the depth of the folder
		// tree.
		FolderTreeNode[] foldersChildren = parentFolder.getFoldersChildren();
		if (foldersChildren.length != 0) {
			int i;
			for (i = 0; i < foldersChildren.length; i++) {
				FolderTreeNode currentChild = foldersChildren[i];
				filterTree(currentChild, allowedViews);
			}
		}
		
		return;
	}
	
	private int retrieveCustomerId(HttpSession session) {
		// The session must hold a `SessionUserData` under "user_settings". If the attribute is
		// absent, the call below throws `NullPointerException`.
		SessionUserData userSettings = (SessionUserData)session.getAttribute("user_settings");
		int customerId = userSettings.getActiveCustomerID();

		return customerId;
	}
	
	private int retrieveUserId(HttpSession session) {
		// Reads the same session attribute as `retrieveCustomerId` and returns the user's ID
		// instead of the active customer's.
		SessionUserData userSettings = (SessionUserData)session.getAttribute("user_settings");
		int userId = userSettings.getUserID();

		return userId;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#removeApi()
	 */
	public void removeApi() throws ViewManagerException {
		// Releases nothing. The method only writes the entry and exit debug lines.
		if (log.isDebugEnabled())
			log.debug("Entering removeApi");
		
		if (log.isDebugEnabled())
			log.debug("Exiting removeApi");
	}
}
