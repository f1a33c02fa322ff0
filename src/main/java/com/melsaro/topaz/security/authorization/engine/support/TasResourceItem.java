/*
 * Resource path node that answers authorization queries about itself: whether a subject may
 * perform an operation on it and which operations are allowed. Static helpers list the resource
 * instances a subject may reach for an operation. Each query uses a TopazAuthorizationControl
 * injected through the setter, or else gets one from TopazAuthorizationControl.getInstance with
 * the subject and the stored HttpSession. A control obtained here is released with remove() in a
 * finally block when no HttpSession is involved, and is left in place when a session is given. The
 * static factories differ only in the ResourceType symbol they pass.
 */
package com.melsaro.topaz.security.authorization.engine.support;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.api.InappropriateActionException;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;

import javax.servlet.http.HttpSession;

public class TasResourceItem extends UIFullyQualifiedResourceId
{
	/**
	 * Transient, so it is not serialized; while null, each query removes the control it obtained
	 * before returning.
	 */
	protected transient HttpSession httpSession = null;
	/**
	 * When set, queries use this control directly instead of creating one, and never call remove()
	 * on it.
	 */
	protected TopazAuthorizationControl topazAuthorizationControl;

	private static final long serialVersionUID = 1609261835167053522L;

	public TasResourceItem(FullyQualifiedResourceId parentPath,
						   ResourceId resourceId,
						   String presentationString)
	{
		super(parentPath, resourceId, presentationString);
	}
	
	public void setHttpSession(HttpSession httpSession) {
		this.httpSession = httpSession;
	}
	
	public void setTopazAuthorizationControl(TopazAuthorizationControl topazAuthorizationControl) {
		this.topazAuthorizationControl = topazAuthorizationControl;
	}

	public TasResourceItem(ResourceId resource, String presentationString)
	{
		super(resource,presentationString);
	}

	public TasResourceItem(ResourceId parentId, ResourceId resourceId, String presentationName)
	{
		super(parentId, resourceId, presentationName);
	}


	public TasResourceItem(FullyQualifiedResourceId parent, String ResourceType, String presentationName, ResourceType symbol)
	{
		super(parent,ResourceType ,presentationName, symbol);
	}

	/**
	 * With no session involved, the control is always removed in finally, even when the query
	 * throws.
	 */
	protected static FullyQualifiedResourceId[] getAllowedInstances( TopazSubject subject, Operation operation)	throws AuthorizationException
	{
		TopazAuthorizationControl ctrl = null;
		FullyQualifiedResourceId[] ret = null;
		try
		{
			ctrl = TopazAuthorizationControl.getInstance(subject);
			ret = ctrl.getAllowedResourceInstances(operation);
		}
		finally
		{
			if (ctrl != null)
			{
				ctrl.remove();
			}
		}
		return ret;
	}

	/**
	 * Only when httpSession is null is the control removed; with a session it stays in place after
	 * the call. The raw result goes through FullyQualifiedResourceId.consolidate with the
	 * constraint before it is returned.
	 */
	protected static FullyQualifiedResourceId[] getAllowedInstances(TopazSubject subject, Operation operation,
																	FullyQualifiedResourceId constraint,HttpSession httpSession) throws AuthorizationException
	{

		TopazAuthorizationControl ctrl = null;
		FullyQualifiedResourceId[] ret = null;
		try
		{
			ctrl = TopazAuthorizationControl.getInstance(subject,httpSession);
			FullyQualifiedResourceId[] id = ctrl.getAllowedResourceInstancesForParent(operation, constraint);
			ret = FullyQualifiedResourceId.consolidate(id, constraint);
		}
		finally
		{
			if (httpSession==null && ctrl != null)
			{
				ctrl.remove();
			}
		}
		return ret;
	}

	protected static FullyQualifiedResourceId[] getAllowedInstances(
			TopazSubject subject, Operation operation,
			FullyQualifiedResourceId constraint) throws AuthorizationException
	{
		 // Passes a null session, so the control is always removed after the query.
		 return getAllowedInstances(subject,operation,constraint,null);
	}


	/**
	 * Type-level item for the given resource type under parent, built with ResourceType.TYPE.
	 */
	public static TasResourceItem resourceType(FullyQualifiedResourceId parent, String resourceType,String presentationString)
	{
		return new TasResourceItem(parent, resourceType, presentationString, ResourceType.TYPE);
	}

	/**
	 * Same as resourceType but with ResourceType.ALL.
	 */
	public static TasResourceItem allInstances(FullyQualifiedResourceId parent, String resourceType, String presentationString)
	{
		return new TasResourceItem(parent, resourceType, presentationString, ResourceType.ALL);
	}

	/**
	 * Same as resourceType but with ResourceType.ATTRIBUTE.
	 */
	public static TasResourceItem attribute(FullyQualifiedResourceId parent, String resourceType, String presentationString)
	{
		return new TasResourceItem(parent, resourceType, presentationString, ResourceType.ATTRIBUTE);
	}

	public boolean isSubjectAllowed(long subjectId, TopazOperation operation) throws TopazEngineException, InappropriateActionException, UnknownResourceException
	{
		// Resolves the generic TopazOperation to the concrete Operation for this item's resource
		// type name before delegating.
		String resourceName = getResourceId().getResourceType() ;
		Operation opr = operation.getOperation(resourceName);

		return isSubjectAllowed(subjectId ,opr);
	}

	public boolean isSubjectAllowed(long subjectId, Operation operation) throws TopazEngineException, InappropriateActionException, UnknownResourceException
	{
		TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(subjectId,this.httpSession);
		Operation[]  opr = new Operation[] {operation};
		boolean b = false;
		// An injected control answers directly; otherwise a control is obtained for the subject
		// built from subjectId and the stored session.
		if(this.topazAuthorizationControl!=null){
			b =  this.topazAuthorizationControl.isSubjectAllowed(this, opr);
		}else{
			TopazAuthorizationControl ctrl = null;
			try
			{
				ctrl = TopazAuthorizationControl.getInstance(subject,this.httpSession);
				b =  ctrl.isSubjectAllowed(this, opr);
			}
			finally
			{
				// Removal follows the stored session: without one the control is released, with
				// one it is kept.
				if (this.httpSession==null && ctrl != null)
				{
					ctrl.remove();
				}
			}
		}
		return b;

	}


	public Operation[] getAllowedOperations(long subjectId) throws TopazEngineException, UnknownResourceException
	{
		// Same control selection and release rules as isSubjectAllowed.
		TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(subjectId,this.httpSession);
		Operation[] o = null;
		if(this.topazAuthorizationControl!=null){
			o = this.topazAuthorizationControl.getAllowedOperations(this);
		}else{
			TopazAuthorizationControl ctrl = null;

			try
			{
				ctrl = TopazAuthorizationControl.getInstance(subject,this.httpSession);
				o = ctrl.getAllowedOperations(this);
			}
			finally
			{
				if (this.httpSession==null && ctrl != null)
				{
					ctrl.remove();
				}
			}
		}
		return o;
	}

	protected static FullyQualifiedResourceId[] getAllowedResourceInstances(TopazAuthorizationControl ctrl , Operation operation, FullyQualifiedResourceId constraint)
	throws AuthorizationException
	{
		// Uses the caller's control as is; obtaining and releasing it stays with the caller.
		FullyQualifiedResourceId[] id = ctrl.getAllowedResourceInstances(operation);
		return FullyQualifiedResourceId.consolidate(id, constraint);
	}

	
	public static TasResourceItem[] getAllowedResourceInstances(int subjectId, TopazOperation operation, FullyQualifiedResourceId parent) throws AuthorizationException {
		throw new IllegalAccessError("This method is not implemented");
	}
	
}
