package com.melsaro.topaz.cmdb.server.base.jmx.tql;

/**
 * Management interface for exporting a single pattern by name.
 */
public interface TqlExportMBean {

    /**
     * Retrive TQL XML by Tql name
     *
     * @param customerID
     * @param tqlName
     * @return Tql xml
     * @throws Exception
     */
    String exportTql(int customerID, String tqlName) throws Exception;

}
