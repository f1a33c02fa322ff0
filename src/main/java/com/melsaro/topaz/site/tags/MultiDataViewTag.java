/*
 * Builds the merged input for a multi data view. getInputData can first drop DataView children
 * that have no ProfileFilter. doMergeInputData then walks each remaining DataView, makes sure it
 * has a ChartDefinition, merges the report-settings input data into its InputData, and appends a
 * copy to a shallow clone of the multi data view element. When a DataView names a dimension in
 * splitFiltersTo, doSplitFilters appends one copy per discrete value of the matching filter in
 * place of that single copy. The original element is changed in place by the removals and the
 * ChartDefinition additions, while the returned element is a separate tree with no parent.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.util.DOMParser;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Data view tag that merges the input data of several data views.
 */
public class MultiDataViewTag extends DataViewTag
{

	public static final String TAG_MULTI_DATA_VIEW_SECTION = "MultiDataView";

	/**
	 * Off by default; when true, getInputData strips DataView elements without a ProfileFilter
	 * descendant before merging.
	 */
	private boolean m_removeFilteredDataViews = false;

	public MultiDataViewTag() {
		setTagId(TAG_MULTI_DATA_VIEW_SECTION);
	}

	public void setRemoveFilteredDataViews(boolean removeFiltered) {
		m_removeFilteredDataViews = removeFiltered;
	}

	/**
	 * Returns the element built by doMergeInputData. The second debug dump prints the original
	 * element, which by then shows any removals and added ChartDefinition elements.
	 */
	protected Element getInputData(HttpServletRequest request, Element multiDVElem)
			throws TopazSiteException
	{
		Element inputDataEl = null;
		if (CAT.isDebugEnabled()) {
			CAT.debug("multi dv before filter: " + XMLUtil.getXMLString(multiDVElem));
		}
		if (m_removeFilteredDataViews) {
			removeFilteredDataViews(multiDVElem);
		}
		inputDataEl = doMergeInputData(request, multiDVElem);
		if (CAT.isDebugEnabled()) {
			CAT.debug("multi dv after filter: " + XMLUtil.getXMLString(multiDVElem));
		}

		return inputDataEl;
	}

	private void removeFilteredDataViews(Element multiDV)
	{
		//remove every data view that has no profileFilter element
		NodeList dataViews = multiDV.getElementsByTagName("DataView");
		int length = dataViews.getLength();
		// getElementsByTagName returns a live list, so removing a node shifts the later indices;
		// walking from the end keeps every index not yet visited valid.
		for (int i = length - 1; i >= 0; i--) {
			Element dvElem = (Element) dataViews.item(i);
			if (dvElem.getElementsByTagName("ProfileFilter").getLength() == 0) {
				dvElem.getParentNode().removeChild(dvElem);

				CAT.info("Data view with filtered out profiles was removed from multi data view");
			}
		}
	}

	private Element doMergeInputData(HttpServletRequest request, Element multiDataViewEl)
			throws TopazSiteException
	{
		ReportsManager repMgr = ReportsManager.getInstance();

		NodeList dataViews = multiDataViewEl.getElementsByTagName("DataView");
		// A shallow clone keeps the tag name and attributes but no children. Since it has no
		// parent, appending to it does not grow the live dataViews list being iterated.
		Element mergedMultiData = (Element) multiDataViewEl.cloneNode(false);

		for (int i = 0; i < dataViews.getLength(); i++)
		{
			Element dataView = (Element) dataViews.item(i);

			Element chartDefinition = (Element) dataView.getElementsByTagName(
				"ChartDefinition").item(0);
			// A DataView without a ChartDefinition gets one named after its bbName attribute. It
			// is added to the original DataView, so later steps can rely on its presence.
			if (chartDefinition == null)
			{
				String dataViewName = dataView.getAttribute("bbName");
				chartDefinition = dataView.getOwnerDocument().createElement(
					"ChartDefinition");
				chartDefinition.setAttribute("chartName", dataViewName);
				dataView.appendChild(chartDefinition);
			}

			updateChartRunTimeAttributes(chartDefinition);

			// getAttribute yields an empty string when the attribute is absent, which selects the
			// no-split branch below.
			String splitFiltersToAttr = dataView.getAttribute("splitFiltersTo");
			NodeList dimensionGroupNodeList = dataView.getElementsByTagName("DimensionGroup");
			String dimensionGroup = null;
			if (dimensionGroupNodeList.getLength() != 0)
			{
				// Only the first DimensionGroup is used, and its first child is read as the text
				// value; with none, dimensionGroup stays null.
				dimensionGroup = ((Element) dimensionGroupNodeList.item(0)).getFirstChild()
						.getNodeValue();
			}

			ArrayList profileIdList = getProfileIdListFromDataView(request, repMgr, dataView);
			Element rsInputDataElt = m_clonedReportSettings.inputData(request, dimensionGroup,
				profileIdList);

			Element inputData = (Element) dataView.getElementsByTagName("InputData").item(0);
			Element inputDataMerged = mergeInputData(rsInputDataElt, inputData);

			// The deep copy gets the merged InputData in place of its own, so the original
			// DataView keeps its unmerged input. Each DataView is expected to contain an InputData
			// element.
			Element dataViewCloned = (Element) dataView.cloneNode(true);
			Element inputDataCloned = (Element) dataViewCloned.getElementsByTagName("InputData")
					.item(0);
			inputDataCloned.getParentNode().removeChild(inputDataCloned);
			dataViewCloned.appendChild(XMLUtil.cloneNode(inputDataMerged, dataViewCloned
				.getOwnerDocument()));

			NodeList dataViewsSplited = null;
			if (splitFiltersToAttr.length() > 0)
			{
				doSplitFilters(request, dataViewCloned, splitFiltersToAttr, mergedMultiData);
			} else
			{
				mergedMultiData.appendChild(XMLUtil.cloneNode(dataViewCloned, mergedMultiData
						.getOwnerDocument()));
			}

		}
		return mergedMultiData;
	}

	/**
	 *
	 * @param request
	 * @param dataView - one data view part of the input to split
	 * @param splitDimensionName - the dimension to check for discrete filters to split by
	 * @param addToElement - split adds result directly to this element in the DOM.
	 */
	private void doSplitFilters(HttpServletRequest request, Element dataView,
		String splitDimensionName, Element addToElement) throws TopazSiteException
	{
		// Example: take a DataView with splitFiltersTo="Region" and a DiscreteFilter with
		// dimension_name "region" holding three DiscreteData entries. It yields three DataView
		// copies. In each, the ProfileFilter keeps its other filters and gains one new selected
		// DiscreteFilter holding a single DiscreteData.
		try
		{
			XPathProcessor xp = new XPathProcessor();
			NodeList discreteFilters = xp.selectNodeList(dataView,
				"InputData/ProfileFilter/DiscreteFilter");
			DOMParser domParser = new DOMParser(false);
			boolean discreteFilterForSplitFound = false;

			//check if has a filter for the parameter dimension and the selected
			//take the dimension
			//create a new input for each filter selected
			//run on each one separately
			for (int i = 0; i < discreteFilters.getLength(); i++)
			{
				Element discreteFilter = (Element) discreteFilters.item(i);
				String dimensionNameAtrr = discreteFilter.getAttribute("dimension_name");
				// A filter lacking dimension_name is logged and skipped, so it never matches the
				// split dimension.
				if (dimensionNameAtrr.length() == 0)
				{
					TopazSiteSystemOut
						.error("error in data engine input : no dimension name attribute in discrete filter");
				} else
				{
//	check if the same name for match

					if (dimensionNameAtrr.equalsIgnoreCase(splitDimensionName))
					{
						// This is set even when the filter has no DiscreteData, in which case no
						// copy of this DataView is appended at all.
						discreteFilterForSplitFound = true;
						NodeList discreteDataList = xp.selectNodeList(discreteFilter,
							"DiscreteData");
						for (int j = 0; j < discreteDataList.getLength(); j++)
						{
							Element dataViewCloned = (Element) XMLUtil.cloneNode(dataView,
								addToElement.getOwnerDocument());
							Element profileFilterCloned = (Element) xp.selectSingleNode(
								dataViewCloned, "InputData/ProfileFilter");
							//remove the matching discrete filter from the cloned profile filter

							Node discreteFilterCloned = profileFilterCloned
									.getElementsByTagName("DiscreteFilter").item(i);
							// The filter to drop is found by its index i in the clone, which
							// relies on the clone's DiscreteFilter order matching the order of the
							// XPath result.
							discreteFilterCloned.getParentNode().removeChild(discreteFilterCloned);

							//add a discrete filter from the selected only
							Element filtersEl = addToElement.getOwnerDocument().createElement(
								"DiscreteFilter");
							filtersEl.setAttribute("dimension_name", dimensionNameAtrr);
							filtersEl.setAttribute("selected", "yes");
							filtersEl.appendChild(XMLUtil.cloneNode(discreteDataList.item(j), filtersEl
								.getOwnerDocument()));
							profileFilterCloned.appendChild(filtersEl);
							//split by the j profile

							addToElement.appendChild(dataViewCloned);
						}
					}
				}

			} //end for

			// With no matching filter the DataView is appended once, unchanged, as in the
			// non-split path.
			if (!discreteFilterForSplitFound)
			{
				addToElement.appendChild(XMLUtil.cloneNode(dataView, addToElement.getOwnerDocument()));
			}
		}
		catch (TransformerException e)
		{
			// The exception is logged, not rethrown, so addToElement keeps whatever copies were
			// appended before the failure.
			TopazSiteSystemOut.error("failed to parse xml", e);
		}
	}

}
