package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.uiframework.components.DataComponent;

/**
 * This is an abstract component selecting a sub set of items. The items are
 * supplied by a SelectorFiller.
 *
 */
public abstract class Selector extends DataComponent
{
	/**
	 * Items always come from this filler; subclasses reach them only through getAllItems.
	 */
	private SelectorFiller filler;


	/**
	 * Constructor.
	 * @param name of the component. must be unique in its form.
	 * @param filler supplies the items for this component.
	 */
	public Selector(String name, SelectorFiller filler)
	{
		super(name);
		this.filler = filler;
	}

	/**
	 * Clear all data from this component.
	 */
	public abstract void clear();

	/**
	 * Load all items into this component.
	 * Implemented by subclasses.
	 */
	public abstract void loadItems() throws Exception;

	protected final PrismItem[] getAllItems() throws Exception
	{
		return filler.getAllItems();
	}
	
	
	/**
	 * Subclasses define what the default selection is.
	 */
	public abstract void resetSelection();
	
}
