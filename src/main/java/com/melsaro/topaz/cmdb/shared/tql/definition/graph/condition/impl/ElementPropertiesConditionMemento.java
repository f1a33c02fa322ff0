/*
 * Describes how an element properties condition is stored as a memento: it supplies the type
 * string, the expression property name and the implementation class to the inherited
 * LogicalExpressionMemento logic. Both class objects are looked up by name on first use and cached
 * in static fields.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.expression.impl.LogicalExpressionMemento;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;

public class ElementPropertiesConditionMemento extends LogicalExpressionMemento {
	/**
	 * Runs during static initialization and fills elementPropertiesConditionClass as a side
	 * effect; that field is declared later with no initializer, so the value set here is kept, and
	 * giving it an initializer would reset it.
	 */
	public static String TYPE = AbstractCmdbMemento
			.getClassName((ElementPropertiesConditionMemento.elementPropertiesConditionClass == null ? (ElementPropertiesConditionMemento.elementPropertiesConditionClass = classForName("com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition"))
					: ElementPropertiesConditionMemento.elementPropertiesConditionClass)
					.getName());

	public static String ELEMENT_PROPERTIESCONDITION = "element_propertiescondition";

	static Class elementPropertiesConditionClass;

	static Class elementPropertiesConditionImplClass;

	/**
	 * Creates a new ElementPropertiesConditionMemento object.
	 */
	public ElementPropertiesConditionMemento() {
		super();
	}

	/**
	 * Creates a new ElementPropertiesConditionMemento object.
	 *
	 * @param dataFactory -
	 *            the factory
	 */
	public ElementPropertiesConditionMemento(DataFactory dataFactory) {
		super(dataFactory);
	}

	/**
	 * The type
	 *
	 * @return - the type string of the property
	 */
	public String getType() {
		return TYPE;
	}

	public String getExpressionPropertyName() {
		return ELEMENT_PROPERTIESCONDITION;
	}

	public Class getImlementationClass() {
		// Looks up the implementation class on the first call and reuses the cached value
		// afterwards.
		return elementPropertiesConditionImplClass == null ? (elementPropertiesConditionImplClass = classForName("com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.ElementPropertiesConditionImpl"))
				: elementPropertiesConditionImplClass;
	}

	/**
	 * Loads the named class, turning a missing class into an error.
	 */
	static Class classForName(String className){
		try {
			// A lookup failure surfaces as NoClassDefFoundError, an unchecked error, so neither
			// the static initializer nor getImlementationClass needs a throws clause.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
