/*
 * Describes the "SLA" authorization resource type in the same shape as BacViewResource: the
 * operations checked against it, forwarding constructors, and static helpers that build the type
 * node and test membership. The type node is built through BacViewResource.resourceType, with its
 * display name read from the SLMTas bundle when a locale is given.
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

public class SlmBacViewResource extends TasResourceItem 
{
	private static Log log = LogFactory.getEasyLog(SlmBacViewResource.class);
	
	public static final String SLM_TAS_RESOURCE_FILE_NAME = "SLMTas";
	/**
	 * Serves as both the resource type name and the owner of the operations below, and is the
	 * value isSlmBacView matches against.
	 */
	private static final String NAME = "SLA";
	
	public static final Operation VIEW			= TopazOperation.VIEW.getOperation(NAME);
	public static final Operation CHANGE		= TopazOperation.CHANGE.getOperation(NAME);
	public static final Operation REMOVE		= TopazOperation.REMOVE.getOperation(NAME);
	public static final Operation ADD			= TopazOperation.ADD.getOperation(NAME);
	public static final Operation FULL_CONTROL	= TopazOperation.FULL_CONTROL.getOperation(NAME);
	
	public SlmBacViewResource(FullyQualifiedResourceId parentPath,
							ResourceId resourceId,
							String presentationString){
		super(parentPath, resourceId, presentationString);
	}
									
	public SlmBacViewResource(ResourceId resourceId,
							String presentationString){
		super(resourceId, presentationString);
	}
	
	public SlmBacViewResource(ResourceId parentId,
							ResourceId resourceId, 
							String presentationString){
		super(parentId, resourceId, presentationString);
	}
	
	public SlmBacViewResource(FullyQualifiedResourceId parent, String resourceType, String presentationString, ResourceType type){
		super(parent, resourceType, presentationString, type);
	}
	
	/**
	 * This overload supplies a literal display name rather than a localized one; use the locale
	 * overload for a translated label.
	 */
	public static TasResourceItem getSlmBacViewType(UIFullyQualifiedResourceId parent){
		String bacViewTypeDisplayName = "";
		return BacViewResource.resourceType(parent, SlmBacViewResource.getName(), bacViewTypeDisplayName);
	}
	
    public static TasResourceItem getSlmBacViewType(UIFullyQualifiedResourceId parent, Locale locale)
    {
        // Null is passed on as the display name when the key is missing from the bundle, since
        // getMessage catches the lookup failure.
        String slaBacViewTypeDisplayName = getMessage("slm.security.sla_type_node_name", locale);
        return BacViewResource.resourceType(parent, SlmBacViewResource.getName(), slaBacViewTypeDisplayName);
    }
    
    private static String getMessage(String resourceId, Locale locale)
    {
        // Looked up through the system class loader, so the SLMTas properties must be visible on
        // the system classpath.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(SLM_TAS_RESOURCE_FILE_NAME, locale, ClassLoader.getSystemClassLoader());
        if (resourceBundle != null)
        {
            try
            {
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
	 * True only for an exact "SLA" type match; a resource typed "VIEW" returns false, so this
	 * check and BacViewResource.isBacView never both accept the same item.
	 */
	public static boolean isSlmBacView(FullyQualifiedResourceId item){
		return item.getResourceId().getResourceType().equals(SlmBacViewResource.getName());
	}
	
	public static String getName(){
		return NAME;
	}
}
