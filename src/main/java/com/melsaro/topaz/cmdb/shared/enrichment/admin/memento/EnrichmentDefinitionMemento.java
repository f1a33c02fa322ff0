package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

/**
 * Memento for an enrichment definition; unlike the marker types beside it, it also takes a parent
 * object when building the graph.
 */
public interface EnrichmentDefinitionMemento extends CmdbMemento {


   /**
    * Translates the bean data into a CmdbGraph.
    *
    * @param beanData the bean data
    * @param parentObject parent object
    * @return the CMDBGraph
    */
   CmdbGraph toCmdbGraph(CmdbBeanData beanData, CmdbObject parentObject);
}
