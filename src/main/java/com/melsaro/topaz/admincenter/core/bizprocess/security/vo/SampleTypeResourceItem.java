package com.melsaro.topaz.admincenter.core.bizprocess.security.vo;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.assistants.AssistantsFactory;
import com.melsaro.topaz.admincenter.core.bizprocess.security.assistants.PlatformConfigurationAssistant;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;

/**
 * The sample type resource item, contains the credentials on the sample type resource
 * Performs object manipulation and responsible for creation of the sample type resource item
 *
 */
public class SampleTypeResourceItem extends TasResourceItem {
	
	/**
	 * Type key shared by the operation constants, the ResourceId built in get, and the assistant
	 * lookup; all of them must stay in step.
	 */
	private static final String		SAMPLE_TYPE_RESOURCE_TYPE = "SAMPLE_TYPE";
	
	/**
	 * Pre-load all the operations allowed to perform on this resource
	 */
	public static final Operation	VIEW				= TopazOperation.VIEW.getOperation(SAMPLE_TYPE_RESOURCE_TYPE);
	public static final Operation	CHANGE				= TopazOperation.CHANGE.getOperation(SAMPLE_TYPE_RESOURCE_TYPE);
	public static final Operation	REMOVE				= TopazOperation.REMOVE.getOperation(SAMPLE_TYPE_RESOURCE_TYPE);
	public static final Operation	ADD				= TopazOperation.ADD.getOperation(SAMPLE_TYPE_RESOURCE_TYPE);
	public static final Operation	FULLCONTROL	= TopazOperation.FULL_CONTROL.getOperation(SAMPLE_TYPE_RESOURCE_TYPE);
	
	/**
	 * Basic constructor
	 * @param parentPath
	 * @param resourceId
	 * @param presentationString
	 */
	public SampleTypeResourceItem(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
		super(parentPath, resourceId, presentationString);
	}

	/**
	 * Basic constructor
	 * @param resourceId
	 * @param presentationString
	 */
	public SampleTypeResourceItem(ResourceId resourceId, String presentationString) {
		super(resourceId, presentationString);
	}

	/**
	 * Basic constructor
	 * @param parentId
	 * @param resourceId
	 * @param presentationString
	 */
	public SampleTypeResourceItem(ResourceId parentId, ResourceId resourceId, String presentationString) {
		super(parentId, resourceId, presentationString);
	}

	/**
	 * Basic constructor
	 * @param parent
	 * @param resourceType
	 * @param presentationString
	 * @param symbol
	 */
	public SampleTypeResourceItem(FullyQualifiedResourceId parent, String resourceType, String presentationString, ResourceType symbol) {
		super(parent, resourceType, presentationString, symbol);
	}

	/**
	 * Returns the resource type name
	 * @return String
	 */
	public static String getResourceName() {
		return SAMPLE_TYPE_RESOURCE_TYPE;
	}

	/**
	 * Static factory method : returns an array of sample type resource items based on the parent and the subject ID
	 * @param subjectId
	 * @param operation
	 * @param parent
	 * @return TasResourceItem[]
	 * @throws AuthorizationException
	 */
	public static TasResourceItem[] getAllowedResourceInstances(int subjectId, TopazOperation operation, FullyQualifiedResourceId parent) throws AuthorizationException {

		/*
		 * checking the parent 
		 */
		if (false == Enterprise.isEnterprise(parent)) {
			// Rejected before any subject is created, so a wrong parent never reaches the
			// authorization engine.
			throw new IllegalArgumentException("Only Enterprise can be a parent of SAMPLE_TYPE");
		}

		// Stays null only until one of the two branches below fills it; every path that returns
		// sets it or returns early.
		TasResourceItem[] sampleTypeResourceItems = null;

		//create the subject
		TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(subjectId);
		//get all the required instances and operations - for this subject ID
		FullyQualifiedResourceId[] allowedInstances = TasResourceItem.getAllowedInstances(subject, operation.getOperation(SAMPLE_TYPE_RESOURCE_TYPE), parent);

		// Null and empty are both treated as no permission, and the caller always gets a
		// zero-length array rather than null.
		if (null == allowedInstances || allowedInstances.length == 0)
		{
			return new TasResourceItem[0];
		}

		// A single Enterprise grant means the subject may act on every sample type, so the real
		// instances are fetched instead of returning the Enterprise itself.
		if (allowedInstances.length == 1 && Enterprise.isEnterprise(allowedInstances[0])) {
			
			//if we have the entire Enterprise, we'll need to fetch all the sample types under it
			PlatformConfigurationAssistant assistant = AssistantsFactory.createPlatformConfigurationAssistant(SAMPLE_TYPE_RESOURCE_TYPE);

			// Instances are always listed under the Enterprise root, whatever parent was passed
			// in.
			UIFullyQualifiedResourceId[] allSamples = assistant.getResourceInstancesForSpecifiedParent(Enterprise.getEnterprise());

			// Guards the length read below; without it a null result would throw when the array is
			// sized.
			if (null == allSamples || allSamples.length == 0) // If there are no instances for this user -> return an empty array
			{
				return new TasResourceItem[0];
			}

			//insert the enterprise resources instances
			sampleTypeResourceItems = new TasResourceItem[allSamples.length];

			for (int j = 0; j < sampleTypeResourceItems.length; j++) {
				// Plain TasResourceItem objects are built here, not SampleTypeResourceItem, and
				// the presentation string is taken from the platform data.
				sampleTypeResourceItems[j] = new TasResourceItem(allSamples[j].getParentPath(), allSamples[j].getResourceId(), allSamples[j]
						.getPresentationString());
			}
			
		}
		else
		{ 
			//insert the allowed resources instances
			sampleTypeResourceItems = new TasResourceItem[allowedInstances.length];

			// Here each allowed id is copied as is, with an empty presentation string, since only
			// the resource ids come back from the authorization query.
			for (int j = 0; j < sampleTypeResourceItems.length; j++) {
				sampleTypeResourceItems[j] = new TasResourceItem(allowedInstances[j].getParentPath(), allowedInstances[j].getResourceId(), new String(""));
			}
		}
		
		return sampleTypeResourceItems;
	}

	/**
	 * Static factory method : returns a instance of sample type resource item
	 * @param sampleId
	 * @param samplePresentationString
	 * @param parent
	 * @return SampleTypeResourceItem
	 */
	public static SampleTypeResourceItem get(int sampleId, String samplePresentationString, FullyQualifiedResourceId parent) {

		// The int id is boxed and paired with the type key, so the item always carries the
		// SAMPLE_TYPE type whatever parent is given.
		return new SampleTypeResourceItem(parent, new ResourceId(new Integer(sampleId), SAMPLE_TYPE_RESOURCE_TYPE), samplePresentationString);

	}

	/**
	 * Static factory method : returns a instance of sample type resource item
	 * @param sampleId
	 * @param samplePresentationString
	 * @return SampleTypeResourceItem
	 */
	public static SampleTypeResourceItem get(int sampleId, String samplePresentationString) {

		// Defaults the parent to the Enterprise, the only parent getAllowedResourceInstances
		// accepts for this type.
		return get(sampleId, samplePresentationString, Enterprise.getEnterprise());

	}

	/**
	 * Static factory method : returns a instance of sample type resource item
	 * @param sampleId
	 * @return SampleTypeResourceItem
	 */
	public static SampleTypeResourceItem get(int sampleId) {

		// Creates the item with an empty presentation string; use the two-argument form when a
		// display name is needed.
		return get(sampleId, "");

	}

}
