/*
 * Implements an integration adapter that reports an empty resource tree: both child counts are
 * zero, both child lookups return null and both leaf checks return false, whatever argument
 * arrives. The locale is only handed to the superclass constructor.
 */
package com.melsaro.am.admin.viewmanager.tas;

import com.melsaro.security.authorization.integration.IntegrationAdapter;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;

import java.util.Locale;

public class DummyIntegrationAdapter extends IntegrationAdapter 
{
	public DummyIntegrationAdapter(Locale locale) 
    {
		super(locale);
    }
    
    /**
     * Null for any index, matching the zero counts reported by the count methods.
     */
    protected UIFullyQualifiedResourceId getResourceTypeChild(UIFullyQualifiedResourceId uiFullyQualifiedResourceId, int index)
    {
            return null;
    }

    protected UIFullyQualifiedResourceId getInstanceChild(FullyQualifiedResourceId fullyQualifiedResourceId, int index)
    {
            return null;
    }

    protected int getResourceTypeChildCount(UIFullyQualifiedResourceId uiFullyQualifiedResourceId)
    {
            return 0;
    }

    protected int getInstanceChildCount(FullyQualifiedResourceId fullyQualifiedResourceId)
    {
            return 0;
    }

    protected boolean isInstanceLeaf(UIFullyQualifiedResourceId uiFullyQualifiedResourceId)
    {
            return false;
    }

    protected boolean isResourceTypeLeaf(FullyQualifiedResourceId fullyQualifiedResourceId)
    {
            return false;
    }
    
}
