package com.melsaro.topaz.security.authorization.api;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.api.AuthorizationControl;
import com.melsaro.security.authorization.api.InappropriateActionException;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.security.authorization.vo.SubjectWrapper;
import com.melsaro.topaz.security.authorization.engine.ejbs.EngineFactory;
import com.melsaro.topaz.security.authorization.engine.spi.ejbs.TopazController;
import com.melsaro.topaz.security.authorization.engine.support.AuthorizationItemNotExist;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.caching.CachingAttributes;
import com.melsaro.topaz.security.authorization.engine.support.enums.SubjectType;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.session.BasicUserData;

import java.io.Serializable;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Category;

/**
 * This class is the client facade for accessing topaz authorization engine<br>
 * It can be used to 
 * <ul>
 *      <li> get the controller bean
 *      <li> check for permissions based on {@link FullyQualifiedResourceId FullyQualifiedResourceId's}, {@link Operation Operations} 
 *      <li> get allowed operations, resource instances and subjects
 * </ul>
 */
public final class TopazAuthorizationControl implements HttpSessionBindingListener, AuthorizationControl, Serializable {
    static final long serialVersionUID = 3686509863487907978L;
    /**
     * When this class is put as an object into the session, use this prefix and
     * append the subjectid to that subject instance. The same key should be
     * used for each topazSubject.
     */
    public static final String CONTROLLER_SESSION_KEY = "TAS_CONTROLLER_SESSION_KEY_";
    private transient TopazController topazControllerBean;
    private boolean useCache = true;
    private transient boolean sessionBound = false;
    private int customerId;
    private static final transient Category category = Log4jCategoryFactory.getInstance(TopazAuthorizationControl.class);
    private final TopazSubject subject;
    public static CachingAttributes cacheAttributes = CachingAttributes.getInstance();

    /**
     * Reuses the cached bean while validate() succeeds; a RemoteException from validate() is
     * treated as a dead bean and a new one is created. If creation fails, the RemoteException
     * propagates to the caller.
     */
    private TopazController getEngineController() throws RemoteException{
        if (topazControllerBean != null) {
            try {
			topazControllerBean.validate();
			} catch (RemoteException e) {
				//validation failed = create a new bean
			    createEngineController();
		        }
        } else{
        	//controller is unset = create new
        	createEngineController();
        }
        return topazControllerBean;
    }
    
    /**
     * The field is cleared first so that if the lookup throws, the old bean that failed validation
     * is not handed out again on the next call.
     */
    private void createEngineController() throws RemoteException{
	    try {
	        topazControllerBean = null;
		topazControllerBean = EngineFactory.getTopazController(subject, customerId, useCache);
	    } catch (NamingException e1) {
		    throw new RemoteException("Failed to create EJB due to naming exception", e1);
		} catch (CreateException e1) {
			throw new RemoteException("Failed to create EJB due to create exception", e1);
		}
    }


    public void valueBound(HttpSessionBindingEvent httpSessionBindingEvent){
      //not interested in this
    }

    /**
     * Called by the servlet container when the attribute is removed or the session ends; force is
     * passed because session-bound instances use the cache and would otherwise be skipped by
     * remove().
     */
    public void valueUnbound(HttpSessionBindingEvent httpSessionBindingEvent){
    	//remove ejb , when we remove from session, so we will not have any leaks
    	category.debug("Calling remove() on this object since the attribute that holds this object on the session was unbound");
        remove(true);
    }

    /**
     * return a controller instance that does not use the cache and is not
     * tied to any session
     */
    public static synchronized TopazAuthorizationControl getInstance(TopazSubject subject) throws TopazEngineException {
        cacheAttributes.increaseCounterForGetInstanceWithoutCache();
        return new TopazAuthorizationControl(subject,-1,false);
    }
    
    /**
     * return a controller instance without putting anything in the session, and
     * this way the controller is not tied to any session and no problem to call
     * remove()
     */
    public static synchronized TopazAuthorizationControl getInstance(TopazSubject subject,boolean useCache)
            throws TopazEngineException {
    	TopazAuthorizationControl topazAuthorizationControl = new TopazAuthorizationControl(subject,-1,useCache);
    	return topazAuthorizationControl;
    }


	/**
     * return a controller instance and put it into the session under a key
     * built from the subject id. Next time it returns the same controller for
     * that subject. Without a session an uncached instance is returned.
     */
    public static synchronized TopazAuthorizationControl getInstance(TopazSubject subject, HttpSession session)
            throws TopazEngineException {
        // A null session falls back to an uncached instance that is not stored anywhere, so the
        // caller must call remove() on it.
        if (session == null) {
            return getInstance(subject);
        }
        
        // One controller per subject id per session, for example key TAS_CONTROLLER_SESSION_KEY_42
        // for subject id 42.
        String sessionKey = CONTROLLER_SESSION_KEY + subject.getTopazSubjectId();
        Object existingAttribute = session.getAttribute(sessionKey);
        // The cast assumes only this class is stored under this key prefix; anything else stored
        // there throws ClassCastException.
        if (existingAttribute != null){
			cacheAttributes.increaseCounterForTopazAuthorizationControlReuse();
            TopazAuthorizationControl existingControl = (TopazAuthorizationControl) existingAttribute;
            return existingControl;
        }
		
        cacheAttributes.increaseCounterForGetInstanceWithCache();
        
        BasicUserData userData = (BasicUserData) session.getAttribute("user_settings");
                
        // -1 is passed as the customer id whenever no user data is found on the session.
        int customerId = -1;
        if(userData != null){
            customerId = userData.getActiveCustomerID();
        }
        else if(category.isDebugEnabled()){
            category.debug("BasicUserData is not available on the HttpSession. Default TAS cache size is assumed.");
        }
        
        // Session instances always use the cache; their bean is released only through
        // valueUnbound.
        TopazAuthorizationControl control = new TopazAuthorizationControl(subject,customerId,true);
        control.sessionBound = true;
        session.setAttribute(sessionKey, control);
        return control;
    }
    
	/**
     * return a controller instance that does not use the cache
     */
    public static synchronized TopazAuthorizationControl getNoCacheInstance(TopazSubject subject)
            throws TopazEngineException {    
        return new TopazAuthorizationControl(subject,-1,false);
    }
    
    /**
     * The System Instance.<br>
     * All 0 id subject
     */
    public static TopazAuthorizationControl getSystemInstance() throws TopazEngineException {
        TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(0L,SubjectType.TAS_SYSTEM);
        return getInstance(subject);
    }

    /**
     * The bean is obtained eagerly so a failure is reported here as TopazEngineException rather
     * than on first use.
     */
    private TopazAuthorizationControl(TopazSubject subject,int customerId,boolean useCache)
            throws TopazEngineException{
        this.useCache = useCache;
        this.subject = subject;
        this.customerId = customerId;
        try {
            topazControllerBean = EngineFactory.getTopazController(subject,customerId,useCache);
        } catch (NamingException e1) {
            throw new TopazEngineException("Could not get a controller bean due to naming exception", e1);
        } catch (RemoteException e1) {
            throw new TopazEngineException("Could not get a controller bean due to remote exception", e1);
        } catch (CreateException e1) {
            throw new TopazEngineException("Could not get a controller bean due to create exception", e1);
        }
    }

    /**
     * Checks if the subject is allowed the given operations on the child resource of the given parent.
     *
     * @param fullyQualifiedResourceId   - the parent resource that needs to be access
     * @param resourceId                 - the resource id of the the child attempted to be accessed
     * @param operationsNames            -  the operations attempted to the given resources types as sub trees of the
     *                                   provided parent full name.
     * @return boolean
     * @throws UnknownResourceException       if the resource id is illegal (e.g. illegal domain in the path)
     * @throws InappropriateActionException   if the resource and operation mismatch (e.g. delete a view) <br>
     * @throws com.melsaro.topaz.security.authorization.engine.support.TopazEngineException
     */
    public synchronized boolean isSubjectAllowed(FullyQualifiedResourceId fullyQualifiedResourceId, ResourceId resourceId, Operation[] operationsNames) throws UnknownResourceException,
            InappropriateActionException, TopazEngineException {

        return isSubjectAllowed(new FullyQualifiedResourceId(fullyQualifiedResourceId, resourceId), operationsNames);
    }


    /**
     * Checks if the subject is allowed the given operations on the given resource.
     * A type or attribute id is checked on its parent path.
     *  
     * @param fullyQualifiedResourceId - the parent resource that needs to be access
     * @param operations - the operations attempted to the given resources types as sub trees of the provided parent full name. 
     * @return boolean  
     * @throws UnknownResourceException if the resource id is illegal (e.g. illegal domain in the path)
     * @throws InappropriateActionException if the resource and operation mismatch (e.g. delete a view) <br>
     * @throws com.melsaro.topaz.security.authorization.engine.support.TopazEngineException
     */
    public synchronized boolean isSubjectAllowed(
            FullyQualifiedResourceId fullyQualifiedResourceId, 
            Operation[] operations) 
                    throws UnknownResourceException, InappropriateActionException, TopazEngineException {

        // A type or attribute id is checked against its parent path, so the permission of the
        // parent decides.
        if(fullyQualifiedResourceId.isTypeOrAttribute()){
            fullyQualifiedResourceId = fullyQualifiedResourceId.getParentPath();
        }

        boolean allowed; 
        try {
		allowed = getEngineController().isSubjectAllowed(fullyQualifiedResourceId,operations);
		addCacheStatisticsForIsSubjectAllowed(fullyQualifiedResourceId);
		return allowed;
        } catch (Exception e1) {
            throw new TopazEngineException("Could not check permission due to create exception", e1);
        }
		
		
    }

    
   /**
    * Statistics only: counts the call by cache mode and resource type. The type compare ignores
    * case, and Profile and CMProfile share one counter.
    */
   private void addCacheStatisticsForIsSubjectAllowed(FullyQualifiedResourceId fullyQualifiedResourceId){
   	String resource = fullyQualifiedResourceId.getResourceId().getResourceType();
   	if(useCache){
		cacheAttributes.increaseCounterForIsSubjectAllowedWithCache();
		if((resource.equalsIgnoreCase("Profile"))||(resource.equalsIgnoreCase("CMProfile"))){
			cacheAttributes.increaseCounterForIsSubjectAllowedForProfile();
		}
		else if(resource.equalsIgnoreCase("SiteScope")){
			cacheAttributes.increaseCounterForIsSubjectAllowedForSiteScope();
		}
		else if(resource.equalsIgnoreCase("View")){
			cacheAttributes.increaseCounterForIsSubjectAllowedForBACView();
		}
		else if(resource.equalsIgnoreCase("Sla")){
			cacheAttributes.increaseCounterForIsSubjectAllowedForSLA();
		}
		else if(resource.equalsIgnoreCase("Customer")){
			cacheAttributes.increasecounterForIsSubjectAllowedForCustomer();
		}
		else if(resource.equalsIgnoreCase("Enterprise")){
			cacheAttributes.increasecounterForIsSubjectAllowedForEnterprise();
		}
		else{
			cacheAttributes.increaseCounterForIsSubjectAllowedForOtherResources();
		}	
	}
   	else{
   		cacheAttributes.increaseCounterForIsSubjectAllowedWithoutCache();
		if((resource.equalsIgnoreCase("Profile"))||(resource.equalsIgnoreCase("CMProfile"))){
			cacheAttributes.increasecounterForIsSubjectAllowedWithoutCacheForProfile();
		}
		else if(resource.equalsIgnoreCase("SiteScope")){
			cacheAttributes.increasecounterForIsSubjectAllowedWithoutCacheForSiteScope();
		}
		else if(resource.equalsIgnoreCase("View")){
			cacheAttributes.increasecounterForIsSubjectAllowedWithoutCacheForBACView();
		}
		else if(resource.equalsIgnoreCase("Sla")){
			cacheAttributes.increasecounterForIsSubjectAllowedWithoutCacheForSLA();
		}
		else if(resource.equalsIgnoreCase("Customer")){
			cacheAttributes.increasecounterForIsSubjectAllowedWithoutCacheForCustomer();
		}
		else if(resource.equalsIgnoreCase("Enterprise")){
			cacheAttributes.increasecounterForIsSubjectAllowedWithoutCacheForEnterprise();
		}
		else{
			cacheAttributes.increasecounterForIsSubjectAllowedWithoutCacheForOtherResources();
		}
	} 	
   }
   
    
    /**
     * Returns the All operations of the given resource path.
     * @param fullyQualifiedResourceId - the parent resource that needs to be access
     * @throws UnknownResourceException if the resource id is illegal (e.g. illegal domain in the path)
     */
    public synchronized Operation[] getAllOperations(FullyQualifiedResourceId fullyQualifiedResourceId) throws UnknownResourceException{
	try {
	    return getEngineController().getAllOperations(fullyQualifiedResourceId);
	} catch (RemoteException e) {
	    category.error("Could not get all operations due to remote exception", e);
	    // A remote failure is logged and null is returned instead of throwing, so callers must
	    // check for null.
	    return null;
	}
    }
    
    /**
     * Returns the allowed operations of the given action path.
     *     
     * @param fullyQualifiedResourceId - the parent resource that needs to be access
     * @throws UnknownResourceException if the resource id is illegal (e.g. illegal domain in the path)
     */
    public synchronized Operation[] getAllowedOperations(FullyQualifiedResourceId fullyQualifiedResourceId) throws UnknownResourceException{
	try {
	    return getEngineController().getAllowedOperations(fullyQualifiedResourceId);
	} catch (RemoteException e) {
	    category.error("Could not check permission due to remote exception", e);
	    return null;
	}
    }

    
    public synchronized Operation[] getAllowedSpecificOperations(FullyQualifiedResourceId fullyQualifiedResourceId) throws UnknownResourceException{
        
        // Same parent substitution as in isSubjectAllowed, and the result is then limited to
        // operations of the parent's resource type.
        if(fullyQualifiedResourceId.isTypeOrAttribute()){
            fullyQualifiedResourceId = fullyQualifiedResourceId.getParentPath();
        }
        try {
            //get all allowed operations
            Operation[] opers = getEngineController().getAllowedOperations(fullyQualifiedResourceId);
            //filter the operations by the only resource of the action
            return Operation.filterByResource(opers, fullyQualifiedResourceId.getResourceId().getResourceType());
        } catch (RemoteException e) {
            category.error("Could not check permission due to remote exception", e);
            return null;
        }
    }

    
    /**
     * Returns the allowed operations of the child resource of the provided parent resource id.
     * @param fullyQualifiedResourceId - the parent resource path
     * @param resourceId - the id of the child resource
     * @return Operation[] of the allowed operations.
     * @throws UnknownResourceException if the resource id is illegal (e.g. illegal domain in the path)
     */
    public synchronized Operation[] getAllowedOperations(FullyQualifiedResourceId fullyQualifiedResourceId, ResourceId resourceId) throws UnknownResourceException{
        return getAllowedOperations(new FullyQualifiedResourceId(fullyQualifiedResourceId, resourceId));
    }

    
    
    /**
     * Returns the allowed instances ({@link FullyQualifiedResourceId}) based on the <code>operation</code> and its 
     * resourceTypeKey based on the provided <code>fullyQualifiedResourceId</code>.
     * @param  operation - an  operation 
     * @param  fullyQualifiedResourceId - the parent resource path the searching should start from.
     * @return FullyQualifiedResourceId[] of instances allowed based on the given parameters.
     * @throws UnknownResourceException if the parent is not found in the tree.
     */
    public synchronized FullyQualifiedResourceId[] getAllowedResourceInstancesForParent(Operation operation,FullyQualifiedResourceId fullyQualifiedResourceId) throws AuthorizationException {
	try {
		String resource = operation.getResourceTypeKey();
		// This check and the Customer check below are independent ifs, so Enterprise or Customer
		// also falls through into the Other counter of the chain below; Customer is counted twice
		// in getAllowedResourceInstances.
		if(resource.equalsIgnoreCase("Enterprise")){
        		cacheAttributes.increaseCounterForGetAllowedResourceInstancesForParentForEnterprise();
		}
		if(resource.equalsIgnoreCase("Customer")){
        		cacheAttributes.increaseCounterForGetAllowedResourceInstancesForParentForCustomer();
		}
		if((resource.equalsIgnoreCase("Profile"))||(resource.equalsIgnoreCase("CMProfile"))){
			cacheAttributes.increaseCounterForGetAllowedResourceInstancesForParentForProfile();
		}
		else if(resource.equalsIgnoreCase("SiteScope")){
			cacheAttributes.increaseCounterForGetAllowedResourceInstancesForParentForSiteScope();
		}
		else if(resource.equalsIgnoreCase("View")){
			cacheAttributes.increaseCounterForGetAllowedResourceInstancesForParentForBACView();
		}
		else if(resource.equalsIgnoreCase("Sla")){
			cacheAttributes.increaseCounterForGetAllowedResourceInstancesForParentForSLA();
		}
		else{
			cacheAttributes.increaseCounterForGetAllowedResourceInstancesForParentForOtherResources();
		}		
	    return getEngineController().getAllowedResourceInstancesForParent(operation, fullyQualifiedResourceId);
	} catch (RemoteException e) {
	    throw new TopazEngineException("Could not get allowed resource instance due to remote exception", e);
	}
    }
    
    /**
     * Returns the allowed instances ({@link FullyQualifiedResourceId}) based on the <code>operation</code> and its 
     * resourceTypeKey.
     * @param  operation - an  operation 
     * @return FullyQualifiedResourceId[] of instances allowed based on the given parameters.
     * @throws UnknownResourceException if the parent is not found in the tree.
     */
    public synchronized FullyQualifiedResourceId[] getAllowedResourceInstances(Operation operation) throws AuthorizationException {
	try {
		String resource = operation.getResourceTypeKey();
		if(resource.equalsIgnoreCase("Enterprise")){
        		cacheAttributes.increaseCounterForGetAllowedResourceInstancesForEnterprise();
		}
		if(resource.equalsIgnoreCase("Customer")){
        		cacheAttributes.increaseCounterForGetAllowedResourceInstancesForCustomer();
		}     
		if((resource.equalsIgnoreCase("Profile"))||(resource.equalsIgnoreCase("CMProfile"))){
			cacheAttributes.increaseCounterForGetAllowedResourceInstancesForProfile();
		}
		else if(resource.equalsIgnoreCase("SiteScope")){
			cacheAttributes.increaseCounterForGetAllowedResourceInstancesForSiteScope();
		}
		else if(resource.equalsIgnoreCase("View")){
			cacheAttributes.increaseCounterForGetAllowedResourceInstancesForBACView();
		}
		else if(resource.equalsIgnoreCase("Sla")){
			cacheAttributes.increaseCounterForGetAllowedResourceInstancesForSLA();
		}
		else if(resource.equalsIgnoreCase("Customer")){
			cacheAttributes.increaseCounterForGetAllowedResourceInstancesForCustomer();
		}
		else{
			cacheAttributes.increaseCounterForGetAllowedResourceInstancesForOtherResources();
		}
	    return getEngineController().getAllowedResourceInstances(operation);
	} catch (RemoteException e) {
	    throw new TopazEngineException("Could not get allowed resource instance due to remote exception", e);
	}
    }

    /**
     * Returns the subjects allowed to execute operation on found computed object(s)<br>
     * @param operation - the operation needs to be executed.<br>  
     * @param fullyQualifiedResourceId targeted resource
     * @return SubjectWrapper[] array of allowed subjects.  
     * @throws UnknownResourceException if the resource id is illegal (e.g. illegal domain in the path)
     */
    public synchronized SubjectWrapper[] getAllowedSubjects(Operation operation, FullyQualifiedResourceId fullyQualifiedResourceId) throws AuthorizationException{
	try {
	    return getEngineController().getAllowedSubjects(operation, fullyQualifiedResourceId);
	} catch (RemoteException e) {
	    throw new TopazEngineException("Could not get allowed subjects due to remote exception", e);
	}
    }
     
	
    public boolean isSubjectDemoUser() throws TopazEngineException {
		return false;
	}
	
    public synchronized boolean isSubjectInRole(Role role, FullyQualifiedResourceId fullyQualifiedResourceId) throws RemoteException, TopazEngineException{
		// A null role is answered false without asking the engine.
		if(null == role)
			return false;
			
        try {
            return getEngineController().isSubjectInRole(role, fullyQualifiedResourceId);
        } catch (RemoteException e) {
            throw new TopazEngineException("Could not get subject in role due to remote exception", e);
		} catch (AuthorizationItemNotExist authorizationItemNotExist) {
            throw new TopazEngineException("Could not get subject in role.", authorizationItemNotExist);
        }
    }
		
    /**
     * should be called to remove the ejb from the container if the controller
     * is not used anymore.
     */
    public void remove(){
        remove(false);
    }
    
    /**
     * Without force, session-bound or already-removed controllers are left alone. With force,
     * topazControllerBean may be null; the resulting NullPointerException is caught by the generic
     * handler below.
     */
    private synchronized void remove(boolean force) {
	
		//only if not bound to a session remove the bean  
		//will be removed on session.valueUnbound()
	    if(!force && (topazControllerBean == null || sessionBound)){
	        return;
	    }
		
        try {
        	 // The field is set to null on success and on every failure, so finalize() does not
        	 // complain about a bean that could not be removed.
        	 topazControllerBean.remove();
        	 //flag as removed
        	 topazControllerBean = null;
        } catch (NoSuchObjectException  e) {
            category.debug("Failed to remove EngineController. "
                    + "EJB container probably removed the bean already and not the client tries to.", e);
        	 topazControllerBean = null;
        }catch (Exception e) {
            category.debug("Failed to remove EngineController.", e);
        	 topazControllerBean = null;
        }
    }
    
    /**
     * Throws when the bean was never removed, which marks a holder that did not call remove().
     */
    protected void finalize() throws Throwable {
    	if(topazControllerBean != null){
    		Throwable e = new Throwable("Controller holder did not remove the EJB!!! View the stack trace bellow to understand which application did not call remove().");
    		throw e;
    	}
    }

    /**
     * Utility method to check a resource and all its parents are viewable.
     *
     * @param  fid - The fully qualified id to verify visibility.
     * @return boolean - true if the VIEW operation is allowed on the resource and its whole parent chain.
     * @throws RemoteException - if the connection to topaz ejb was lost
     * @throws com.melsaro.topaz.security.authorization.engine.support.TopazEngineException any type error was seen.
     */
    public synchronized boolean isSubjectAllowedToView(FullyQualifiedResourceId fid)throws TopazEngineException,
    InappropriateActionException, UnknownResourceException, RemoteException {
        // Walks from the resource up to the root, stopping at the first level where VIEW is
        // refused; the root itself is checked last.
        FullyQualifiedResourceId id = fid;
        while(!id.isRoot()){
            // Calls the engine directly, so unlike isSubjectAllowed there is no parent
            // substitution, no statistics and no wrapping of exceptions.
            if(!getEngineController().isSubjectAllowed(id, TopazOperation.VIEW.getOperation(id).getAsArray())){
                return false;
            }
            id = id.getParentPath();
        }

        return getEngineController().isSubjectAllowed(id, TopazOperation.VIEW.getOperation(id).getAsArray());
    }
    
    /**
     * Drop the cache of the engine controller
     */
    public synchronized void dropCache() throws RemoteException {
	getEngineController().dropCache();
    }
}
