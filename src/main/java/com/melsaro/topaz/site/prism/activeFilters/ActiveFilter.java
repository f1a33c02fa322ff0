/*
 * Holds one filter as a public name and value pair, both set at construction.
 */
package com.melsaro.topaz.site.prism.activeFilters;

public class ActiveFilter
{
	public String name;
	public String value;

	public ActiveFilter(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

}
