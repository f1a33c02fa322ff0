/*
 * Keeps an ordered list of TripleSelectors that refuses null entries. getNexts merges the links
 * returned by every selector, in insertion order, into one new collection.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.TripleSelector;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.TripleSelectors;

import java.util.Iterator;
import java.util.LinkedList;

class TripleSelectorsImpl extends LinkedList implements TripleSelectors
{
	public void add(TripleSelector tripleSelector)
	{
		if(tripleSelector == null)
			throw new IllegalArgumentException("tripleSelector was null.");
		
		super.add(tripleSelector);
	}
	
	/**
	 * An object that matches no selector's source node gets an empty collection; each selector
	 * still records its own matches in its result.
	 */
	public ModelLinks getNexts(ModelObject object)
	{
		ModelLinks resultLinks = ModelLinkFactory.createLinks();
		Iterator iter = iterator();
		while(iter.hasNext())
		{
			TripleSelector selector = (TripleSelector)iter.next();
			ModelLinks links = selector.getNexts(object);
			resultLinks.add(links);
		}

		return resultLinks;
	}
}
