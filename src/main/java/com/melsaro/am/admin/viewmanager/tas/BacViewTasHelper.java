/*
 * Feeds a customer's views into an authorization resource tree as leaf nodes. isLeaf fetches all
 * views for the configured context and customer from the View Manager, sorts them by name and
 * caches them in bacViews; getCount and getBacViewInstance then read that cache, so isLeaf must
 * run first for the same customer. Each returned node is parented to the customer resource and
 * typed with resourceName.
 */
package com.melsaro.am.admin.viewmanager.tas;

import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewmanager.VMUtils;
import com.melsaro.am.admin.viewmanager.ViewManagerAPI;
import com.melsaro.am.admin.viewmanager.ViewManagerApiFactory;
import com.melsaro.am.admin.viewmanager.ViewManagerLocalApiDelegate;
import com.melsaro.am.admin.viewmanager.ViewManagerRemoteApiDelegate;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

import java.util.Arrays;
import java.util.Comparator;

public class BacViewTasHelper {
	
	/**
	 * Only isLeaf assigns this; it keeps its previous contents if fetching the views fails.
	 */
	private BacViewModel[] bacViews;
	private Log log = LogFactory.getEasyLog(BacViewTasHelper.class);
	
	private String context;
	private String resourceName;
	
	public BacViewTasHelper(String context){
		this.context = context;
		this.resourceName = BacViewResource.getName();
	}
	
	public BacViewTasHelper(String context, String resourceName){
		this.context = context;
		this.resourceName = resourceName;
	}
	
	/**
	 * Loads and caches the customer's views, sorted by name.
	 * @param customerIdString the customer id as a String
	 */
	public boolean isLeaf(String customerIdString) {
		// Parsed outside the try, so a non-numeric id throws NumberFormatException to the caller
		// instead of being logged.
		int customerId = Integer.parseInt(customerIdString);
        ViewManagerAPI vmApi = null;
        boolean result = true;
        
        try {
        	vmApi = ViewManagerApiFactory.createViewManagerAPI();
        	String strIsRemote = VMUtils.getProperty("viewmanager.ejb",null);
        	// Boolean.valueOf yields false for null or any value other than "true" (ignoring
        	// case), which selects the local delegate below.
        	boolean isRemote = (Boolean.valueOf(strIsRemote)).booleanValue();
            if(isRemote){
            	bacViews = ((ViewManagerRemoteApiDelegate) vmApi).getAllViews(context, customerId);
            }
            else{
            	bacViews = ((ViewManagerLocalApiDelegate) vmApi).getAllViews(context, customerId);
            }
        	
            // An empty list makes the customer node a leaf; an exception before this line also
            // leaves result at its initial true, so a failed load reads as having no views.
            result = bacViews.length == 0;	
            if(!result) {
            	Arrays.sort(bacViews, new BacViewsComperator());
            }
            
        } catch (Exception e) {
            log.error("Could not get views from the View Manager", e);
        }
        finally {
        	if (vmApi != null) {
                try {
                    vmApi.removeApi();
                } catch (ViewManagerException e) {
                    log.error("Could not remove the View Manager API", e);
                }
            }
        }
        return result;	
	}
	
	/**
	 * @param customerIdString the customer id as a String
	 */
	public int getCount(String customerIdString) {
		int result = 0;
		  // The argument is ignored; the count is the length of the array cached by the last
		  // isLeaf call.
		  result = bacViews.length;
		return result;
	}

	/**
	 * Get resource of BacView type (leaf)
	 * @param index position in the views sorted by name
	 * @return the resource of the view at the given index
	 */
	
	public UIFullyQualifiedResourceId getBacViewInstance(int index, String customerIdString) { 
  	  int customerId = Integer.parseInt(customerIdString);
  	  UIFullyQualifiedResourceId resource = null;
	  
	  // uses the views cached by isLeaf instead of querying each time
		      BacViewModel bvm = bacViews[index];
			  String presentationString = bvm.getName();
			  FullyQualifiedResourceId parentPath = Customer.getCustomer(customerId);
			  // Uses the view's id as the resource id and resourceName as its type, e.g. "VIEW"
			  // when built with the one-argument constructor.
			  ResourceId resourceId = new ResourceId(bvm.getId(), resourceName);
			  resource = new TasResourceItem(parentPath,resourceId,presentationString);
	  return resource; 
    }
	
	class BacViewsComperator implements Comparator {
		public int compare (Object o1,
				Object o2)
		{
			BacViewModel bvm1 = (BacViewModel)o1;
			BacViewModel bvm2 = (BacViewModel)o2;
			// Plain String.compareTo, so ordering is case-sensitive by character code: "Zeta"
			// sorts before "alpha".
			return bvm1.getName().compareTo(bvm2.getName());
		}
		
	}

}
