/*
 * Converts a PatternLinkCompoundParameter to and from a CmdbGraph. toCmdbGraph writes one root
 * object carrying the depth, the name and the two inner element numbers as properties. It then
 * attaches the graph of every triple, built by PatternTripleMemento, through a "contains" link
 * from the root. fromCmdbGraph reverses this: it reads the root properties from the iterator's
 * current object and walks its children, turning each back into a PatternTriple. Both directions
 * therefore depend on the property keys declared here and on the children being triple graphs.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class CompoundParameterMemento  extends AbstractTqlMemento {

	/**
	 * Holds the class object resolved by name for COMPOUNDPARAM_TYPE, filled during class
	 * initialization when it is still null.
	 */
	static Class patternLinkCompoundParameterClass;
	/**
	 * The type name is derived once, at class initialization, from the parameter class's fully
	 * qualified name via getClassName. If that class cannot be loaded, classForName throws
	 * NoClassDefFoundError and initialization of this memento fails.
	 */
	public static final String COMPOUNDPARAM_TYPE = AbstractTqlMemento.getClassName((patternLinkCompoundParameterClass==null ? (patternLinkCompoundParameterClass = classForName("com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter")):patternLinkCompoundParameterClass).getName());
    protected static final String DEPTH = "depth";
    protected static final String NAME = "name";
    protected static final String InnerObjectsElementNumber = "innerObjectsElementNumber";
    protected static final String InnerLinksElementNumber = "innerLinksElementNumber";

    protected String getType()
    {
        return COMPOUNDPARAM_TYPE;
    }

    public CompoundParameterMemento()
    {
        super();
    }

    public CompoundParameterMemento(DataFactory factory)
    {
        super(factory);
    }

	/**
	 * Element numbers are flattened to their int values so they can be stored as plain Integer
	 * properties. For example, an inner objects element number of 5 is stored as Integer 5 and
	 * restored through PatternElementNumberFactory.createElementNumber(5).
	 */
	protected CmdbProperties createProperties(CmdbBeanData cmdbBeanData)
	{
		PatternLinkCompoundParameter parameter = (PatternLinkCompoundParameter) cmdbBeanData;
		CmdbProperties properties = CmdbPropertyFactory.createProperties();
		properties.add(CmdbPropertyFactory.createProperty(DEPTH, new Integer(parameter.getDepth())));
		properties.add(CmdbPropertyFactory.createProperty(NAME, parameter.getName()));
		properties.add(CmdbPropertyFactory.createProperty(InnerObjectsElementNumber, new Integer(parameter.getInnerObjectsElementNumber().getNumber())));
		properties.add(CmdbPropertyFactory.createProperty(InnerLinksElementNumber, new Integer(parameter.getInnerLinksElementNumber().getNumber())));
		return properties;
	}

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphItr)
    {
        // Root properties come from the iterator's current object and the triplets from its
        // children; PatternGraphFactory then combines them into a new parameter.
        CmdbObject root = graphItr.getCurrentObject();
        return PatternGraphFactory.createPatternLinkCompoundParameter(getName(root), getDepth(root), getTriplets(graphItr), getInnerObjectsElementNumber(root), getInnerLinksElementNumber(root));
    }

    protected int getDepth(CmdbObject root)
    {
        // The stored value must be an Integer, as written by createProperties; any other type
        // fails with ClassCastException.
        return ((Integer)root.getProperty(DEPTH).getValue()).intValue();
    }

    protected String getName(CmdbObject root)
    {
        // An empty name property is read back as the empty string instead of being cast from its
        // value.
        if(root.getProperty(NAME).isValueEmpty())
        {
            return "";
        }
        return (String)root.getProperty(NAME).getValue();
    }

    protected PatternElementNumber getInnerObjectsElementNumber(CmdbObject root)
    {
        return PatternElementNumberFactory.createElementNumber(((Integer)root.getProperty(InnerObjectsElementNumber).getValue()).intValue());
    }

    protected PatternElementNumber getInnerLinksElementNumber(CmdbObject root)
    {
        return PatternElementNumberFactory.createElementNumber(((Integer)root.getProperty(InnerLinksElementNumber).getValue()).intValue());
    }

	/**
	 * The Index argument is not used here, and each nested triple is written with index 0.
	 */
	public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int Index)
    {
        PatternLinkCompoundParameter parameter = (PatternLinkCompoundParameter)cmdbBeanData;
    	ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
		CmdbProperties properties = createProperties(parameter);
		CmdbObject root = createObject(getType(), properties);
		graph.addObject(root);
		
		ReadOnlyIterator itr = parameter.getTriplets();
		while(itr.hasNext())
		{
			PatternTriple triple = (PatternTriple) itr.next();
			PatternTripleMemento tripleMemento = new PatternTripleMemento();
			CmdbGraph tripleGraph = tripleMemento.toCmdbGraph(triple, 0);
			// The triple's subgraph is merged before the link is created, so the link's target,
			// the triple graph's root, is already part of this graph.
			graph.addGraph(tripleGraph);
			CmdbLink cmdbLink = createLink(root.getID(), tripleGraph.getRoot().getID(), "contains");
			graph.addLink(cmdbLink);
		}
		
		return graph;
    }


    protected PatternTriplets getTriplets(CmdbGraphIterator graphItr)
    {
    	PatternTriplets triplets =PatternGraphFactory.createTriplets();
    	// One PatternTripleMemento is reused for every child, and each child iterator is expected
    	// to start at a triple's root object. A root with no children yields an empty triplets
    	// collection.
    	PatternTripleMemento tripleMemento = new PatternTripleMemento(); 
    	while(graphItr.hasNextChild())
    	{
    		CmdbGraphIterator childItr = graphItr.nextChildIterator();
    		triplets.add((PatternTriple) tripleMemento.fromCmdbGraph(childItr));
    	}
		return triplets;
    }

	/**
	 * Resolves a class by name for the static type constant. It rethrows ClassNotFoundException as
	 * the unchecked NoClassDefFoundError, so it can be called from a static field initializer,
	 * which cannot throw checked exceptions.
	 */
	static Class classForName(String className)
	{
		try
		{
				return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
				throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
