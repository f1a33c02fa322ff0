/*
 * Lists the sample groups from the registration metadata as child resources of a given parent,
 * sorted by name with case ignored. getResourceInstancesForSpecifiedParent delegates to
 * getGenericSampleTypes, which fetches the groups through RegistrationProxy, sorts them with
 * CompareSampleGroups and wraps each one as a SampleTypeResourceItem. Any failure on the way is
 * logged, and the result is then an empty array.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.infra.config.metadata.dc.DCHelper;
import com.melsaro.infra.config.metadata.dc.DCSampleGroup;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.SampleTypeResourceItem;
import com.melsaro.topaz.appcore.gdata.RegistrationProxy;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.Arrays;
import java.util.Comparator;

public class SampleTypeAssistant extends PlatformConfigurationAssistant
{
	private static Log _logger = LogFactory.getEasyLog(SampleTypeAssistant.class);
	
    /**
     * Static and shared by all instances; each constructor call resets it to SAMPLE_TYPE, and it
     * becomes the type of every ResourceId built below.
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


    public SampleTypeAssistant()
    {
        setResourceType("SAMPLE_TYPE");
    }

    public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId) throws UnknownResourceException
    {
    	// The helper never returns null, so both branches yield the helper's result or an
    	// equivalent empty array.
    	UIFullyQualifiedResourceId[] samples = getGenericSampleTypes(parentFullyQualifiedResourceId);
    	
    	if(null != samples && samples.length != 0)
    		return samples;
    	
        return new UIFullyQualifiedResourceId[0];
    }
    /**
     * Orders DCSampleGroup objects by name without regard to case, returning only -1, 0 or 1.
     */
    class CompareSampleGroups implements Comparator {

		
		public int compare(Object s1, Object s2) {
			
			// The same reference compares equal without reading either name.
			if(s1 == s2){ return 0;}
			
			DCSampleGroup firstSampleGroup = (DCSampleGroup)s1;
			DCSampleGroup secondSampleGroup = (DCSampleGroup)s2;
			
			// For example, "alpha" against "Beta" gives a negative value, so the result is -1 and
			// "alpha" sorts first; "abc" against "ABC" gives 0.
			int result = firstSampleGroup.getName().compareToIgnoreCase(secondSampleGroup.getName());
			if(result < 0){
				return -1;
			} else if (result > 0){
				return 1;
			}
			
			return 0;
		}
    	
    }
    /**
     * Starts from an empty array, so any exception thrown before the loop leaves an empty result
     * instead of null.
     */
    private UIFullyQualifiedResourceId[] getGenericSampleTypes(FullyQualifiedResourceId parentFullyQualifiedResourceId) {    	
    	UIFullyQualifiedResourceId[] uis = new UIFullyQualifiedResourceId[0];
    	
    	RegistrationProxy sam = RegistrationProxy.getInstance();

    	try {
			DCHelper mr = sam.getMetaRoot();
			
			DCSampleGroup[] samples = mr.getSampleGroups();
			
			// Sorting happens before the array is wrapped, so the output order follows group
			// names; groups whose names differ only in case keep their relative order, because
			// Arrays.sort on objects is stable.
			Arrays.sort(samples, new CompareSampleGroups());
			if(null != samples && samples.length != 0){
				uis = new TasResourceItem[samples.length];		
				
				for(int i = 0; i < uis.length; i++){				
					// Each item takes the passed parent, a ResourceId pairing the group id with
					// resourceType, and the group name.
					uis[i] = new SampleTypeResourceItem(parentFullyQualifiedResourceId, 
							new ResourceId(samples[i].getId(), resourceType), samples[i].getName());
				}				
			}			
		} catch (Exception e) {
			// Exceptions are logged and not rethrown, so callers see an empty or partly filled
			// array instead of an error.
			_logger.error("failed to get monitor types", e);
		}	
		
    	return uis;
    }
	
}
