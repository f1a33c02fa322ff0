/*
 * Lists user accounts as child resources of an enterprise or a customer parent. For an enterprise
 * parent it fetches all customer ids through a CustomersTBP, gathers each customer's users with
 * getUIFullyQualifiedResourceIdsForTopazUsers, and flattens them through convertListToArray. For a
 * customer parent it reads the customer id from the parent and fetches only that customer's users.
 * Each fetch creates its own CustomersTBP and removes it in a finally block. Lookup failures are
 * logged and give an empty result rather than an exception.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.user.UserTBO;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class UserReferenceAssistant extends PlatformConfigurationAssistant
{
	private static Log _logger = LogFactory.getEasyLog(UserReferenceAssistant.class);
	
    /**
     * Static and shared by all instances; each constructor call resets it to USER_REFERENCE, and
     * it becomes the type of every user ResourceId built here.
     */
    private static String resourceType;

    public String getResourceType()
    {
        return resourceType;
    }


    public void setResourceType(String newType)
    {
        resourceType = newType;
    }


    public UserReferenceAssistant()
    {
        setResourceType("USER_REFERENCE");
    }



    /**
     * Returns a non-null array in every path. A parent that is neither an enterprise nor a
     * customer, a failed lookup, and customers with no users all give an empty array.
     */
    public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId) throws UnknownResourceException
    {
    	ArrayList listOfUIFullyQualifiedResourceId = new ArrayList();
    	UIFullyQualifiedResourceId[] usersUIFullyQualifiedResourceIds = null ;
    	Set ids = null;
    	CustomersTBP oCusts = null;
    	// The enterprise check comes first, so a parent matching both checks is treated as an
    	// enterprise.
    	if(Enterprise.isEnterprise(parentFullyQualifiedResourceId))
    	{
	        try {	        	
	        	oCusts = CustomersFactory.create();
				// Only the key set of the customer map is used; its keys are expected to be
				// Integer customer ids.
				TMCMapResponse res = oCusts.getCustomers();
				if(res.isFailure()){
					_logger.error("UserReferenceAssistant:Error occurred while retrieving all customers");
					// Thrown only to leave the try block; the catch below logs it, so ids stays
					// null and the method falls through to an empty result.
					throw new TMCException();
				}
				ids = res.getMap().keySet();								
			} catch (Exception e) 			
			{ 
				_logger.error("UserReferenceAssistant: Failed to retrieve all customers ids.", e );
			} 
			finally
			{
				// Releases the CustomersTBP whether or not the fetch succeeded; a RemoteException
				// from removal is only logged.
				try {
					if(null != oCusts)oCusts.remove();
				} catch (RemoteException e) {					
					_logger.error("UserReferenceAssistant: Failed to Remove CustomersTBP.",e );		
				}
			}
		
			if(null != ids && ids.size() != 0){
		        Iterator iterator = ids.iterator();
		        while(iterator.hasNext()){
		        	UIFullyQualifiedResourceId[] userRefsUIFullyQualifiedResourceIds = new UIFullyQualifiedResourceId[0];	    			        										        	
		        	// For example, with customers {3, 7}, where customer 3 has two users and
		        	// customer 7 has none, the list ends up with the two items of customer 3.
		        	// Their parent is customer 3, not the enterprise.
		        	int cusId = ((Integer)iterator.next()).intValue();
		        	userRefsUIFullyQualifiedResourceIds = getUIFullyQualifiedResourceIdsForTopazUsers(cusId);
		        	if(null != userRefsUIFullyQualifiedResourceIds && userRefsUIFullyQualifiedResourceIds.length != 0){
		        		for(int i = 0; i < userRefsUIFullyQualifiedResourceIds.length; i++){
		        			listOfUIFullyQualifiedResourceId.add(userRefsUIFullyQualifiedResourceIds[i]);
		        		}
		        	}      	
		        }		     	
		        // Every element comes from the helper, which builds TasResourceItem objects, so
		        // the casts in convertListToArray succeed.
		        usersUIFullyQualifiedResourceIds = PlatformConfigurationAssistant.convertListToArray(listOfUIFullyQualifiedResourceId);					
			}			
    	}else if(Customer.isCustomer(parentFullyQualifiedResourceId)){
        	// The customer id must be a String holding a decimal integer. Anything else throws a
        	// ClassCastException or NumberFormatException, which is not caught here.
        	int cusId = Integer.parseInt((String)parentFullyQualifiedResourceId.getResourceId().getId());
    		usersUIFullyQualifiedResourceIds = getUIFullyQualifiedResourceIdsForTopazUsers(cusId);
    	}
        
    	
    	if(null != usersUIFullyQualifiedResourceIds && usersUIFullyQualifiedResourceIds.length != 0){
    		return usersUIFullyQualifiedResourceIds;
    	}
    	
        return new UIFullyQualifiedResourceId[0];            
        
    }
    
    /**
     * Fetches one customer's users and wraps each as a TasResourceItem under that customer. Every
     * failure path logs and returns an empty array, and the finally block removes the CustomersTBP
     * in every case.
     */
    private UIFullyQualifiedResourceId[] getUIFullyQualifiedResourceIdsForTopazUsers(int iCusID){
    	UserTBO[] usersTbos;
    	CustomersTBP oCusts = null;
    	UIFullyQualifiedResourceId[]  usersUIFullyQualifiedResourceId;
    	try {
    		oCusts = CustomersFactory.create();
			TMCListResponse res = oCusts.getUsers(iCusID);			
			if(res.isFailure()){
				_logger.error("UserReferenceAssistant: Error occurred while retrieving customer users for customer Id=" + iCusID);
				// Thrown so the TMCException handler below logs it and returns an empty array.
				throw new TMCException();
			}
			List lsUsers = res.getList();
			// Every list element must be a UserTBO, or toArray throws ArrayStoreException, which
			// none of these catch blocks handles.
			usersTbos = (UserTBO[]) lsUsers.toArray(new UserTBO[0]);
			if(null == usersTbos || usersTbos.length == 0){
				return new UIFullyQualifiedResourceId[0];
			}
			usersUIFullyQualifiedResourceId = new UIFullyQualifiedResourceId[usersTbos.length];
			for (int i = 0; i < usersUIFullyQualifiedResourceId.length; i++) {
				// The parent is built from the customer id, not taken from the caller's parent;
				// the ResourceId pairs the user id with resourceType, and the login is the third
				// argument.
				usersUIFullyQualifiedResourceId[i] = new TasResourceItem(Customer.getCustomer(iCusID),
						new ResourceId(new Integer(usersTbos[i].getID()),resourceType), usersTbos[i].getLogin());
			}
			return usersUIFullyQualifiedResourceId;
		}catch (TMCException e) {
			_logger.error("UserReferenceAssistant: Failed to retrieve Topaz Users due to a thrown TMCException ", e );
			return new UIFullyQualifiedResourceId[0];
		}catch (NamingException e) {
			_logger.error("UserReferenceAssistant: Failed to retrieve Topaz Users due to a thrown NamingException ", e );
			return new UIFullyQualifiedResourceId[0];
		}catch (RemoteException e) {
			_logger.error("UserReferenceAssistant: Failed to retrieve Topaz Users due to a thrown RemoteException ", e );
			return new UIFullyQualifiedResourceId[0];
		}catch (CreateException e) {
			_logger.error("UserReferenceAssistant: Failed to retrieve Topaz Users due to a thrown CreateException ", e );
			return new UIFullyQualifiedResourceId[0];
		}catch (ClassNotFoundException e) {
			_logger.error("UserReferenceAssistant: Failed to retrieve Topaz Users due to a thrown ClassNotFoundException ", e );
			return new UIFullyQualifiedResourceId[0];
		}catch (IllegalAccessException e) {
			_logger.error("UserReferenceAssistant: Failed to retrieve Topaz Users due to a thrown IllegalAccessException ", e );
			return new UIFullyQualifiedResourceId[0];
		}catch (InstantiationException e) {
			_logger.error("UserReferenceAssistant: Failed to retrieve Topaz Users due to a thrown InstantiationException ", e );
			return new UIFullyQualifiedResourceId[0];
		}
		finally
		{
			// Runs after both the returns and the handlers, so the CustomersTBP is removed whether
			// the lookup succeeded or failed.
			try {
				if(null != oCusts)oCusts.remove();
			} catch (RemoteException e) {					
				_logger.error("UserReferenceAssistant: Failed to Remove CustomersTBP.",e );		
			}
		}
    }
	
}
