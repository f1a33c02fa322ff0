package com.melsaro.am.admin.viewmanagerui.actions;

import com.melsaro.am.admin.viewmanager.ViewManagerAPI;
import com.melsaro.am.admin.viewmanager.exceptions.FolderNameAlreadyExistException;
import com.melsaro.am.admin.viewmanager.exceptions.IllegalFolderNameException;
import com.melsaro.am.admin.viewmanager.exceptions.NoSuchFolderException;
import com.melsaro.am.admin.viewmanager.exceptions.NonEmptyFolderException;
import com.melsaro.am.admin.viewmanager.exceptions.UndeletableFolderException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.admin.viewmanagerui.WebSessionState;
import com.melsaro.am.admin.viewmanagerui.forms.FolderForm;
import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.logic.VTTree;
import com.melsaro.am.admin.viewtraverse.logic.VTViewController;
import com.melsaro.am.admin.viewtraverse.logic.VTViewsController;
import com.melsaro.am.admin.viewtraverse.logic.attr.ViewFlavor;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.DispatchAction;

/**
 * This class handles folders logic.
 * It creates, renames and deletes folders.
 */
public class FolderManagementMultiAction extends DispatchAction {
    /**
     * These are static but not final, so any code in the class could reassign them. isVtUpdated
     * only tests for REMOVE; any other value, ADD included, waits for the folder to appear.
     */
    private static int ADD = 1;     // Operation code for isVtUpdated: the folder was added.
    private static int REMOVE = 2;  // Operation code for isVtUpdated: the folder was removed.

    /** Static log for all instances of this class. */
    private static final Log m_log = LogFactory.getEasyLog(FolderManagementMultiAction.class);

	// ----------------------------
	// Public Methods (prepare page)
	// ----------------------------
	/**
	 * Displays the form in order to create a new folder.
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @return - ActionForward object
	 */
	public ActionForward displayNewFolder(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		if (m_log.isDebugEnabled()) {
			m_log.debug("Enter displayNewFolder");
		}

		// Get a handle to the folder form.
		FolderForm folderForm = (FolderForm) form;

		// Set the caption.
		folderForm.setCaption(getResources(request, "vm.App").getMessage("vm.folder.create.caption"));

		// Set the action of the controller for the form we load.
		folderForm.setAction("createFolder");

		try {
			// Get the view traverse node.
			VTNode node = this.getVtNode(request, folderForm.getSymbolId());

			// getVtNode may return null for a symbol absent from the tree. This case is mapped to
			// the not-found error, and the exception is thrown only to reach that shared handler.
			if(node==null)
				throw new NoSuchFolderException("The folder was not found in the view traverse. Symbol is="+folderForm.getSymbolId());

			// Get the node id.
			VTIDWrapper cmdbId = node.getSystemID();
			String strParentId = cmdbId.getWrappedAsString();

			// Set the parent folder id.
			folderForm.setParentFolderId(strParentId);

            if (m_log.isDebugEnabled()) {
                m_log.debug("The Parent folder id " + strParentId);
            }
		}
		catch (NoSuchFolderException ex) {
			m_log.debug("The folder was not found", ex);
			
			this.setError(request, "error.folder.not.found");
			return mapping.findForward("display.folder.error");
		} 
		catch (VTException ex) {
			m_log.error("Caught exception from view traverse", ex);
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		}

		return mapping.findForward("load.success");
	}

	/**
	 * Loads the folder data for rename.
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @return - ActionForward object
	 */
	public ActionForward loadFolder(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		if (m_log.isDebugEnabled()) {
			m_log.debug("Enter loadFolder");
		}

		// Get a handle to the folder form.
		FolderForm folderForm = (FolderForm) form;

		// Set the caption.
		folderForm.setCaption(getResources(request, "vm.App").getMessage("vm.folder.rename.caption"));

		// Set the action of the controller for the form we load.
		folderForm.setAction("renameFolder");

        try {
			// Get the view traverse node.
			VTNode node = this.getVtNode(request, folderForm.getSymbolId());

			if(node==null)
				throw new NoSuchFolderException("The folder was not found in the view traverse. Symbol is="+folderForm.getSymbolId());

            // Get the folder id.
            VTIDWrapper cmdbId = node.getSystemID();
            String strFolderId = cmdbId.getWrappedAsString();
            folderForm.setFolderId(strFolderId);

            // Get the folder name.
            String strFolderName = node.getName();
            folderForm.setFolderName(strFolderName);
        }
        catch (NoSuchFolderException ex) {
			m_log.debug("The folder was not found", ex);
			
			this.setError(request, "error.folder.not.found");
			return mapping.findForward("display.folder.error");
		}        
		catch (VTException ex) {
			m_log.error("Caught exception from view traverse", ex);
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		}
		catch (RuntimeException ex){
			m_log.error("Caught runtime exception", ex);
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		}

		return mapping.findForward("load.success");
	}
	/**
	 * Ask for user confirmation before deleting a folder.
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @return - ActionForward object
	 */
	public ActionForward confirmDelete(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		if (m_log.isDebugEnabled()) {
			m_log.debug("Enter confirmDelete");
		}

        // Get a handle to the folder form.
        FolderForm folderForm = (FolderForm) form;
       
        try {
			String folderCmdbId = folderForm.getFolderId();
			
			// Reference to the view manager delegation.
		    ViewManagerAPI viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();

			// Check with the view manager if this folder may be deleted
			boolean bFolderDeleteable = true;
		    // The initial true is always overwritten. Folder lookup failures surface as
		    // NoSuchFolderException, which must be caught before its parent ViewManagerException.
		    bFolderDeleteable = viewManagerAPI.isFolderDeletable(folderCmdbId,
                    request.getSession());
		    
		    if (m_log.isDebugEnabled()) {
		    	m_log.debug("The folder " + folderCmdbId + " is deleteable = " + bFolderDeleteable);
		    }

			if (!bFolderDeleteable) {
				// Can't be deleted.
				m_log.debug("The folder " + folderCmdbId + " can not be deleted");
				
				// The same message key as a non-empty folder is used for any folder the view
				// manager reports as not deletable.
				this.setError(request, "vm.folder.nonempty.folders.error");
				return mapping.findForward("display.folder.error");
			}
		}
        catch (NoSuchFolderException ex) {
			m_log.debug("The folder was not found", ex);
			
			this.setError(request, "error.folder.not.found");
			return mapping.findForward("display.folder.error");
		}
		catch (ViewManagerException ex) {
			m_log.error("Caught exception from view traverse", ex);
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		}
		catch (Exception ex) {
			m_log.error("Caught unknown exception", ex);
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		}

		return mapping.findForward("confirm.success");
	}
	// -------------------------------
	// Public Methods (perform actions)
	// -------------------------------
	/**
	 * Create a new folder.
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @return - ActionForward object
	 */
	public ActionForward createFolder(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		if (m_log.isDebugEnabled()) {
			m_log.debug("Enter createFolder");
		}
		// Get a handle to the folder form.
		FolderForm folderForm = (FolderForm) form;

		// Set the caption.
		folderForm.setCaption(getResources(request, "vm.App").getMessage("vm.folder.create.caption"));

		// Get form fields.
		String strParentId = folderForm.getParentFolderId();
		String strFolderName = folderForm.getFolderName();

		// Empty and null ids are both treated as missing and lead to the general error, not a
		// field message.
		if (strParentId == null || strParentId.length() == 0) {
			// Parent folder id was not provided.
			m_log.error("The parent folder id is missing");
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		}

		if (strFolderName == null || strFolderName.length() == 0) {
			// Folder name was not provided.
			m_log.error("The folder name is missing");
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		}

		if (m_log.isDebugEnabled())
			m_log.debug("Create folder name: " + strFolderName + 
						" under the parent folder id: " + strParentId);

		String strNewFolderId = null;
		try {
			// Save the new folder in the CMDB.

			// Get the HTTP session.
			HttpSession session = request.getSession();

			// Reference to the view manager delegation.
		    ViewManagerAPI viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();
		    
		    // Create the new folder.
			strNewFolderId = viewManagerAPI.createFolder(strParentId, strFolderName, "VM", session);

			if (m_log.isDebugEnabled())
				m_log.debug("The folder " + strFolderName + " was successfully created. " + 
								   "Folder id: " + strNewFolderId);
		}
		catch (FolderNameAlreadyExistException ex) {
			m_log.debug("The folder name " + strFolderName + " already exists");

			this.setError(request, "vm.folder.name.exists.error");
			// Name errors return to the form rather than to the error page.
			return mapping.findForward("load.success");
		}
		catch (IllegalFolderNameException ex) {
			m_log.debug("The folder name is illegal");

			this.setError(request, "vm.folder.illegal.name.error");
			return mapping.findForward("load.success");
		}
		catch (ViewManagerException ex) {
			m_log.error("Caught exception from view traverse", ex);
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		}
		catch (Exception ex) {
			m_log.error("Caught unknown exception", ex);
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		} 

		// Runs after the CMDB create has already succeeded. A failure here is only logged at debug
		// level and does not turn into an error page; the client is simply told the tree is not
		// yet refreshed.
		boolean bVtUpdated = false;
		try {
			// This blocks the request thread for up to about 10 seconds while waiting for the view
			// traverse to show the new folder.
			bVtUpdated = this.isVtUpdated( request, strNewFolderId, ADD);
		}
		catch (VTException ex) {
			m_log.debug("Failed to check if the vt is updated.", ex);
		}
		
		// Refresh the tree on the client side.
		request.setAttribute("vm_folder_tree_refreshed", Boolean.TRUE);
		
		// The attribute is first set to TRUE and then overwritten with FALSE when the tree has not
		// caught up. Either way the attribute is always present on the success forward.
		if (!bVtUpdated) {
			// The view traverse was not updated yet, the newly created folder
			// is not displayed on the folders tree.
			request.setAttribute("vm_folder_tree_refreshed", Boolean.FALSE);
		}

		return mapping.findForward("success");
	}

	/**
	 * Rename an existing folder.
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @return - ActionForward object
	 */
	public ActionForward renameFolder(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		if (m_log.isDebugEnabled()) {
			m_log.debug("Enter renameFolder");
		}

		// Get a handle to the folder form.
		FolderForm folderForm = (FolderForm) form;

		// Set the caption.
		folderForm.setCaption(getResources(request, "vm.App").getMessage("vm.folder.rename.caption"));

		// Get form fields.
		String folderId = folderForm.getFolderId();
		String strFolderName = folderForm.getFolderName();
		String symbolId = folderForm.getSymbolId();

		if (folderId == null || folderId.length() == 0) {
			// Folder id was not provided.
			m_log.error("The folder id is missing");

			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		}

		if (strFolderName == null || strFolderName.length() == 0) {
			// Folder name was not provided.
			m_log.error("The folder name is missing");
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		}

		if (m_log.isDebugEnabled())
			m_log.debug("Rename folder with id: " + folderId + " to " + strFolderName);

		try {
			VTNode node = this.getVtNode(request, symbolId);

			if(node==null)
				throw new NoSuchFolderException("The folder was not found in the view traverse. Symbol is="+symbolId);

			// Get the current folder name.
			String currentName = node.getName();

			// Check if the new folder name is the same as the current name.
			if (strFolderName.equals(currentName)) {
				// The folder name is identical, save an unnecessary CMDB roundtrip.
				// Refresh the tree on the client side.
				m_log.debug("The new folder name is identical to the current name.");
				// Nothing changed, so the tree is reported as refreshed without waiting.
				request.setAttribute("vm_folder_tree_refreshed", Boolean.TRUE);

				return mapping.findForward("success");
			}

		    // Reference to the view manager delegation.
		    ViewManagerAPI viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();
		    
		    // Get the HTTP session.
		    HttpSession session = request.getSession();
		      
		    // Rename the folder.
		    viewManagerAPI.setFolderName(folderId, strFolderName, session);
			
			if (m_log.isDebugEnabled())
				m_log.debug("The folder " + folderId + " was successfully renamed");
		}
		catch (NoSuchFolderException ex) {
			m_log.debug("The folder was not found", ex);

			this.setError(request, "error.folder.not.found");
			return mapping.findForward("display.folder.error");
		}
		catch (FolderNameAlreadyExistException ex) {
			m_log.debug("The folder name already exists");

			this.setError(request, "vm.folder.name.exists.error");
			// Name conflicts go back to the input form through load.success so the user can
			// correct the name. Other failures go to the error page.
			return mapping.findForward("load.success");
		}
		catch (IllegalFolderNameException ex) {
			m_log.debug("The folder name is illegal");

			this.setError(request, "vm.folder.illegal.name.error");
			return mapping.findForward("load.success");
		}
		catch (ViewManagerException ex) {
			m_log.error("Caught exception from the view manager", ex);
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		}
		catch (VTException ex) {
			m_log.error("Caught exception from view traverse", ex);
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		}
		catch (Exception ex) {
			m_log.error("Caught unknown exception", ex);
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		} 

		boolean bVtUpdated = false;
		try {
			// The rename is checked by symbol id and name, using the overload that waits for the
			// name to change, not for presence.
			bVtUpdated = this.isVtUpdated(request, symbolId, strFolderName);
		}
		catch (VTException ex) {
			m_log.debug("Failed to check if the vt is updated.", ex);
		}

		// Refresh the tree on the client side.
		request.setAttribute("vm_folder_tree_refreshed", Boolean.TRUE);
		
		if (!bVtUpdated) {
			// The view traverse was not updated yet, the folders tree
			// does not show the new name.
			request.setAttribute("vm_folder_tree_refreshed", Boolean.FALSE);
		}

		return mapping.findForward("success");
	}

	/**
	 * Delete an existing folder.
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @return - ActionForward object
	 */
	public ActionForward deleteFolder(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		if (m_log.isDebugEnabled()) {
			m_log.debug("Enter deleteFolder");
		}
		
		// Get a handle to the folder form.
		FolderForm folderForm = (FolderForm) form;

		// Get folder id.
		String folderId = folderForm.getFolderId();
		String symbolId = folderForm.getSymbolId();

		if (folderId == null || folderId.length() == 0) {
			// Folder id was not provided.
			m_log.error("The folder id is missing");
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		}

		if (m_log.isDebugEnabled())
			m_log.debug("The folder id to delete is: " + folderId);

		VTNode vtParent = null;
		try {
			// Get the HTTP session.
			HttpSession session = request.getSession();

			// Reference to the view manager delegation.
		    ViewManagerAPI viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();
		    
			// If we delete the current selected folder we want to change the selected node.
			boolean bDeletedCurrentSelectedFolder = false;
			// The parent is looked up before the delete, while the node still exists in the view
			// traverse. A failure here, such as a node with no CMDB id, aborts the request before
			// anything is deleted.
			if (folderId.equals(WebSessionState.getInstance(request).getSelectedFolder())) {
				bDeletedCurrentSelectedFolder = true;
				vtParent = this.getVtParent(request, symbolId);
			}

			// Delete the folder in the CMDB.
			viewManagerAPI.deleteFolder(folderId, session);

			// The selection is cleared here. It is replaced with the parent below only after the
			// tree update wait, so if that later step is reached with vtParent null, the selection
			// stays null.
			if (bDeletedCurrentSelectedFolder) {
				// The selected folder was deleted, clear the selection.
				WebSessionState.getInstance(request).setSelectedFolder(null);
			}

			if (m_log.isDebugEnabled())
				m_log.debug("The folder with id " + folderId + " was successfully deleted");
		}
		catch (UndeletableFolderException ex) {
			m_log.debug("Can not delete the folder since the folder is undeletable");

			this.setError(request, "vm.folder.undeletable.error");
			return mapping.findForward("display.folder.error");
		}
		catch (NoSuchFolderException ex) {
			m_log.debug("The folder was not found", ex);

			this.setError(request, "error.folder.not.found");
			return mapping.findForward("display.folder.error");
		}
		catch (NonEmptyFolderException ex) {
			m_log.debug("Caught exception from the view manager - the folders contains views or sub folders");

			this.setError(request, "vm.folder.nonempty.folders.error");
			return mapping.findForward("display.folder.error");
		}
		catch (ViewManagerException ex) {
			m_log.error("Caught exception from the view manager", ex);
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		}
		catch (VTException ex) {
			m_log.error("Caught exception from the view traverse", ex);
			this.setGeneralError(request);
			return mapping.findForward("display.folder.error");
		}

		boolean bVtUpdated = false;
		try {
			// Waits on the CMDB folder id, not on the symbol id. isVtUpdated restores the id as a
			// CmdbObjectID, so folderId must be in that restorable form.
			bVtUpdated = this.isVtUpdated(request, folderId, REMOVE);
		}
		catch (VTException ex) {
			m_log.debug("Failed to check if the vt is updated.", ex);
		}
		
		// Refresh the tree on the client side.
		request.setAttribute("vm_folder_tree_refreshed", Boolean.TRUE);
		
		if (!bVtUpdated) {
			// The view traverse was not updated yet, the deleted folder
			// may still be displayed on the folders tree.
			request.setAttribute("vm_folder_tree_refreshed", Boolean.FALSE);
		}
				
		// vtParent is non-null only when the deleted folder was the selected one and its parent
		// was found. The symbol attribute lets the client re-select the parent node.
		if (vtParent != null) {
			// The current selected folder was deleted,
			// Set the parent to be the selected folder.
			WebSessionState.getInstance(request).setSelectedFolder(vtParent.getSystemID().getWrappedAsString());

			// Refresh the tree on the client side.
			request.setAttribute("vmParentSymbol", vtParent.getSymbolID().getWrappedAsString());
		}

		return mapping.findForward("delete.success");
	}

	// -------------
	// Local Methods
	// -------------

	/**
	 * This method returns the VTNode object that represents a specific node in the VTTree.
	 */
	protected VTNode getVtNode(HttpServletRequest request, String symbolId) throws VTException {
		if (m_log.isDebugEnabled())
			m_log.debug("Enter getVtNode. " +
					"symbolId=" + symbolId + " " +
					"Get the view traverse with vt id=" + "vm_folder_tree");

		// The folders view controller.
	    VTViewController vtViewControl = VTViewsController.getVTViewController(request.getSession(), "vm_folder_tree");

	    // Restore the folder symbol id.
    	VTIDWrapper vtID = VTIDWrapperFactory.restore(symbolId);

    	// Retrieve the VTTree.
		VTTree tree = vtViewControl.getTreeView(ViewFlavor.TREE);

		// Get the node.
	    VTNode node = tree.getNode(vtID);

		if (m_log.isDebugEnabled())
			m_log.debug("Leave getVtNode. " +
					"The node (symbolId=" + symbolId + ") retrieved successfully");

	    return node;
	}	

	/**
	 * Returns the parent node of a folder in the view traverse.
	 */
	protected VTNode getVtParent(HttpServletRequest request, String symbolId) throws VTException {
		if (m_log.isDebugEnabled())
			m_log.debug("Enter getVtParent. " +
					"symbolId=" + symbolId + " " +
					"Get the view traverse with vt id=" + "vm_folder_tree");

		// The folders view controller.
	    VTViewController vtViewControl = VTViewsController.getVTViewController(request.getSession(), "vm_folder_tree");

	    // Restore the folder symbol id.
    	VTIDWrapper vtID = VTIDWrapperFactory.restore(symbolId);

    	// Retrieve the VTTree.
		VTTree tree = vtViewControl.getTreeView(ViewFlavor.TREE);

		// Get the parent node.
	    VTNode node   = tree.getNode(vtID);
	    VTNode parent = tree.getParent(node);

	    // The CMDB id check runs after getParent, so getParent has already been called on the
	    // node. If node is null, this line throws NullPointerException rather than VTException.
	    if (node.getSystemID().getWrappedAsString().length() == 0) {
	    	// The folder has no CMDB id.
	    	m_log.debug("No CMDB id for folder with symbol: " + symbolId);
	    	// deleteFolder catches this as VTException and shows the general error before any
	    	// deletion takes place.
	    	throw new VTException("No CMDB id for folder with symbol: " + symbolId);
		}

		if (m_log.isDebugEnabled())
			m_log.debug("Leave getVtParent. " +
					"The parent (symbolId=" + symbolId + ") retrieved successfully");

		return parent;
	}

	// ---------------
	// Error handling.
	// ---------------
	/**
	 * Sets a general message to be displayed in the folder error page.
	 * @param request HttpServletRequest
	 */
	protected void setGeneralError(HttpServletRequest request) {
		setError(request, "vm.folder.general.error");
	}

	/**
	 * Sets the errors.
	 * @param request HttpServletRequest
	 * @param key String
	 */
	protected void setError(HttpServletRequest request, String key) {
		ActionMessages am = new ActionMessages();
		am.add("errors", new ActionMessage(key));
		// saveErrors replaces any errors already saved in the request, so only the most recent key
		// is shown.
		this.saveErrors(request, am);
	}
	
	// -----------------
	// Warning handling.
	// -----------------
	/**
	 * Sets the warning.
	 * @param request HttpServletRequest
	 * @param key String
	 */
	protected void setWarning(HttpServletRequest request, String key) {
		ActionMessages am = new ActionMessages();
		am.add("warnings", new ActionMessage(key));
		// Warnings are stored through saveErrors under the "warnings" property. They therefore
		// share the error storage and replace any errors already set.
		this.saveErrors(request, am);
	}
	
	/**
	 * Checks if the view traverse was reloaded (updated). 
	 * The method returns when the folder becomes visible (if operation=ADD)
	 * in the view traverse or when, it isn't anymore (if operation==REMOVE).
	 * 
	 * @param request            The HTTP request.
	 * @param strCmdbId          The Cmdb id
	 * @param   operation          ADD or REMOVE
	 * @return                   true if the vt was updated, false other wise.
	 * @throws VTException       if failure occurred while update vt.
	 */
	private boolean isVtUpdated(HttpServletRequest request, String strCmdbId, int operation)  throws VTException {
		CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(strCmdbId);
		  
		// The folders view controller.
	    VTViewController vtViewControl = VTViewsController.getVTViewController(request.getSession(), "vm_folder_tree");
	    
	    // Loop until the node displayed in the tree.
		boolean bRetVal = false;

		long start = System.currentTimeMillis();
		
		// If the operation was ADD we are waiting until the model will contains the node.
		// If the operation was REMOVE we are waiting to remove the node from the model.
		boolean bShouldContain = true;
		
		if (REMOVE == operation) {
			bShouldContain = false;
		}

		boolean bContainsId = vtViewControl.viewContains(id);
		if (m_log.isDebugEnabled())
			m_log.debug("After " + (System.currentTimeMillis()-start) + " [ms] " +
					"the result of viewContains " + strCmdbId + " is " + bContainsId);

		final int MAX_TIME_TREE_FIRE_MS = 10000 ; // Give up waiting after 10 seconds.
		// Polls every 200 ms until the view's membership of the id matches the goal: present for
		// ADD, absent for REMOVE. The condition reads as (!bContainsId) == bShouldContain, so it
		// loops while the two differ. It stops after roughly 10000 ms; the last sleep may run past
		// that, so a call can take about 10.2 seconds plus the viewContains time.
		while (  (!bContainsId == bShouldContain) && ((System.currentTimeMillis()-start) < MAX_TIME_TREE_FIRE_MS) ){

			if (m_log.isDebugEnabled())
				m_log.debug("The view was not updated yet, try again in 200 [ms]");

			// The view is not updated yet.
			try {
				Thread.sleep(200);
			} catch (InterruptedException ex){
				m_log.debug("Caught interrupted exception", ex);
				// An interrupt ends the wait early, and the interrupt status is not restored, so
				// code later on this thread does not see it.
				break;
			}

			bContainsId = vtViewControl.viewContains(id);
			if (m_log.isDebugEnabled())
				m_log.debug("After " + (System.currentTimeMillis()-start) + " [ms] " +
						"the result of viewContains " + strCmdbId + " is " + bContainsId);
		}

		// The result is taken from the last observed state, not from how the loop ended, so a
		// timeout or an interrupt still returns true if the last check already matched.
		if (bContainsId == bShouldContain)
			bRetVal = true;

		return bRetVal;
	}
	
	/**
	 * Checks if the view traverse folder name was updated
	 * @param request            The HTTP request.
	 * @param symbolId			 The folder symbol id
	 * @param newName			 The new name of the folder
	 * @return                   true if the vt folder name was updated, false other wise.
	 * @throws VTException       if failure occurred while update vt.
	 */
	private boolean isVtUpdated(HttpServletRequest request, String symbolId,  String newName)  throws VTException {
		// The folders view controller.
	    VTViewController vtViewControl = VTViewsController.getVTViewController(request.getSession(), "vm_folder_tree");
	    
	    // Loop until the new name is displayed in the tree.
		boolean bRetVal = false;

		long start = System.currentTimeMillis();
		
		// set the view to be TreeView.
		VTTree vtTree = vtViewControl.getTreeView(ViewFlavor.TREE);
		
		// Get the selected folder that is going to be renamed. 
		VTIDWrapper vtID = VTIDWrapperFactory.restore(symbolId);
		// The node is fetched from the tree captured once above, and again on every pass. If the
		// symbol cannot be resolved, selectedNode or its name may be null and the equals call
		// throws. Only VTException is caught by the caller renameFolder.
		VTNode selectedNode = vtTree.getNode(vtID);

		String symbolName = selectedNode.getName();
		if (m_log.isDebugEnabled())
			m_log.debug("After " + (System.currentTimeMillis()-start) + " [ms] " +
					"the name of the symbol " + symbolId + " is \'" + symbolName + 
					"\' it should be \'" + newName + "\'");

		final int MAX_TIME_TREE_FIRE_MS = 10000 ; // Give up waiting after 10 seconds.
		// Unlike the id-based overload, this loop reads the name before sleeping. The name it
		// checks after the loop is therefore up to 200 ms old, and a change made during the last
		// sleep is not seen.
		while (  (!symbolName.equals(newName)) && ((System.currentTimeMillis()-start) < MAX_TIME_TREE_FIRE_MS) ){

			if (m_log.isDebugEnabled())
				m_log.debug("The view was not updated yet, try again in 200 [ms]");

			selectedNode = vtTree.getNode(vtID);
			symbolName = selectedNode.getName();
			
			// The view is not updated yet.
			try {
				Thread.sleep(200);
			} catch (InterruptedException ex){
				m_log.debug("Caught interrupted exception", ex);
				break;
			}

			if (m_log.isDebugEnabled())
				m_log.debug("After " + (System.currentTimeMillis()-start) + " [ms] " +
						"the name of the symbol \'" + symbolId + "\' is " + symbolName + 
						" it should be \'" + newName + "\'");
		}

		if (symbolName.equals(newName))
			bRetVal = true;

		return bRetVal;
	}

}
