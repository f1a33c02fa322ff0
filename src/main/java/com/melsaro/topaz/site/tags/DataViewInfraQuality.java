/*
 * Builds the report query input for an infrastructure quality data view from the user's saved
 * field values. It merges the report-settings input with the tag's own input, caps the row count,
 * and adds filters on server name, monitor title and monitor type. It then restricts the result by
 * group permissions. The outcome of that permission step decides which empty-result message
 * getErrorMessage returns, so that getter only means something after getInputData has run on the
 * same instance.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.sitescope.InfrastructureQualityUserFields;
import com.melsaro.topaz.site.utils.RDLFilterHelper;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class DataViewInfraQuality extends DataViewTag {
    /**
     * Set by getInputData on each call and read back by getErrorMessage; it stays null until the
     * first call.
     */
    private String errorMessage;
    private static final String errMsgNoMonitors;
    private static final String errMsgNoGroups;

    static {
        // Both messages are read once, at class load, from the shared Strings resource.
        ResourceManager resourceMgr = ResourceManager.getInstance();
        Resource rc = resourceMgr.getResource("Strings");
        errMsgNoMonitors = rc.getString("reports.empty_infrastructure_quality.name");
        errMsgNoGroups = rc.getString("reports.empty_no_aim_groups.name");
    }

    public DataViewInfraQuality() {
    }

    protected Element getInputData(HttpServletRequest request, Element dataView) throws TopazSiteException {
        InfrastructureQualityUserFields userFields = getUserFields(request);
        Element rsInputDataElt = m_clonedReportSettings.inputData(request, m_dimensionGroup, m_profileIdList);
        Element merged = mergeInputData(rsInputDataElt, m_inputDataElt);
        // A blank count from the user falls back to a top of 5.
        addTopAttribute(merged, userFields.getMonitorQty());
        // A '*' typed by the user becomes the '%' wildcard under LIKE, so 'web*' is sent as
        // 'web%'; an empty field adds no filter at all.
        addDiscreteFilter(merged, ManagementProxy.getDimensionName("1007"),
                userFields.getServerName().replace('*', '%'), "LIKE");
        addDiscreteFilter(merged, ManagementProxy.getDimensionName("1014"),
                userFields.getMonitorTitle().replace('*', '%'), "LIKE");
        // Monitor type is matched as given, with no operator attribute.
        addDiscreteFilter(merged, ManagementProxy.getDimensionName("1015"),
                userFields.getMonitorType());

        try {
            // A true result selects the no-monitors message and false the no-groups message;
            // either way the merged element is returned.
            if (RDLFilterHelper.addGroupPermissionFilter(merged, new ManagementProxy(request))) {
                errorMessage = errMsgNoMonitors;
            } else {
                errorMessage = errMsgNoGroups;
            }
            return merged;
        } catch (Exception e) {
            throw new TopazSiteException("Failed to update InputData with group permissions.", e);
        }
    }

    protected Element addTopAttribute(Element inputData, String topValue) {
        if (topValue.length() == 0)
            topValue = "5";
        inputData.setAttribute("top", topValue);
        return inputData;
    }

    protected Element addDiscreteFilter(Element inputData, String name, String value) {
        // An empty value means no filter: nothing is appended and null is returned, and the
        // operator overload relies on that null.
        if (value.length() == 0)
            return null;
        Element discreteFilter;

        /*	<DiscreteFilter 	 dimension_name="Monitor Title" selected="yes">
         *	<DiscreteData>*</DiscreteData>
         *	</DiscreteFilter>
         */
        discreteFilter = inputData.getOwnerDocument().createElement("DiscreteFilter");
        // The filter is appended to the input element before its attributes and DiscreteData child
        // are filled in, so each call adds exactly one DiscreteFilter holding the value as text.
        inputData.appendChild(discreteFilter);
        discreteFilter.setAttribute("dimension_name", name);
        discreteFilter.setAttribute("selected", "yes");
        Text textNode = inputData.getOwnerDocument().createTextNode(value);
        Element newElement = discreteFilter.getOwnerDocument().createElement("DiscreteData");
        newElement.appendChild(textNode);
        discreteFilter.appendChild(newElement);

        return discreteFilter;
    }

    protected Element addDiscreteFilter(Element inputData, String name, String value, String operator) {
        Element discreteFilter = addDiscreteFilter(inputData, name, value);
        // The operator is set only when a filter was actually created.
        if (null != discreteFilter) {
            discreteFilter.setAttribute("operator", operator);
        }
        return discreteFilter;
    }

    private InfrastructureQualityUserFields getUserFields(HttpServletRequest request) {
        InfrastructureQualityUserFields userFields = new TSSessionProxy(request).getInfrastructureQualityObj();
        // A missing fields object is only logged; null is still returned to the caller.
        if (null == userFields) {
            CAT.error("DataViewInfraQuality tag was used in an incorrect place: there was no InfrastructureQualityUserFields object found neither in request, nor in session.");
        }
        return userFields;
    }

    protected String getBBName(Element dataView) {
        // Reads the fields through the page context's request rather than a passed-in one, and
        // returns the report flavour as the building-block name.
        InfrastructureQualityUserFields userFields = getUserFields((HttpServletRequest) pageContext.getRequest());
        return userFields.getReportFlavour();
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
