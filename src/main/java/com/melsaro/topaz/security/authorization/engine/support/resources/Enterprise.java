package com.melsaro.topaz.security.authorization.engine.support.resources;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

/**
 * Root of the resource tree; every enterprise uses the fixed id "01", so all instances share one
 * identity.
 */
public class Enterprise extends TasResourceItem
{
	private static final long serialVersionUID = -3867364148010349569L;

	private static final String name = "ENTERPRISE";

	/**
	 * Construct an Enterprise resource object
	 * @param parentPath
	 * @param resourceId
	 * @param presentationString
	 */
	public Enterprise(
		FullyQualifiedResourceId parentPath,
		ResourceId resourceId,
		String presentationString)
	{
		super(parentPath, resourceId, presentationString);
	}
	/**
	 * Construct an Enterprise resource object
	 * @param resourceId
	 * @param presentationString
	 */
	public Enterprise(ResourceId resourceId, String presentationString)
	{
		super(resourceId, presentationString);
	}

	/**
	 * Construct an Enterprise resource object
	 * @param parentId
	 * @param resourceId
	 * @param presentationString
	 */
	public Enterprise(ResourceId parentId, ResourceId resourceId, String presentationString)
	{
		super(parentId, resourceId, presentationString);
	}
		
	/**
	 * Declared after the constructors but still initialised in textual order with the other
	 * statics, before getEnterprise can run, so the default presentation is "enterprise".
	 */
	private final static String lowercase_name = name.toLowerCase();
	public final static Operation FULL_CONTROL =
			TopazOperation.FULL_CONTROL.getOperation(name);
	public final static Operation VIEW =
			TopazOperation.VIEW.getOperation(name);
/**
 * @return the enterprise resource, presented by its lowercase name
 */
	public static Enterprise getEnterprise()
	{  

		// A new object on every call; compare enterprises by type or id, not by reference.
		return new Enterprise(new ResourceId("01", name), lowercase_name);
	}
	/**
	 * @return the enterprise resource with the given presentation string
	 */
	public static Enterprise getEnterprise(String presentationString)
	{
	  return new Enterprise(new ResourceId("01", name), presentationString );
	}	
	
	/**
	 *
	 * @param item
	 * @return boolean
	 */
	public static boolean isEnterprise(FullyQualifiedResourceId item)
	{
		// Matches on resource type only, so any id of type ENTERPRISE counts.
		return item.getResourceId().getResourceType().equals(name);
	}

	/**
		 *
		 * @param resourceId
		 * @return boolean
		 */
		public static boolean isEnterprise(ResourceId resourceId)
		{
			return resourceId.getResourceType().equals(name);
		}
	/**
		 *
		 * @param ids
		 * @return boolean
		 */
		public static boolean containsEnterprise(FullyQualifiedResourceId[] ids)
		{
			// A null array throws NullPointerException; an empty one returns false.
			for (int i = 0; i < ids.length; i++)
			{
				if (Enterprise.isEnterprise(ids[i]))
				{
					return true;
				}
			}
			return false;
		}
	/**
			 * @return the resource type name
			 */
		public static String getName()
		{
		  return name;
		}	}
