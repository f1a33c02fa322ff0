/*
 * Describes the "VIEW" authorization resource type: the operations checked against it,
 * constructors that forward to TasResourceItem, and static helpers that build the type node and
 * test membership. The type node's display name is either a fixed English label or, when a locale
 * is given, a lookup in the BacTasResources bundle.
 */
package com.melsaro.am.admin.viewmanager.tas;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

import java.util.Locale;
import java.util.ResourceBundle;

public class BacViewResource extends TasResourceItem {
	
	private static Log log = LogFactory.getEasyLog(BacViewResource.class);
	
	public static final String ITU_TAS_RESOURCE_FILE_NAME = "BacTasResources";
	/**
	 * Serves as both the resource type name and the owner of the operations below, and is the
	 * value isBacView matches against, so changing it changes which resources count as views.
	 */
	private static final String NAME = "VIEW";
	
	public static final Operation VIEW			= TopazOperation.VIEW.getOperation(NAME);
	public static final Operation CHANGE		= TopazOperation.CHANGE.getOperation(NAME);
	public static final Operation REMOVE		= TopazOperation.REMOVE.getOperation(NAME);
	public static final Operation ADD			= TopazOperation.ADD.getOperation(NAME);
	public static final Operation FULL_CONTROL	= TopazOperation.FULL_CONTROL.getOperation(NAME);
	
	public BacViewResource(FullyQualifiedResourceId parentPath,
							ResourceId resourceId,
							String presentationString){
		super(parentPath, resourceId, presentationString);
	}
									
	public BacViewResource(ResourceId resourceId,
							String presentationString){
		super(resourceId, presentationString);
	}
	
	public BacViewResource(ResourceId parentId,
							ResourceId resourceId, 
							String presentationString){
		super(parentId, resourceId, presentationString);
	}
	
	public BacViewResource(FullyQualifiedResourceId parent, String resourceType, String presentationString, ResourceType type){
		super(parent, resourceType, presentationString, type);
	}
	
	/**
	 * Uses a fixed English display name whatever the user's locale; the overload below reads the
	 * label from the resource bundle instead.
	 */
	public static TasResourceItem getBacViewType(UIFullyQualifiedResourceId parent){
		String bacViewTypeDisplayName = "Service Views";
		return resourceType(parent, BacViewResource.getName(), bacViewTypeDisplayName);
	}
	
    /**
     * Returns the view resource type with its display name localized for the given locale.
     */
    public static TasResourceItem getBacViewType(UIFullyQualifiedResourceId parent, Locale locale){
    	String bacViewTypeDisplayName = getMessage("tas.views", locale);
    	return resourceType(parent, BacViewResource.getName(), bacViewTypeDisplayName);
	}
    
    private static String getMessage(String resourceId, Locale locale)
    {
        // The bundle is looked up through the system class loader, so the properties file must be
        // visible on the system classpath rather than only to this class's own loader.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(ITU_TAS_RESOURCE_FILE_NAME, locale, ClassLoader.getSystemClassLoader());
        
        if (resourceBundle != null)
        {
        	try
            {
                // A missing key makes getString throw, which is caught below so the caller
                // receives a null display name instead of an exception.
                return resourceBundle.getString(resourceId);
            }
	    	catch(Throwable t)
	    	{
	    		return null;
	    	}
        }

        return null;
    }
	
	/**
	 * True only when the item's resource type equals "VIEW" exactly; for example, a resource typed
	 * "SLA" returns false.
	 */
	public static boolean isBacView(FullyQualifiedResourceId item){
		return item.getResourceId().getResourceType().equals(BacViewResource.getName());
	}
	
	public static String getName(){
		return NAME;
	}
}
