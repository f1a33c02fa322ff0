/*
 * Holds a tree used for matching, where each node carries a logical operation that applies to its
 * leaf Selectors and to its nested CompositeSelectors one level down. SelectorFactory builds these
 * trees from selector expressions for the matcher engine. Both lists are created once and changed
 * in place, and the getters return those live lists, so edits made through them change this
 * object. toString renders the tree with one more space of indent per level.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher;

import com.melsaro.am.platform.processing.ble.expression.LogicalOp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A structure that contains logical operation and two lists. One is a list of
 * sub {@link CompositeSelector}s the other is a list of {@link Selector}s. The
 * logical operation applies to all the elements of the selector one level down.
 */
public class CompositeSelector
{

	private transient LogicalOp _logicalOperation;
	private ArrayList _selectors;
	private ArrayList _cSelectors;

	public CompositeSelector(LogicalOp logicalOperation)
	{
		_logicalOperation = logicalOperation;
		_selectors = new ArrayList();
		_cSelectors = new ArrayList();
	}

	public LogicalOp getLogicalOperation()
	{
		return _logicalOperation;
	}

	public List getCompositeSelectors()
	{
		return _cSelectors;
	}

	public List getSelectors()
	{
		return _selectors;
	}

	/**
	 * Replaces the contents but keeps the same list object; unlike setSelectors, a null argument
	 * is not treated as empty here.
	 */
	public void setCompositeSelectors(Collection newCSelectors)
	{
		_cSelectors.clear();
		_cSelectors.addAll( newCSelectors );
	}

	public void setSelectors(Collection newSelectors)
	{
		_selectors.clear();
		if( newSelectors != null )
			_selectors.addAll( newSelectors );
	}

	/** @param logicalOperation the logicalOperation to set */
	public void setLogicalOperation(LogicalOp logicalOperation)
	{
		_logicalOperation = logicalOperation;
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		toString( 0, buff );
		return buff.toString();
	}

	/**
	 * Writes the operation on its own line, each leaf selector one space further in, then each
	 * child at level+1; an AND holding selector a and a child OR holding b renders as "AND", " a",
	 * " OR", "  b".
	 */
	private void toString(int level, StringBuffer result)
	{
		// The level is only the initial capacity; the loop below supplies the spaces.
		StringBuffer indent_buff = new StringBuffer( level );
		for( int i = 0; i < level; i++ )
		{
			indent_buff.append( " " );
		}
		String ind = indent_buff.toString();
		result.append( ind ).append( _logicalOperation ).append( "\n" );
		for( Iterator selectors = _selectors.iterator(); selectors.hasNext(); )
		{
			Selector selector = (Selector) selectors.next();
			result.append( ind ).append( " " ).append( selector ).append( "\n" );
		}
		for( Iterator cSelectors = _cSelectors.iterator(); cSelectors.hasNext(); )
		{
			CompositeSelector cSelector = (CompositeSelector) cSelectors.next();
			cSelector.toString( level+1, result );
		}
	}

	public int getCompositeSelectorsCount()
	{
		return _cSelectors.size();
	}

	public int getSelectorsCount()
	{
		return _selectors.size();
	}

	public void addCompositeSelector(CompositeSelector subSel)
	{
		_cSelectors.add( subSel );
	}
	
	public void addSelector(Selector selector)
	{
		_selectors.add( selector );
	}

}
