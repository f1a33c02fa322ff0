/*
 * Wraps a tab type string fixed at construction and read through getType; the three constants are
 * the type values this class names.
 */
package com.melsaro.topaz.site.prism.activeFilters;

public class ActiveFilterTab
{
	public final static String TYPE_CATEGORY = "Category";
	public final static String TYPE_WILDCARD = "Wildcard";
	public final static String TYPE_QUALITY = "Quality";

	private String type;

	public ActiveFilterTab(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}
}
