/*
 * Converts a TqlDefinitions bean into a flat CMDB graph and back again. toCmdbGraph puts the
 * pattern customer ID under a "TqlId" property on a root object and gives the bean's element
 * iterator to the inherited toCmdbGraphList to build the graph. fromCmdbGraph reads "TqlId" back
 * from the iterator's current object and creates an empty TqlDefinitions with
 * PatternDefinitionFactory. It then lets the inherited fromCmdbGraphList fill that bean from the
 * rest of the graph. Both directions depend on the same "TqlId" property name, so the name must
 * stay identical in both methods.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.TqlDefinitions;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class TqlDefinitionsMemento extends AbstractTqlMemento {

	/**
	 * Builds a memento without a DataFactory, so the parent keeps whatever factory state its own
	 * no-argument constructor sets.
	 */
	public TqlDefinitionsMemento() {

	}

	public TqlDefinitionsMemento(DataFactory factory) {
		super(factory);
	}

	/**
	 * Returns cmdb graph from given CmdbBeanData. Flat list version of the
	 * graph. graph of CmdbObjects of Pattern
	 * 
	 * @param cmdbBeanData
	 *            a CmdbBeanData to be converted.
	 */
	public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
		if (cmdbBeanData == null) {
			throw new IllegalArgumentException("cmdbBeanData can't be null");
		}
		// A bean that is not a TqlDefinitions fails here with a ClassCastException.
		TqlDefinitions tqlDefinitions = (TqlDefinitions) cmdbBeanData;
		CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
		// The "TqlId" key must match the key that fromCmdbGraph looks up, or a round trip fails.
		CmdbProperty cmdbProperty = CmdbPropertyFactory.createProperty(
				"TqlId", tqlDefinitions
						.getPatternsCustomerID());
		cmdbProperties.add(cmdbProperty);

		CmdbObject cmdbObjectRoot = createObject(
				TqlDefinitions.TQL_DEFINITIONS, cmdbProperties);

		ReadOnlyIterator childIter = tqlDefinitions.getElementsIterator();
		ModifiableCMDBGraph cmdbGraph = toCmdbGraphList(cmdbObjectRoot,
				childIter);
		return cmdbGraph;
	}

	/**
	 * Returns CmdbBeanData from given graph iterator. Flat list version of the
	 * CmdbObjects of Pattern
	 * 
	 * @param cmdbGraphIterator
	 *            a graph iterator on the receiving graph.
	 */
	public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
		// The iterator must be positioned on the root object written by toCmdbGraph, because only
		// that object carries "TqlId".
		CmdbObject cmdbObject = cmdbGraphIterator.getCurrentObject();
		CmdbProperty cmdbProperty = cmdbObject
				.getProperty("TqlId");
		if (cmdbProperty == null)
			throw new IllegalArgumentException("TqlId attribute is missing");
		// The property value is cast to String, so a non-string ID stored on the root fails here.
		String patternsName = (String) cmdbProperty.getValue();
		TqlDefinitions tqlDefinitions = PatternDefinitionFactory
				.createTqlDefinitions(patternsName);
		return fromCmdbGraphList(cmdbGraphIterator, tqlDefinitions);
	}
}
