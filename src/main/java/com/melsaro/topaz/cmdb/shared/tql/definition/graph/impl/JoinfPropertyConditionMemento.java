/*
 * Converts a single JoinfPropertyCondition to and from a CmdbGraph that holds one object and no
 * links. The two end property names and the operator's name are stored as string properties.
 * Reading them back resolves the operator with ConditionOperator.fromString, then rebuilds the
 * condition through PatternGraphFactory. The keys END1_NAME, END2_NAME and OPERATOR must match in
 * both directions.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.JoinfPropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;

public class JoinfPropertyConditionMemento extends AbstractTqlMemento {

    static Class joinfPropertyConditionClass;
    /**
     * The object type string is derived at class initialization from the JoinfPropertyCondition
     * interface name. If that interface cannot be loaded, initialization fails with
     * NoClassDefFoundError.
     */
    public static final String JoinfPropertyConditionType = AbstractTqlMemento.getClassName((joinfPropertyConditionClass == null ? (joinfPropertyConditionClass = classForName("com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.JoinfPropertyCondition")) : joinfPropertyConditionClass).getName());

    public static final String END1_NAME = "end1_name";
    public static final String END2_NAME = "end2_name";
    public static final String OPERATOR = "operator";

	public JoinfPropertyConditionMemento()
	{
		super();
	}
    public JoinfPropertyConditionMemento(DataFactory factory)
    {
        super(factory);
    }

    /**
     * Index is not used. The graph has a single object, so the condition's object is the root that
     * a parent memento links to.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int Index)
    {
        JoinfPropertyCondition condition = (JoinfPropertyCondition)cmdbBeanData;
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty(END1_NAME, condition.getEnd1PropertyName()));
        properties.add(CmdbPropertyFactory.createProperty(END2_NAME, condition.getEnd2PropertyName()));
        // The operator is stored by name rather than as an object, so fromCmdbGraph must be able
        // to map that name back through ConditionOperator.fromString.
        properties.add(CmdbPropertyFactory.createProperty(OPERATOR, condition.getOperator().getName()));
        CmdbObject root = createObject(JoinfPropertyConditionType, properties);
        graph.addObject(root);
        return graph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphItr)
    {
        CmdbObject object = graphItr.getCurrentObject();
        String end1Name = (String) object.getProperty(END1_NAME).getValue();
        String end2Name = (String) object.getProperty(END2_NAME).getValue();
        // All three properties are cast to String, matching what toCmdbGraph writes; a property
        // holding another type fails with ClassCastException.
        String conditionOperator = (String) object.getProperty(OPERATOR).getValue();
        ConditionOperator opr = ConditionOperator.fromString(conditionOperator);
        return PatternGraphFactory.createJoinfPropertyCondition(end1Name, opr, end2Name);
    }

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
