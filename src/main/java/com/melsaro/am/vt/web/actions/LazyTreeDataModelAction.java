/*
 * Supplies the lazy-tree component with its data model. It maps the requested tree id back to a vt
 * id and builds a fresh `VTLazyTreeModel` from that vt's session state and the "vt" message
 * resources on each request.
 */
package com.melsaro.am.vt.web.actions;

import com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeAction;
import com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel;
import com.melsaro.am.vt.web.VTSessionState;
import com.melsaro.am.vt.web.VTWebHelper;
import com.melsaro.am.vt.web.model.VTLazyTreeModel;

import javax.servlet.http.HttpServletRequest;

public class LazyTreeDataModelAction extends LazyTreeAction {

	/* (non-Javadoc)
	 * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeAction#getModel(javax.servlet.http.HttpServletRequest)
	 */
	protected LazyTreeModel getModel (HttpServletRequest request)
	{
	    String lazyTreeId = getTreeId(request);
		// Only ids with the "vt_lazyTree_" prefix yield a vt id. Selector-tree ids are not matched
		// by this conversion.
		String vtId = VTWebHelper.lazyTreeIdToVtId(lazyTreeId);

		VTSessionState sessionState = VTSessionState.getInstance(request,vtId);
		VTLazyTreeModel model = new VTLazyTreeModel (sessionState, request, getResources(request, "vt"));
		
		return model;

	}

}
