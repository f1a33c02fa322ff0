/*
 * Supplies the complete item list that a Selector loads.
 */
package com.melsaro.topaz.site.prism;

public interface SelectorFiller {

	
	PrismItem[] getAllItems() throws Exception;
}
