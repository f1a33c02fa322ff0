/*
 * Creates node-number-to-data entries and their collections, and maps an entry to the shared
 * instance kept by the inherited CmdbImmutableBeanFactory. The create methods are static and build
 * new objects; obtainProperty works through one private instance of the factory.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentNodeNumber2CmdbData;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentNodeNumber2CmdbDatas;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public class EnrichmentNodeNumber2CmdbDataFactory extends CmdbImmutableBeanFactory
{
    /**
     * The single instance whose inherited obtainObject backs obtainProperty.
     */
    private static final EnrichmentNodeNumber2CmdbDataFactory THEINSTANCE = new EnrichmentNodeNumber2CmdbDataFactory();

    public static EnrichmentNodeNumber2CmdbData create(PatternElementNumber key, Object value)
    {
        return new EnrichmentNodeNumber2CmdbDataImpl(key, value);
    }

    public static EnrichmentNodeNumber2CmdbDatas createNodeNumber2CmdbDatas()
    {
        return new EnrichmentNodeNumber2CmdbDatasImpl();
    }

    /**
     * The entry must be an AbstractCmdbImmutableBean; any other implementation fails the cast with
     * a ClassCastException.
     */
    public static EnrichmentNodeNumber2CmdbData obtainProperty(EnrichmentNodeNumber2CmdbData enrichmentNodeNumber2CmdbData)
    {
        return (EnrichmentNodeNumber2CmdbData) THEINSTANCE.obtainObject((AbstractCmdbImmutableBean) enrichmentNodeNumber2CmdbData);
    }
}
