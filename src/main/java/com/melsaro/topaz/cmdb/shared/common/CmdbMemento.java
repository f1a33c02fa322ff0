package com.melsaro.topaz.cmdb.shared.common;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;

/**
 * Converts a bean to a CmdbGraph and back, so beans can be stored as CMDB data.
 */
public interface CmdbMemento
{
	/**
	 * @param cmdbBeanData the bean to convert
	 * @param index the position of the bean in its list, stored as the root's "index" property
	 */
	CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index);

	/**
	 * Same conversion without a list position; only the overload above takes the index stored as
	 * the root's "index" property.
	 */
	CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData);

	/**
	 * The bean whose graph the iterator stands at.
	 */
	CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator);
}
