/*
 * Forwards each ViewManagerAPI call, in the same process, to one ViewManagerApiImpl that the
 * constructor creates and keeps in vmController. Every method is a one-line call that passes its
 * arguments and HttpSession unchanged and returns whatever the implementation returns. Nothing is
 * caught, so each checked exception named in a throws clause reaches the caller exactly as the
 * implementation threw it. The delegate adds no validation, caching or locking, so its behaviour
 * under concurrent use is that of the wrapped instance. getAllViews(String,int) is the one method
 * that goes through a cast to the concrete class instead of the interface.
 */
package com.melsaro.am.admin.viewmanager;

import com.melsaro.am.admin.viewmanager.exceptions.BacViewNameAlreadyExistException;
import com.melsaro.am.admin.viewmanager.exceptions.FolderNameAlreadyExistException;
import com.melsaro.am.admin.viewmanager.exceptions.IllegalBacViewNameException;
import com.melsaro.am.admin.viewmanager.exceptions.IllegalFolderNameException;
import com.melsaro.am.admin.viewmanager.exceptions.NoSuchBacViewException;
import com.melsaro.am.admin.viewmanager.exceptions.NoSuchTqlException;
import com.melsaro.am.admin.viewmanager.exceptions.NoSuchViewDefinitionException;
import com.melsaro.am.admin.viewmanager.exceptions.NonEmptyFolderException;
import com.melsaro.am.admin.viewmanager.exceptions.UndeletableBacViewException;
import com.melsaro.am.admin.viewmanager.exceptions.UndeletableFolderException;
import com.melsaro.am.admin.viewmanager.exceptions.UnpermittedBacViewOperationException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerApiCreateException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

import javax.servlet.http.HttpSession;

/**
 * Code written against ViewManagerAPI can use this class in place of the implementation. Each
 * instance builds its own implementation object, so two delegates share no object held in this
 * class.
 */
public class ViewManagerLocalApiDelegate implements ViewManagerAPI {

	private Log log = LogFactory.getEasyLog(ViewManagerControllerBean.class);

	/**
	 * Assigned only in the constructor and never reassigned in this class, so it always holds the
	 * ViewManagerApiImpl built there. The cast in getAllViews(String,int) depends on that.
	 */
	private ViewManagerAPI vmController;

	/**
	 * Building the delegate builds the implementation right away. If that fails, the declared
	 * ViewManagerApiCreateException leaves the constructor and no delegate exists.
	 */
	public ViewManagerLocalApiDelegate() throws ViewManagerApiCreateException {
		vmController = new ViewManagerApiImpl();
	}

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#createFolder(java.lang.String, java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public String createFolder(String parentFolderId, String folderName,
            String context, HttpSession session)
            throws FolderNameAlreadyExistException, IllegalFolderNameException,
            ViewManagerException {
        // parentFolderId, folderName and context go through untouched. Duplicate or illegal names
        // come back as FolderNameAlreadyExistException or IllegalFolderNameException thrown by the
        // implementation, because this method neither checks nor catches anything.
        return vmController.createFolder(parentFolderId, folderName, context, session);
    }

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#setFolderName(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public void setFolderName(String folderId, String folderNewName, HttpSession session)
            throws FolderNameAlreadyExistException, IllegalFolderNameException,
            ViewManagerException {
        // Renaming is delegated as well, with the same two name-related exceptions passed straight
        // to the caller.
        vmController.setFolderName(folderId, folderNewName, session);
    }

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isFolderDeletable(java.lang.String, javax.servlet.http.HttpSession)
     */
    public boolean isFolderDeletable(String folderId, HttpSession session)
    throws ViewManagerException {
        // The answer is only a snapshot. Nothing here holds the folder between this call and a
        // later deleteFolder, so the state can change in between.
        return vmController.isFolderDeletable(folderId, session);
    }
    
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#deleteFolder(java.lang.String,
	 *      javax.servlet.http.HttpSession)
	 */
	public void deleteFolder(String folderId, HttpSession session)
			throws UndeletableFolderException, NonEmptyFolderException,
			ViewManagerException {
		// This can still throw UndeletableFolderException or NonEmptyFolderException after
		// isFolderDeletable returned true. This class does not link the two calls.
		vmController.deleteFolder(folderId, session);
	}

	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFolderId(java.lang.String,
	 *      javax.servlet.http.HttpSession)
	 */
	public String getFolderId(String bacViewId, HttpSession session)
			throws NoSuchBacViewException, ViewManagerException {
		// The argument is a view id, not a folder id. The folder that holds that view is looked
		// up, and an unknown id surfaces as NoSuchBacViewException.
		return vmController.getFolderId(bacViewId, session);
	}

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#createBacView(com.melsaro.am.admin.viewmanager.BacViewModel, java.lang.String, boolean, javax.servlet.http.HttpSession)
     */
    public String createBacView(BacViewModel bvm, String folderId, boolean withAudit,
            HttpSession session) throws BacViewNameAlreadyExistException,
            NoSuchTqlException, NoSuchViewDefinitionException,
            IllegalBacViewNameException,
            UnpermittedBacViewOperationException, ViewManagerException {
        // The same BacViewModel reference reaches the implementation, with no copy made here.
        // withAudit is passed on as given. Missing TQL or view-definition cases arrive as
        // NoSuchTqlException and NoSuchViewDefinitionException.
        return vmController.createBacView(bvm, folderId, withAudit, session);
    }

	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#moveViews(java.lang.String[],
	 *      java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
	 */
	public void moveViews(String[] bacViewIds, String fromFolderId,
			String toFolderId, HttpSession session)
			throws UnpermittedBacViewOperationException, ViewManagerException {
		// The id array is handed over as is. How an empty array, a null array or ids outside
		// fromFolderId are treated is decided entirely by the implementation.
		vmController.moveViews(bacViewIds, fromFolderId, toFolderId, session);
	}

    /**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getBacViewModel(java.lang.String, javax.servlet.http.HttpSession)
	 */
	public BacViewModel getBacViewModel(String bacViewId, HttpSession session)
			throws UnpermittedBacViewOperationException, ViewManagerException {
		// Permission failures come back as UnpermittedBacViewOperationException, not as a null
		// return from this method.
		return vmController.getBacViewModel(bacViewId, session);
	}

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getBacViewModelSkeleton()
     */
    public BacViewModel getBacViewModelSkeleton() throws ViewManagerException {
        // Unlike the other methods, this takes no HttpSession, so the implementation gets no
        // session for this call.
        return vmController.getBacViewModelSkeleton();
    }
	
    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#updateBacView(com.melsaro.am.admin.viewmanager.BacViewModel, java.lang.String, boolean, javax.servlet.http.HttpSession)
     */
    public void updateBacView(BacViewModel bvm, String folderId, boolean withAudit,
            HttpSession session) throws BacViewNameAlreadyExistException,
            IllegalBacViewNameException,
            UnpermittedBacViewOperationException, ViewManagerException {
        // folderId and withAudit are forwarded next to the model, so the call can move the view as
        // well as change it.
        vmController.updateBacView(bvm, folderId, withAudit, session);
    }

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#auditViewEdit(java.lang.String, javax.servlet.http.HttpSession)
     */
    public void auditViewEdit(String bacViewId, HttpSession session)
    throws ViewManagerException {
        // The edit audit is recorded only through the implementation. This delegate keeps no
        // record of its own.
        vmController.auditViewEdit(bacViewId, session);
    }

    /**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#cloneBacView(java.lang.String,
	 *      java.lang.String, java.lang.String, boolean, boolean,
	 *      javax.servlet.http.HttpSession)
	 */
	public String cloneBacView(String bacViewId, String folderId,
			String newName, boolean withPermissions, boolean withAudit, HttpSession session)
			throws BacViewNameAlreadyExistException,
			IllegalBacViewNameException,
			UnpermittedBacViewOperationException, ViewManagerException {
		// Both booleans are positional, withPermissions first and withAudit second. Swapping them
		// at a call site still compiles, so keep the order in mind.
		return vmController.cloneBacView(bacViewId, folderId, newName, withPermissions,
                withAudit, session);
	}

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#deleteBacView(java.lang.String, boolean, javax.servlet.http.HttpSession)
     */
    public void deleteBacView(String bacViewId, boolean withAudit, HttpSession session)
            throws UndeletableBacViewException,
            UnpermittedBacViewOperationException, ViewManagerException {
        // withAudit decides, in the implementation, whether the deletion is audited.
        // UndeletableBacViewException passes through unchanged.
        vmController.deleteBacView(bacViewId, withAudit, session);
    }

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getViews(String folderId, Application applicationType,
            TopazOperation permission, HttpSession session)
            throws ViewManagerException {
        // Three getViews overloads differ only in the application filter: one Application, an
        // Application[] array, or none. Overload choice happens at compile time. A call like
        // getViews(id, null, perm, session) with a bare null does not compile, because neither
        // Application nor Application[] is more specific. A variable of type Application that
        // happens to be null still selects this overload.
        return vmController.getViews(folderId, applicationType, permission, session);
    }

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application[], com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getViews(String folderId, Application[] applicationTypes,
            TopazOperation permission, HttpSession session)
            throws ViewManagerException {
        // The array form forwards to the implementation's array overload, so the array is filtered
        // there and never expanded here.
        return vmController.getViews(folderId, applicationTypes, permission, session);
    }

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getViews(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getViews(String folderId, TopazOperation permission,
            HttpSession session) throws ViewManagerException {
        // The overload with no application filter. It maps one-to-one onto the implementation
        // method with the same parameters.
        return vmController.getViews(folderId, permission, session);
    }

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getAllViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getAllViews(String context, Application applicationType,
            TopazOperation permission, HttpSession session)
            throws ViewManagerException {
        // getAllViews is keyed by context instead of folderId. It has the same three
        // application-filter variants, with the same bare-null ambiguity as getViews.
        return vmController.getAllViews(context, applicationType, permission, session);
    }

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getAllViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application[], com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getAllViews(String context,
            Application[] applicationTypes, TopazOperation permission,
            HttpSession session) throws ViewManagerException {
        
        // The array variant, forwarded as is.
        return vmController.getAllViews(context, applicationTypes, permission, session);
    }

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getAllViews(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getAllViews(String context,
            TopazOperation permission, HttpSession session)
            throws ViewManagerException {
        // The variant with no application filter.
        return vmController.getAllViews(context, permission, session);
    }

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerApiImpl#getAllViews(java.lang.String, int)
     */
    public BacViewModel[] getAllViews(String context, int customerId) throws ViewManagerException {
        // This overload takes a customer id and no HttpSession, and it calls ViewManagerApiImpl
        // through a cast instead of the interface. The cast cannot fail, since the constructor is
        // the only place vmController is assigned and it always stores a ViewManagerApiImpl.
        // Assigning a different ViewManagerAPI to the field would make this throw
        // ClassCastException.
        return ((ViewManagerApiImpl)vmController).getAllViews(context, customerId);
    }

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isBacViewExist(java.lang.String, javax.servlet.http.HttpSession)
     */
    public boolean isBacViewExist(String bacViewId, HttpSession session)
    throws ViewManagerException {
        // Existence is checked by view id. isBacViewNameExist is the check by name.
        return vmController.isBacViewExist(bacViewId, session);
    }
        
	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isAddBacViewAllowed(javax.servlet.http.HttpSession)
	 */
	public boolean isAddBacViewAllowed(HttpSession session)
			throws ViewManagerException {
		// This overload has no context. The overload below passes a context to the
		// implementation's matching method.
		return vmController.isAddBacViewAllowed(session);
	}

    /**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isAddBacViewAllowed(java.lang.String, javax.servlet.http.HttpSession)
	 */
	public boolean isAddBacViewAllowed(String context, HttpSession session)
			throws ViewManagerException {
		// The context-scoped permission check.
		return vmController.isAddBacViewAllowed(context, session);
	}

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isEditAllBacViewsAllowed(java.lang.String, javax.servlet.http.HttpSession)
     */
    public boolean isEditAllBacViewsAllowed(String context, HttpSession session)
            throws ViewManagerException {
        // Only forwards. Which views count as "all" for this context is decided by the
        // implementation.
        return vmController.isEditAllBacViewsAllowed(context, session);
    }

	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersBacViewId(java.lang.String,
	 *      java.lang.String, javax.servlet.http.HttpSession)
	 */
	public String getFoldersBacViewId(String context, String rootFolderName,
			HttpSession session) throws ViewManagerException {
		// The two getFoldersBacViewId overloads differ by rootFolderName. This one passes it on,
		// while the next one lets the implementation pick without it.
		return vmController.getFoldersBacViewId(context, rootFolderName, session);
	}

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersBacViewId(java.lang.String, javax.servlet.http.HttpSession)
     */
    public String getFoldersBacViewId(String context, HttpSession session)
            throws ViewManagerException {
        // The overload without a root folder name.
        return vmController.getFoldersBacViewId(context, session);
    }

    /**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getBacViewId(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
	 */
	public String getBacViewId(String bacViewName, String context,
			HttpSession session) throws ViewManagerException {
		// Looks up an id by name within a context. How a missing name is reported is left to the
		// implementation, since no exception beyond ViewManagerException is declared.
		return vmController.getBacViewId(bacViewName, context, session);
	}

	/**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#recalculateBacView(java.lang.String, javax.servlet.http.HttpSession)
     */
    public void recalculateBacView(String bacViewId, HttpSession session)
            throws NoSuchBacViewException, ViewManagerException {
        // Recalculation is requested by id, and an unknown id surfaces as NoSuchBacViewException.
        vmController.recalculateBacView(bacViewId, session);
    }

	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#createViewDefinition(java.lang.String,
	 *      java.lang.String, javax.servlet.http.HttpSession)
	 */
	public String createViewDefinition(String viewDefName, String tqlName, HttpSession session) throws ViewManagerException {
		// Returns the String produced by the implementation for the new definition built from
		// viewDefName and tqlName.
		return vmController.createViewDefinition(viewDefName, tqlName, session);
	}
    
    public String createGraphViewDefinition(String viewDefName, String tqlName, HttpSession session) throws ViewManagerException {
        // Forwarded without any check on viewDefName or tqlName.
        return vmController.createGraphViewDefinition(viewDefName, tqlName, session);
    }

	/**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isBacViewNameExist(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public boolean isBacViewNameExist(String bacViewName, String context,
            HttpSession session) throws ViewManagerException {
        // The name-based existence check within a context. Its answer is a snapshot, just like
        // isFolderDeletable.
        return vmController.isBacViewNameExist(bacViewName, context, session);
    }

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersAndViewsTree(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, com.melsaro.am.admin.viewmanager.Application, javax.servlet.http.HttpSession)
     */
    public FolderTreeNode getFoldersAndViewsTree(String rootFolderId, TopazOperation permission,
            Application applicationType, HttpSession session)
            throws ViewManagerException {
        // Builds the tree below rootFolderId, filtered by permission and a single application
        // type. The single and array overloads have the same bare-null ambiguity as getViews.
        return vmController.getFoldersAndViewsTree(rootFolderId, permission, applicationType, session);
    }

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersAndViewsTree(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, com.melsaro.am.admin.viewmanager.Application[], javax.servlet.http.HttpSession)
     */
    public FolderTreeNode getFoldersAndViewsTree(String rootFolderId, TopazOperation permission,
            Application[] applicationTypes, HttpSession session)
            throws ViewManagerException {
        // The array variant of the tree query.
        return vmController.getFoldersAndViewsTree(rootFolderId, permission, applicationTypes, session);
    }

    /* (non-Javadoc)
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#removeApi()
	 */
	public void removeApi() throws ViewManagerException {
		// Only passes the release request on. The delegate clears nothing and keeps referring to
		// the same implementation object afterwards.
		vmController.removeApi();
	}

}
