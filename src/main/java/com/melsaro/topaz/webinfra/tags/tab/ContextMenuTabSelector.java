/*
 * Tab selector tag that always renders through the context-menu tab fragment, whatever the
 * read-only flags or skin.
 */
package com.melsaro.topaz.webinfra.tags.tab;

import com.melsaro.topaz.webinfra.WebInfraUtils;

public class ContextMenuTabSelector extends TabSelectorTag {
	protected void includeJSPFile() throws Exception {
		WebInfraUtils.includeWebinfraUri(pageContext,
				"/uicomponents/tabSelector/ContextMenuTabSelector.jsp");
	}
}
