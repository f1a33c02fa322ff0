/*
 * Abstract base for the security resource assistants: concrete subclasses implement
 * getResourceInstancesForSpecifiedParent to list the child resource items under a parent resource.
 * The static convertListToArray helper lets subclasses that build results in a raw List hand them
 * back as an array.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.Iterator;
import java.util.List;

public abstract class PlatformConfigurationAssistant
{

	public abstract UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId) throws UnknownResourceException;
	    
	    
	/**
	 * Copies the list into a new array in iteration order, so a list of three items gives an array
	 * of length three. A null or empty list gives a zero-length array. Every element must be a
	 * TasResourceItem, or the cast throws ClassCastException.
	 */
	public static TasResourceItem[] convertListToArray(List resList){
    	
    	if(null == resList || resList.size() == 0){
    		return new TasResourceItem[0];
    	}
    	
    	TasResourceItem res[] = new TasResourceItem[resList.size()];
    	
    	Iterator listItr = resList.iterator();
    	int i = 0;
    	while(listItr.hasNext()){
    		
    		res[i] = (TasResourceItem)listItr.next();
    		i++;
    	}
    	
    	return res;    	
    }
	
}
