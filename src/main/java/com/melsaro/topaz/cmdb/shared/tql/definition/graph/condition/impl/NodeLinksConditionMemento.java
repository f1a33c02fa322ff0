/*
 * Describes node links conditions to the memento mechanism by supplying a type name derived from
 * the NodeLinksCondition interface, the property name for the expression, and the implementation
 * class. Both classes are loaded by name on first use and cached in static fields.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.expression.impl.LogicalExpressionMemento;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;

public class NodeLinksConditionMemento extends LogicalExpressionMemento
{
	/**
	 * Computed once at class initialisation; the loaded interface is kept in
	 * nodeLinksConditionClass.
	 */
	public static String TYPE = AbstractCmdbMemento.getClassName((NodeLinksConditionMemento.nodeLinksConditionClass==null?(NodeLinksConditionMemento.nodeLinksConditionClass=loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition")):NodeLinksConditionMemento.nodeLinksConditionClass).getName());
	public static String NODE_LINKSCONDITION = "pattern_node_linkscondition";
	
	static Class nodeLinksConditionClass;
	static Class nodeLinksConditionImplClass;
	
	public NodeLinksConditionMemento()
	{
		super();
	}
	
	public NodeLinksConditionMemento(DataFactory factory)
	{
		super(factory);
	}

	public String getType()
	{
		return TYPE;
	}
	
	public String getExpressionPropertyName()
	{
		return NODE_LINKSCONDITION;
	}
	
	public Class getImlementationClass()
	{
		return nodeLinksConditionImplClass==null?(nodeLinksConditionImplClass=loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.NodeLinksConditionImpl")):nodeLinksConditionImplClass;
	}
	
	/**
	 * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the static
	 * initialiser and getImlementationClass need no checked handling.
	 */
	static Class loadClass(String className)
	{
		try 
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
