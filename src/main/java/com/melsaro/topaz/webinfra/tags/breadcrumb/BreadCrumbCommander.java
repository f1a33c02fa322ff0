package com.melsaro.topaz.webinfra.tags.breadcrumb;

import javax.servlet.http.HttpServletRequest;

/**
 * Hook stored on a BreadCrumb through setCommander that updates it from the current request.
 */
public interface BreadCrumbCommander {
	public void updateBreadCrumb(HttpServletRequest request, BreadCrumb b);
}
