/*
 * Parent tags implementing this receive the trail from BreadCrumbTag instead of a JSP include.
 */
package com.melsaro.topaz.webinfra.tags.breadcrumb;

public interface BreabCrumbIncluder {
	public void setBreadCrumb(BreadCrumb bc);
}
