/*
 * Evaluates and analyses a logical expression of link cardinality conditions for a pattern node,
 * stored in the base class as a sequence of elements: variables that are LinkCardinality,
 * AND/OR/NOT operators, and nested sub-expressions. Each query walks that sequence left to right
 * through a fresh iterator and recurses into sub-expressions; some queries look only at the
 * variables. isIn and isInConsistency test a TqlResult against the expression, getlinkgroups
 * derives groups of links that must appear together, and isLinkRequired builds on those groups.
 * The JiBX methods write and read the element sequence under binding index 30.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.common.expression.SimpleExpression;
import com.melsaro.topaz.cmdb.shared.common.expression.impl.AbsractLogicalExpression;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

class NodeLinksConditionImpl extends AbsractLogicalExpression implements NodeLinksCondition, IUnmarshallable, IMarshallable
{
	public final static String JiBX_bindingList = 
		"|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";


	NodeLinksConditionImpl()
	{
		super();
	}
	
	/**
	 * NOT is rejected with a TqlException and every other operator goes to the base class, so
	 * copying a condition that contains NOT through addExpression also fails.
	 */
	public void addLogicalOperator(LogicalOperator operator) throws CmdbException
	{
		if(operator.equals(LogicalOperator.NOT))
		{
			throw new TqlException("NOT is not supported for node links condition");
		}
		
		super.addLogicalOperator(operator);
	}
	
	/**
	 * Replays the other condition's elements into this empty instance, so the copy keeps the
	 * source's operators and nesting.
	 */
	NodeLinksConditionImpl(NodeLinksCondition condition)
	{
		super();
		addExpression(condition.getIterator());
	}
	
	protected void addExpression(NodeLinksCondition condition)
	{
		addExpression(condition.getIterator());
	}

	/**
	 * Rebuilds nesting by wrapping each sub-expression's elements in
	 * startSubExpression/endSubExpression; elements that are not a variable, operator or
	 * sub-expression are dropped.
	 */
	protected void addExpression(ReadOnlyIterator itr)
	{
		while(itr.hasNext())
		{
			ExpressionElement element = (ExpressionElement)itr.next();
			if(element.isVar())
			{
				addVariable((SimpleExpression)element);
			}
			else if(element.isOperator())
			{
				addLogicalOperator((LogicalOperator)element);
			}
			else if(element.isSubExpression())
			{
				startSubExpression();
				addExpression(((LogicalExpression)element).getIterator());
				endSubExpression();
			}
		}
	}
	
	/**
	 * Returns the smallest low limit among variables for linkId, ignoring -1; limits 2 and 0 give
	 * 0. It throws if no variable matches or every matching low limit is -1.
	 */
	public int getMinCardinality(PatternElementNumber linkId) throws TqlException
	{
		int min = Integer.MAX_VALUE;
		ReadOnlyIterator itr = getVariableIterator();
		while(itr.hasNext())
		{
			LinkCardinality cardinality = (LinkCardinality)itr.next();
			if(cardinality.getLinkElementId().equals(linkId))
			{
				if(cardinality.getLowLimit() < min && cardinality.getLowLimit() != -1)
				{
					min = cardinality.getLowLimit();
				}
			}
		}
		if(min == Integer.MAX_VALUE)
		{
			throw new TqlException("get Min Cardinality failed link Id:" + linkId + " is not part of link condition expression!");
		}
		return min;
	}
	
	/**
	 * Returns the smallest top limit other than -1; tops 5, -1 and 3 give 3. When every matching
	 * top limit is -1 it returns -1, and when no variable matches it throws.
	 */
	public int getLowestTopCardinality(PatternElementNumber linkId) throws TqlException
	{
		int lowestTop = Integer.MAX_VALUE;
		boolean unbounded = false;
		ReadOnlyIterator itr = getVariableIterator();
		while(itr.hasNext())
		{
			LinkCardinality cardinality = (LinkCardinality)itr.next();
			if(cardinality.getLinkElementId().equals(linkId))
			{
				if(cardinality.getTopLimit() < lowestTop && cardinality.getTopLimit() != -1)
				{
					lowestTop = cardinality.getTopLimit();
				}
				else if(cardinality.getTopLimit() == -1)
				{
					unbounded = true;
				}
			}
		}
		
		if(lowestTop == Integer.MAX_VALUE)
		{
			if(unbounded)
			{
				lowestTop = -1;
			}
			else
			{
				throw new TqlException("get Min Cardinality failed link Id:" + linkId + " is not part of link condition expression!");
			}
		}
		
		return lowestTop;
	}

	public int getEffectiveMinCardinality(PatternElementNumber linkId)throws TqlException
	{
		// With an OR anywhere in the expression, including nested, a minimum above 0 is reduced to
		// 1: a minimum of 3 yields 1 and 0 stays 0. Without OR the raw minimum is returned.
		if(containsOperator(getIterator(), LogicalOperator.OR))
		{
			int min = getMinCardinality(linkId);
			if(min == 0)
			{
				return 0;
			}
			else
			{
				return 1;
			}
		}
		else
		{
			return getMinCardinality(linkId);
		}
	}
	
	public int getEffectiveMaxCardinality(PatternElementNumber linkId)throws TqlException
	{
		// Always -1, meaning no upper bound, whatever linkId is given.
		return -1;
	}

	
	/**
	 * Depth-first search that returns as soon as the operator is found at any depth; it consumes
	 * the iterator it is given.
	 */
	protected boolean containsOperator(ReadOnlyIterator itr, LogicalOperator operator)
	{
		boolean res = false;
		while(itr.hasNext())
		{
			ExpressionElement element = (ExpressionElement)itr.next();
			if(element.isOperator())
			{
				LogicalOperator opr = (LogicalOperator)element;
				if(opr.equals(operator))
				{
					return true;
				}
			}
			if(element.isSubExpression())
			{
				LogicalExpression subExp = (LogicalExpression)element;
				res = containsOperator(subExp.getIterator(), operator);
				if(res == true)
				{
					return res;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns a list of groups, each a list of link element ids, where OR or NOT starts a new
	 * group and AND adds to the existing ones. For A AND B OR C the result is [[A,B],[C]].
	 */
	public ArrayList getlinkgroups(PatternGraph patternGraph)
	{
		ArrayList list = new ArrayList();
		getlinkgroups(getIterator(), list, patternGraph);
		return list;
	}
	
	public ArrayList getlinkgroups()
	{
		// Without a pattern graph, only a low limit of 0 makes a link optional; link functions are
		// not checked.
		return getlinkgroups(null);
	}
	
	protected void getlinkgroups(ReadOnlyIterator itr, ArrayList list, PatternGraph patternGraph)
	{
		// nextNewGroup is set by OR or NOT so that the next required operand opens a new group
		// instead of extending the existing ones.
		boolean nextNewGroup = false;
		LogicalOperator lastOperator = null;
		boolean notRequiredLink = false;
		boolean prevNotRequiredLink = false;
		
		while(itr.hasNext())
		{
			ExpressionElement element = (ExpressionElement)itr.next();
			if(element.isVar())
			{
				LinkCardinality cardinality = (LinkCardinality)element;
				prevNotRequiredLink = notRequiredLink;
				boolean function = false;
				if(patternGraph!=null)
				{
					function = patternGraph.getLink(cardinality.getLinkElementId()).hasFunction();
				}
				
				// A link is optional when its low limit is 0 or, with a graph, when its pattern
				// link has a function.
				notRequiredLink = (cardinality.getLowLimit() == 0 || function );
				
				// An operand that follows OR after an optional link is skipped. For D OR A with D
				// optional, A is dropped, and the result is empty.
				if(prevNotRequiredLink && lastOperator.equals(LogicalOperator.OR))
				{
					continue;
				}
				if(notRequiredLink)
				{
					// An optional link after OR clears the groups collected so far. For A OR D
					// with D optional, [[A]] becomes empty, so no link is required.
					if(lastOperator != null && lastOperator.equals(LogicalOperator.OR) && !list.isEmpty())
					{
						list.clear();
					}
					continue;
				}

				if(nextNewGroup || list.isEmpty())
				{
					// A variable right after NOT never opens a group, so negated links are left
					// out.
					if(lastOperator != null && lastOperator.equals(LogicalOperator.NOT))
					{
						continue;
					}
					ArrayList newGroup = new ArrayList();
					newGroup.add(cardinality.getLinkElementId());
					list.add(newGroup);
					nextNewGroup = false;
				}
				else
				{
					// An AND-joined required link is appended to every group: [[A],[C]] AND B
					// gives [[A,B],[C,B]].
					for(int k=0; k<list.size(); k++)
					{
						ArrayList lastGroup = (ArrayList)list.get(k);
						lastGroup.add(cardinality.getLinkElementId());
					}
				}
			}
			else if(element.isOperator())
			{
				LogicalOperator operator = (LogicalOperator)element;
				lastOperator = operator;
				if(operator.equals(LogicalOperator.OR) || operator.equals(LogicalOperator.NOT))
				{
					nextNewGroup = true;
				}
			}
			else if(element.isSubExpression())
			{
				// A sub-expression after OR following an optional link is skipped, just like a
				// single operand in that position.
				if(notRequiredLink && lastOperator.equals(LogicalOperator.OR))
				{
					continue;
				}

				LogicalExpression subExp = (LogicalExpression)element;
				// After OR or NOT, the groups of the sub-expression are appended as further
				// alternatives.
				if(nextNewGroup)
				{
					ArrayList subList = new ArrayList();
					getlinkgroups(subExp.getIterator(), subList, patternGraph);
					list.addAll(subList);
					nextNewGroup = false;
				}
				else
				{
					ArrayList subList = new ArrayList();
					getlinkgroups(subExp.getIterator(), subList, patternGraph);
					
					// An empty sub-result leaves the groups unchanged, and a first sub-result is
					// adopted as it is.
					if(subList.isEmpty())
					{
						continue;
					}
					else if(list.isEmpty())
					{
						list.addAll(subList);
					}
					else
					{
						// cross product of the current groups with the sub expression groups
						ArrayList newList = new ArrayList();
						// For example, [[A],[B]] combined with [[C],[D]] gives
						// [[A,C],[A,D],[B,C],[B,D]].
						for(int j=0; j<list.size(); j++)
						{
							ArrayList lastGroup = (ArrayList)list.get(j);
							for(int k=0; k<subList.size(); k++)
							{
								ArrayList group = (ArrayList)subList.get(k);
								ArrayList groupList = new ArrayList();
								groupList.addAll(lastGroup);
								groupList.addAll(group);
								newList.add(groupList);
							}
						}
						
						list.clear();
						list.addAll(newList);
					}
				}
			}
		}
	}
	
	/**
	 * Copies the expression into a ModifiableNodeLinksConditionImpl, translating sub-expressions
	 * recursively. When a sub-expression comes first, the result is rebuilt from the translated
	 * sub-condition; otherwise that sub-condition's elements are added to it.
	 */
	protected NodeLinksCondition translateExpression(ReadOnlyIterator itr)
	{
		ModifiableNodeLinksConditionImpl translated = new ModifiableNodeLinksConditionImpl();
		while(itr.hasNext())
		{
			ExpressionElement element = (ExpressionElement)itr.next();
			if(element.isVar())
			{
				translated.addLinkCardinality((LinkCardinality)element);
			}
			else if(element.isOperator())
			{
				translated.addLogicalOperator((LogicalOperator)element);
			}
			else if(element.isSubExpression())
			{
				LogicalExpression sub = (LogicalExpression)element;
				NodeLinksCondition subCondition = translateExpression(sub.getIterator());
				if(translated.getNumberOfElements() == 0)
				{
					translated = new ModifiableNodeLinksConditionImpl(subCondition);
				}
				else
				{
					translated.addExpression(subCondition);
				}
			}
		}
		return translated;
	}
	
	public boolean isIn(TqlResult objectlinkResults)
	{
		return isIn(objectlinkResults, getIterator());
	}
	
	/**
	 * Checks every variable for the link and counts only a low limit of exactly 0; a low limit of
	 * -1 does not count.
	 */
	public boolean isLinkWithLowZeroCadinality(PatternElementNumber linkNumber)
	{
		ReadOnlyIterator itr = getVariableIterator();
		while(itr.hasNext())
		{
			LinkCardinality cardinality = (LinkCardinality)itr.next();
			if(cardinality.getLinkElementId().equals(linkNumber) && cardinality.getLowLimit() == 0)
			{
				return true;
			}
			
		}
		return false;
	}
	
	public boolean isLinkRequired(PatternElementNumber linkNumber)
	{
		return isLinkRequired(linkNumber, getIterator());
	}
	
	/**
	 * Decides from the groups of the whole expression: the link is required only when every group
	 * contains it. With [[A,B],[A,C]], A is required and B is not, and an expression with no
	 * groups requires no link.
	 */
	protected boolean isLinkRequired(PatternElementNumber linkNumber, ReadOnlyIterator itr)
	{
		ArrayList list = getlinkgroups(null);
		if(list.isEmpty())
		{
			return false;
		}
		for(int k=0; k<list.size(); k++)
		{
			ArrayList group = (ArrayList)list.get(k);
			if(!group.contains(linkNumber))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Evaluates left to right: AND after a false result skips its operand, OR after a true result
	 * returns true, so there is no operator precedence.
	 */
	protected boolean isIn(TqlResult objectlinkResults, ReadOnlyIterator itr)
	{
		// not is set by NOT and applies only to the next operand. result starts true, so an empty
		// expression matches.
		boolean not = false;
		boolean result = true;
		// set when AND follows a false result, so its operand is not read
		boolean skipNext = false;
	
		while(itr.hasNext())
		{
			ExpressionElement element = (ExpressionElement)itr.next();
			if(element.isOperator())
			{
				LogicalOperator oprator = (LogicalOperator)element;
				if(oprator.equals(LogicalOperator.NOT))
				{
					not = true;
				}
				else if(oprator.equals(LogicalOperator.AND))
				{
					if(result == false)
					{
						skipNext = true;
					}
				}
				else if(oprator.equals(LogicalOperator.OR))
				{
					if(result == true)
					{
						// Once a true result meets OR, the rest of the expression cannot change
						// the outcome.
						return true;
					}
				}
			}
			else if(skipNext)
			{
				// the operand of an AND after a false result is not read
				skipNext = false;
				not = false;
			}
			else if(element.isVar())
			{
				LinkCardinality cardinalitry = (LinkCardinality)element;
				PatternElementNumber linkNumber = cardinalitry.getLinkElementId();
				
				boolean linksInExp = objectlinkResults.containsElementNumber(linkNumber);
				int top = cardinalitry.getTopLimit();
				int low = cardinalitry.getLowLimit();
				
				if(!linksInExp)
				{
					// When the result has no links for this number, an optional link (low limit 0
					// or -1) counts as met and any other counts as unmet; a pending NOT inverts
					// the outcome.
					if(low == 0 || low == -1)
					{
						result = !not;
					}
					else
					{
						result = not;
						not = false;
					}
					continue;
				}

				int size = objectlinkResults.getLinks(linkNumber).size();
				// The count must lie within [low, top], where top -1 means no upper bound. With
				// low 1 and top 3, a count of 2 matches and a count of 4 does not.
				if(size >= low && (size <= top || top == -1))
				{
					linksInExp = true;			
				}
				else
				{
					linksInExp = false;
				}
				
				result = not ? !linksInExp : linksInExp;
				not = false;
			}
			else if(element.isSubExpression())
			{
				LogicalExpression innerExp  = (LogicalExpression)element;
				boolean expRes = isIn(objectlinkResults, innerExp.getIterator());
				result = not ? !expRes : expRes;
				not = false;
			}
		}
	
		return result;
	}
	
	public NodeLinksCondition toReadOnly()
	{
		// Returns this same instance rather than a copy.
		return this;
	}
	
	public boolean isLinkTopLimited(PatternElementNumber linkNumber)
	{
		// Only the first variable for the link is consulted. An absent link counts as not
		// top-limited.
		LinkCardinality cardinality = getLinkCardinality(linkNumber);
		if(cardinality == null)
		{
			return false;
		}
		
		if(cardinality.getTopLimit() != -1)
		{
			return true;
		}
		return false;
	}
	
	protected LinkCardinality getLinkCardinality(PatternElementNumber linkNumber)
	{
		// Returns the first matching variable in stored order, or null when the link does not
		// appear.
		ReadOnlyIterator itr = getVariableIterator();
		while(itr.hasNext())
		{
			LinkCardinality cardinality = (LinkCardinality)itr.next();
			if(cardinality.getLinkElementId().equals(linkNumber))
			{
				return cardinality;
			}
			
		}
		return null;
	}
	
	public boolean isIndependend()
	{
		ReadOnlyIterator itr = getVariableIterator();
		while(itr.hasNext())
		{
			LinkCardinality cardinality = (LinkCardinality)itr.next();
			// A variable allows any count only when its low limit is 0 and its top limit is -1.
			// The method returns true when every variable does so, including when there are none.
			if(cardinality.getLowLimit() != 0 || cardinality.getTopLimit() != -1)
			{
				return false;
			}
		}
		return true;
	}
	
	public boolean containsLink(PatternElementNumber linkNumber)
	{
		return getLinkCardinality(linkNumber) != null;
	}

	public ModifiableNodeLinksCondition toModifiable()
	{
		return PatternConditionFactory.createModifiableNodeLinksCondition(this);
	}
	
	public boolean isInConsistency(ModelObject object, TqlResult objectlinkResults, Map object_linkNumbers_toRemove)
	{
		return isInConsistency(object, objectlinkResults, getIterator(), object_linkNumbers_toRemove);
	}
	
	/**
	 * Evaluates like isIn, but OR does not stop the walk, so later operands still run and record
	 * their violations for the object in object_linkNumbers_toRemove.
	 */
	protected boolean isInConsistency(ModelObject object, TqlResult objectlinkResults, ReadOnlyIterator itr, Map object_linkNumbers_toRemove)
	{
		boolean not = false;
		boolean booleanExpressionResult = true;
		// orSatified records that a true result came before an OR, which keeps later ANDs from
		// skipping and is OR-ed into the final result.
		boolean orSatified = false;
		// set when AND follows a false result, so its operand is not read
		boolean skipNext = false;
	
		while(itr.hasNext())
		{
			ExpressionElement element = (ExpressionElement)itr.next();
			if(element.isOperator())
			{
				LogicalOperator oprator = (LogicalOperator)element;
				if(oprator.equals(LogicalOperator.NOT))
				{
					not = true;
				}
				else if(oprator.equals(LogicalOperator.AND))
				{
					if(booleanExpressionResult == false && orSatified == false)
					{
						skipNext = true;
					}
					
				}
				else if(oprator.equals(LogicalOperator.OR))
				{
					if(booleanExpressionResult == true)
					{
						orSatified = true;
					}
				}
			}
			else if(skipNext)
			{
				// the operand of an AND after a false result is not read
				skipNext = false;
				not = false;
			}
			else if(element.isVar())
			{
				LinkCardinality cardinalitry = (LinkCardinality)element;
				PatternElementNumber linkNumber = cardinalitry.getLinkElementId();
				
				boolean linksInExp = objectlinkResults.containsElementNumber(linkNumber);
				int top = cardinalitry.getTopLimit();
				int low = cardinalitry.getLowLimit();
				
				if(!linksInExp)
				{
					if(low == 0 || low == -1)
					{
						booleanExpressionResult = !not;
					}
					else
					{
						booleanExpressionResult = not;
						not = false;
					}
					continue;
				}

				int size = objectlinkResults.getLinks(linkNumber).size();
				if(size >= low && (size <= top || top == -1))
				{
					linksInExp = true;			
				}
				else
				{
					linksInExp = false;
					// A count of 0 is never recorded because there are no links of that number to
					// remove.
					if(size > 0)
					{
						// collect the link numbers of the object that violate the cardinality
						ArrayList linkNumbers;
						// The object's list is created on its first violation and extended on
						// later ones; it is put back each time, and a link listed twice can be
						// added twice.
						if(object_linkNumbers_toRemove.get(object) == null)
						{
							linkNumbers = new ArrayList();
						}
						else
						{
							linkNumbers = (ArrayList) object_linkNumbers_toRemove.get(object);
						}
						linkNumbers.add(linkNumber);
						object_linkNumbers_toRemove.put(object, linkNumbers);
					}
				}
				
				booleanExpressionResult = not ? !linksInExp : linksInExp;
				not = false;
			}
			else if(element.isSubExpression())
			{
				LogicalExpression innerExp  = (LogicalExpression)element;
				boolean expRes = isInConsistency(object, objectlinkResults, innerExp.getIterator(), object_linkNumbers_toRemove);
				booleanExpressionResult = not ? !expRes : expRes;
				not = false;
			}
		}
	
		return booleanExpressionResult || orSatified;
	}

	/**
	 * Creates the empty instance that the binding fills through the unmarshal method below.
	 */
	public static NodeLinksConditionImpl JiBX_static_content_packages_binding_newinstance_3_0(UnmarshallingContext context) throws JiBXException
	{
		return new NodeLinksConditionImpl();
	}
	
	/**
	 * Pushes this object as the current context object, reads child elements until the container
	 * ends and appends each in document order, then pops it; the push and pop must stay paired.
	 */
	public final void JiBX_static_content_packages_binding_unmarshal_3_0(UnmarshallingContext context) throws JiBXException
	{
		context.pushObject(this);
		
		while(true)
		{
			if(context.isEnd())
			{
				break;
			}
			
			Object o = context.unmarshalElement();
			addExpressionElement(o);
		}
		context.popObject();
	}
	
    public void unmarshal(IUnmarshallingContext context) throws JiBXException 
   	{
		// Index 30 matches JiBX_getIndex and the marshaller lookup below.
		IUnmarshaller unmarshaller = context.getUnmarshaller(30);
        unmarshaller.unmarshal(this, context);
    }
    
	/**
	 * Writes the elements in stored order, delegating to each element's own marshal. An element
	 * without a binding raises a JiBXException that names its class, or NULL.
	 */
	public final void JiBX_static_content_packages_binding_marshal_3_0(MarshallingContext context) throws JiBXException
	{
		context.pushObject(this);
		
		Iterator iterator = getRWIterator();
		while(iterator.hasNext())
		{
			Object o = iterator.next();
			if(!(o instanceof IMarshallable))
			{
				String s = new StringBuffer("Collection item of type ").append(o != null ? o.getClass().getName() : "NULL").append(" has no binding defined").toString();
				throw new JiBXException(s);
			}
			((IMarshallable) o).marshal(context);
		}
		context.popObject();
	}


	public void marshal(IMarshallingContext context) throws JiBXException
	{
      IMarshaller marshaller = context.getMarshaller(30, "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.NodeLinksConditionImpl");
      marshaller.marshal(this, context);
	}
	
    public int JiBX_getIndex() 
     {
         return 30;
     }

}
