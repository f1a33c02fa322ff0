package com.melsaro.am.admin.viewmanager;

import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.admin.viewmanager.tas.BACDummyAuthorizationContext;
import com.melsaro.am.admin.viewmanager.tas.BacViewResource;
import com.melsaro.am.admin.viewmanager.tas.SLMDummyAuthorizationContext;
import com.melsaro.am.admin.viewmanager.tas.SlmBacViewResource;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import javax.servlet.http.HttpSession;

/**
 * Resolves view permissions by mapping each view's context, "VM" or "SLM" in any letter case, to
 * its own resource, operation and management types. Any other context makes the helpers throw
 * ViewManagerException.
 */
class VMTasHandler implements VMPermissionHandler {

	private static Log log = LogFactory.getEasyLog(VMTasHandler.class);
	private static final String VM_CONTEXT = "VM";
	private static final String SLM_CONTEXT = "SLM";

	/**
	 * Returns one TopazOperation for each operation the authorization control allows on this view,
	 * in the same order. An empty array means nothing is allowed.
	 */
	public TopazOperation[] getPermittedOperations(BacViewModel bvm, HttpSession session) throws ViewManagerException {

    	// The session must hold a SessionUserData under "user_settings". If it does not, the next
    	// line fails with NullPointerException, and that happens outside the try.
    	SessionUserData userSettings = (SessionUserData)session.getAttribute("user_settings");    	    	
    	int customerId = userSettings.getActiveCustomerID();
    	int userId = userSettings.getUserID();
    	
    	String bacViewId = bvm.getId();
    	String bacViewName = bvm.getName();
        // The cast requires bvm to be a BacViewModelImpl, and any other implementation throws
        // ClassCastException.
        String context = ((BacViewModelImpl)bvm).getContext();
        
		//get the permission control object. for more details check the authorization architecture
		TopazAuthorizationControl ctrl = null;

		if (log.isDebugEnabled()){
			log.debug("Check permitted operations on view: " + bacViewId + 
					" name: " + bacViewName + " context: " + context +
					" for user: " + userId + " for customer: " + customerId);
		}

		try{
			TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(userId, session);
			ctrl = TopazAuthorizationControl.getInstance(subject, session);

			//create a resource for a currently viewed bac view
			FullyQualifiedResourceId bacViewResource = createBacViewResource(customerId, bacViewId, context, bacViewName);

			//get an array of allowed by topaz operations on the given bac view
			Operation[] permittedOperations = ctrl.getAllowedSpecificOperations(bacViewResource);

			//create an array to return
			TopazOperation[] result = new TopazOperation[permittedOperations.length];

			//convert the array of operations to the array of topaz operations
			for (int i = 0; i < permittedOperations.length; i ++){
				result[i] = TopazOperation.convertOperation(permittedOperations[i]);
			}

			//return the array of permitted Topaz operations
			return result;

		}catch (Exception e) {
			throw new ViewManagerException("Failed to get permitted operations on view: " + bacViewId + 
					" name: " + bacViewName + " context: " + context + " for user: " +
					userId + ", customer: " + customerId,
					e);
		}
	}

	public boolean isPermissionGranted(BacViewModel bvm, TopazOperation permission, HttpSession session) throws ViewManagerException {
    	
    	SessionUserData userSettings = (SessionUserData)session.getAttribute("user_settings");    	    	
    	int customerId = userSettings.getActiveCustomerID();
    	int userId = userSettings.getUserID();
    	String bacViewId = bvm.getId();
    	String bacViewName = bvm.getName();
        String context = ((BacViewModelImpl)bvm).getContext();
        
		//get the permission control object. for more details check the authorization architecture
		TopazAuthorizationControl ctrl = null;

		if (log.isDebugEnabled()){
			log.debug("Check if user " + userId + " is allowed to " + 
				permission.getName() + " view " + bacViewId + " for customer " + customerId);
		}

		try{
			TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(userId, session);
			ctrl = TopazAuthorizationControl.getInstance(subject, session);

			//create a resource for a currently viewed bac view
			FullyQualifiedResourceId bacViewResource = createBacViewResource(customerId, bacViewId, context, bacViewName);

			//create a specific operation from a currently viewed bac view id and permission
			Operation[] operations = new Operation[] {permission.getOperation(bacViewResource)};

			//check whether the operation is allowed for a current resource
			boolean isAllowed = ctrl.isSubjectAllowed(bacViewResource, operations);

			if (log.isDebugEnabled()){
				if (isAllowed){
					log.debug("User " + userId + " has permission to " + 
						permission.getName() + " view " + bacViewId + " for customer " + customerId);
				}
				else{
					log.debug("User " + userId + " does not have permission to " + 
						permission.getName() + " view " + bacViewId + " for customer " + customerId);
				}
			}

			return isAllowed;

		}catch (Exception e) {
			throw new ViewManagerException("Failed to check if user " + userId +
					" is allowed to " + permission.getName() + " view " + bacViewId + " to customer " + customerId,
					e);
		}
	}

	/**
	 * This overload needs only the view id and context, not a view model.
	 */
	public boolean isPermissionGranted(String bacViewId, String context, TopazOperation permission, HttpSession session) throws ViewManagerException {
    	
    	SessionUserData userSettings = (SessionUserData)session.getAttribute("user_settings");    	    	
    	int customerId = userSettings.getActiveCustomerID();
    	int userId = userSettings.getUserID();
    	
		//get the permission control object. for more details check the authorization architecture
		TopazAuthorizationControl ctrl = null;

		if (log.isDebugEnabled()){
			log.debug("Check if user " + userId + " is allowed to " + 
				permission.getName() + " view " + bacViewId + " for customer " + customerId);
		}

		try{
			TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(userId, session);
			ctrl = TopazAuthorizationControl.getInstance(subject, session);

			//create a resource for a currently viewed bac view
    		//no need to pass a BAC VIEW NAME since we just want to create a ResourceId object
	    	//And we getting the ResourceId uniquely thanks to the ResourceId and context
			FullyQualifiedResourceId bacViewResource = createBacViewResource(customerId, bacViewId, context, "");

			//create a specific operation from a currently viewed bac view id and permission
			Operation[] operations = new Operation[] {permission.getOperation(bacViewResource)};

			//check whether the operation is allowed for a current resource
			boolean isAllowed = ctrl.isSubjectAllowed(bacViewResource, operations);

			if (log.isDebugEnabled()){
				if (isAllowed){
					log.debug("User " + userId + " has permission to " + 
						permission.getName() + " view " + bacViewId + " for customer " + customerId);
				}
				else{
					log.debug("User " + userId + " does not have permission to " + 
						permission.getName() + " view " + bacViewId + " for customer " + customerId);
				}
			}

			return isAllowed;

		}catch (Exception e) {
			throw new ViewManagerException("Failed to check if user " + userId +
					" is allowed to " + permission.getName() + " view " + bacViewId + " to customer " + customerId,
					e);
		}
	}

	/**
	 * Creates a bac view resource backed with a given context
	 * @param context [VM or SLM]
	 * @throws ViewManagerException if the context is unknown
	 */
	private FullyQualifiedResourceId createBacViewResource(int customerId, String bacViewId, String context, String bacViewName) throws ViewManagerException {
		
		FullyQualifiedResourceId result = null;
		
		// Both the bvm overloads and the id overload build the resource here, so a VM view and an
		// SLM view with the same id are separate resources. The bacViewName does not take part in
		// picking the type.
		if (context.equalsIgnoreCase(VM_CONTEXT)){
			// A new resource object is built on every call and nothing here caches it.
			result = new BacViewResource(Customer.getCustomer(customerId), new ResourceId(bacViewId, BacViewResource.getName()), bacViewName);
		}else if  (context.equalsIgnoreCase(SLM_CONTEXT)){
			result = new SlmBacViewResource(Customer.getCustomer(customerId), new ResourceId(bacViewId, SlmBacViewResource.getName()), bacViewName);
		}else{
			// A null context is not caught here, since equalsIgnoreCase on null throws
			// NullPointerException before this branch can run.
			throw new ViewManagerException("Got an unknown BAC view context: " + context +
						". BAC view id: " + bacViewId + ", name: " + bacViewName);
		}
		
		return result;
    }

	/**
	 * Checks whether the active user may add views of the given context for the active customer.
	 */
	public boolean isAddBacViewAllowed(String context, HttpSession session) throws ViewManagerException {
    	
    	SessionUserData userSettings = (SessionUserData)session.getAttribute("user_settings");    	    	
    	int customerId = userSettings.getActiveCustomerID();
    	int userId = userSettings.getUserID();
        
		//get the permission control object. for more details check the authorization architecture
		TopazAuthorizationControl ctrl = null;

		if (log.isDebugEnabled()){
			log.debug("Check if user " + userId + " is allowed to add views for customer " + 
					customerId + " in context " + context);
		}

		try{
			Customer customer = Customer.getCustomer(customerId);

			TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(userId, session);
			// Unlike the per-view checks, this getInstance call takes only the subject and not the
			// session.
			ctrl = TopazAuthorizationControl.getInstance(subject);

			//create a particular type of bac view supported by topaz for particular customer.
			//this is a key for access permissions
			FullyQualifiedResourceId customerViews = getBacViewType(context, customer);

			//create an operation requested for given resource of current user
			Operation[] operations = new Operation[] {getAddOperation(context)};

			//check if user is allowed to do this opearion
			boolean isAllowedToAddViews = ctrl.isSubjectAllowed(customerViews, operations);
			
			if (log.isDebugEnabled()){
				if (isAllowedToAddViews){
					log.debug("User " + userId + " has permissions to add views for customer " + customerId + " in context " + context);
				}
				else{
					log.debug("User " + userId + " does not have permissions to add views for customer " + customerId + " in context " + context);
				}
			}

			//return the answer
			return isAllowedToAddViews;

		}catch (Exception e) {
			throw new ViewManagerException("Failed to check if user " + userId +
					" is allowed to add views to customer " + customerId + " in context " + context,
					e);
		}
	}

	/**
	 * Checks whether the active user may change every view of the given context for the active
	 * customer.
	 */
	public boolean isEditAllBacViewsAllowed(String context, HttpSession session) throws ViewManagerException {
		
    	SessionUserData userSettings = (SessionUserData)session.getAttribute("user_settings");    	    	
    	int customerId = userSettings.getActiveCustomerID();
    	int userId = userSettings.getUserID();
    	
		//get the permission control object. for more details check the authorization architecture
		TopazAuthorizationControl ctrl = null;

		if (log.isDebugEnabled()){
			log.debug("Check if user " + userId + " is allowed to edit all views for customer " + customerId + " in context " + context);
		}

		try{
			Customer customer = Customer.getCustomer(customerId);

			TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(userId, session);
			ctrl = TopazAuthorizationControl.getInstance(subject);

			//create a particular type of bac view supported by topaz for particular customer.
			//this is a key for access permissions
			FullyQualifiedResourceId customerViews = getBacViewType(context, customer);

			//create an operation requested for given resource of current user
			Operation[] operations = new Operation[] {getEditOperation(context)};

			//check if user is allowed to do this opearion
			boolean isAllowedToEditViews = ctrl.isSubjectAllowed(customerViews, operations);
			
			if (log.isDebugEnabled()){
				if (isAllowedToEditViews){
					log.debug("User " + userId + " has permissions to edit all views for customer " + customerId + " in context " + context);
				}
				else{
					log.debug("User " + userId + " does not have permissions to edit all views for customer " + customerId + " in context " + context);
				}
			}

			//return the answer
			return isAllowedToEditViews;

		}catch (Exception e) {
			throw new ViewManagerException("Failed to check if user " + userId +
					" is allowed to edit all views to customer " + customerId + " in context " + context,
					e);
		}
	}
	
	/**
	 * According to a given context returns a resource ID represents the views under the selected context.
	 * @param context [VM or SLM]
	 * @param customer
	 * @return the resource ID of the customer's views in the given context
	 * @throws ViewManagerException if the context is unknown
	 */
	private FullyQualifiedResourceId getBacViewType(String context, Customer customer) throws ViewManagerException {
		
		FullyQualifiedResourceId result = null;
		
		if (context.equalsIgnoreCase(VM_CONTEXT)){
			result = BacViewResource.getBacViewType(customer);
		}else if  (context.equalsIgnoreCase(SLM_CONTEXT)){
			result = SlmBacViewResource.getSlmBacViewType(customer);
		}else{
			throw new ViewManagerException("Got an unknown BAC view context: " + context);
		}
		
		return result;
	}

	/**
	 * According to a given context returns the ADD operation for the views under the selected context.
	 * @param context [VM or SLM]
	 * @throws ViewManagerException if the context is unknown
	 */
	private Operation getAddOperation(String context) throws ViewManagerException {
		
		Operation result = null;
		
		if (context.equalsIgnoreCase(VM_CONTEXT)){
			result = BacViewResource.ADD;
		}else if  (context.equalsIgnoreCase(SLM_CONTEXT)){
			result = SlmBacViewResource.ADD;
		}else{
			throw new ViewManagerException("Got an unknown BAC view context: " + context);
		}
		
		return result;
	}

	/**
	 * According to a given context returns the EDIT operation for the views under the selected context.
	 * @param context [VM or SLM]
	 * @throws ViewManagerException if the context is unknown
	 */
	private Operation getEditOperation(String context) throws ViewManagerException {
		
		Operation result = null;
		
		if (context.equalsIgnoreCase(VM_CONTEXT)){
			result = BacViewResource.CHANGE;
		}else if  (context.equalsIgnoreCase(SLM_CONTEXT)){
			result = SlmBacViewResource.CHANGE;
		}else{
			throw new ViewManagerException("Got an unknown BAC view context: " + context);
		}
		
		return result;
	}
	
	public void registerBacView(BacViewModel bvm, HttpSession session) throws ViewManagerException {

		SessionUserData userSettings = (SessionUserData)session.getAttribute("user_settings");    	    	
    	int customerId = userSettings.getActiveCustomerID();
    	int userId = userSettings.getUserID();
    	
    	String bacViewId = bvm.getId();
    	String bacViewName = bvm.getName();
        String context = ((BacViewModelImpl)bvm).getContext();
        
		// The management object is resolved before logging, so an unknown context throws before
		// anything is logged.
		TopazAuthorizationManagement mngmnt = getMngmnt(context);
		
		if (log.isDebugEnabled()){
			log.debug("Register view id:" + bacViewId +
					" name: " + bacViewName + " context: " + context +
					" of customer " + customerId + " for user " + userId);
		}
		
		//create a resource for a currently viewed bac view
		FullyQualifiedResourceId bacViewReource = createBacViewResource(customerId, bacViewId, context, bacViewName);
		
		try{
			TopazSubject topazSubject = TopazAuthorizationManagement.createTopazSubject(userId, session);
			
			//set the owner of the resource to the given subject
			mngmnt.setOwner(topazSubject, bacViewReource);
			
		}catch (AuthorizationException e) {
			throw new ViewManagerException("Failed to register view id: " + bacViewId +
													" name: " + bacViewName + " context: " + context +
													" of customer " + customerId + " for user " + userId,
												e);
		}
	}

	public void unregisterBacView(BacViewModel bvm, HttpSession session) throws ViewManagerException {
		
        SessionUserData userSettings = (SessionUserData)session.getAttribute("user_settings");    	    	
    	int customerId = userSettings.getActiveCustomerID();
    	
    	String bacViewId = bvm.getId();
    	String bacViewName = bvm.getName();
        String context = ((BacViewModelImpl)bvm).getContext();
        
		// A new management object is created on every call, and the context picks which
		// authorization context backs it.
		TopazAuthorizationManagement mngmnt = getMngmnt(context);
		
		if (log.isDebugEnabled()){
			log.debug("Unregister view id:" + bacViewId +
					" name: " + bacViewName + " context: " + context +
					" of customer " + customerId);
		}
		
		//create a resource for a currently viewed bac view
		FullyQualifiedResourceId bacViewReource = createBacViewResource(customerId, bacViewId, context, bacViewName);
		
		try{
			// Only AuthorizationException is wrapped here, and any other exception passes up to
			// the caller unchanged.
			mngmnt.removeResourceInstance(bacViewReource);
			
		}catch (AuthorizationException e) {
			throw new ViewManagerException("Failed to unregister view id: " + bacViewId +
													" name: " + bacViewName + " context: " + context +
													" of customer " + customerId,
												e);
		}
	}
	
	/**
	 * Both views share the original view's context, so permissions are cloned only within one
	 * context family.
	 */
	public void clonePermissions(BacViewModel originalBacView, String newBacViewId, HttpSession session) throws ViewManagerException {
		
        SessionUserData userSettings = (SessionUserData)session.getAttribute("user_settings"); 
    	int customerId = userSettings.getActiveCustomerID();
    	String originalBacViewId = originalBacView.getId();
        String context = ((BacViewModelImpl)originalBacView).getContext();
        
		TopazAuthorizationManagement mngmnt = getMngmnt(context);		
		
		if (log.isDebugEnabled()){
			log.debug("Clone permissions original view id:" + originalBacViewId +
					" context: " + context + " new view ID: " + newBacViewId + 
					" of customer " + customerId);
		}
		
		//create a resource for a originally viewed bac view
		FullyQualifiedResourceId originalBacViewReource = createBacViewResource(customerId, originalBacViewId, context, "");
		
		//create a resource for a new viewed bac view, which was created as a copy
		FullyQualifiedResourceId newBacViewReource = createBacViewResource(customerId, newBacViewId, context, "");
		
		try{
			
			// The source resource comes first and the target second, and swapping them would copy
			// in the wrong direction.
			mngmnt.clonePermissions(originalBacViewReource, newBacViewReource);
			
		}catch (AuthorizationException e) {
			throw new ViewManagerException("Failed to clone view permissions from view id: " + originalBacViewId +
													" context: " + context + " to view id: " + newBacViewId +
													" of customer " + customerId,
												e);
		}
	}
	
	/**
	 * There are different contexts from which user can login to Topaz. 
	 * All functions in this class locating a user in different contexts,
	 * this method manages the differencess.
	 * @param context [VM or SLM]
	 * @throws ViewManagerException if the context is unknown
	 */
	private TopazAuthorizationManagement getMngmnt(String context) throws ViewManagerException {
		
		TopazAuthorizationManagement result = null;

		//There are different contexts from which the user can login to Topaz.
		if (context.equalsIgnoreCase(VM_CONTEXT)){
			//the BAC context uses a dummy authorization context
			result = new TopazAuthorizationManagement(new BACDummyAuthorizationContext());
		}else if  (context.equalsIgnoreCase(SLM_CONTEXT)){
			result = new TopazAuthorizationManagement(new SLMDummyAuthorizationContext());
		}else{
			throw new ViewManagerException("Got an unknown BAC view context: " + context);
		}
		
		return result;
	}

}
