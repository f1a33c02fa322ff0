/*
 * Authorization resource item for the CRS_MANAGEMENT type. It defines a single FULLCONTROL
 * operation resolved once at class initialization, and its four constructors forward their
 * arguments unchanged to TasResourceItem.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.vo;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class CRSManagementResourceItem extends TasResourceItem 
{
    /**
     * Type key used both to resolve FULLCONTROL and as the value returned by getResourceName.
     */
    private static final String CENTRAL_SCRIPTS_REPOSITORY_TYPE = "CRS_MANAGEMENT";
    public static final Operation FULLCONTROL;
    
    static
    {
        // No VIEW, CHANGE, ADD or REMOVE constants exist for this type, so callers can only check
        // full control through this class.
        FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(CENTRAL_SCRIPTS_REPOSITORY_TYPE);
    }
    
	public CRSManagementResourceItem(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) 
    {
        super(parentPath, resourceId, presentationString);
	}

	public CRSManagementResourceItem(ResourceId resourceId, String presentationString) 
    {
		super(resourceId, presentationString);
	}

	public CRSManagementResourceItem(ResourceId parentId, ResourceId resourceId, String presentationString) 
    {
		super(parentId, resourceId, presentationString);
	}

	public CRSManagementResourceItem(FullyQualifiedResourceId parent, String resourceType, String presentationString,
			ResourceType symbol) 
    {
		super(parent, resourceType, presentationString, symbol);
	}
	
	/**
	 * Static accessor for the type key, usable without an instance.
	 */
	public static String getResourceName() 
    {
		return CENTRAL_SCRIPTS_REPOSITORY_TYPE;
	}
}
