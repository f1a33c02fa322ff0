/*
 * Returns the XML form of one customer's TQL pattern over JMX. The pattern is fetched by name with
 * a get-pattern query. A missing pattern is logged at info level and reported as an exception, not
 * as an empty string.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.tql;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmx;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;

public class TqlExport extends AbstractCmdbJmx implements TqlExportMBean {

    private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.server.base.jmx.tql.TqlExportMBean#exportTql(int, java.lang.String)
     */
    public String exportTql(int customerID, String tqlName) throws Exception {
        TqlQueryGetPattern getPattern = new TqlQueryGetPattern(tqlName);
        invokeOperation(getPattern, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(customerID), 1, "JMX"));

        Pattern p = getPattern.getPattern();
        // Null means the name is unknown for this customer, and the exception message carries that
        // name back to the JMX caller.
        if (p == null) {
            _infoLogger.info("TqlResultCounts JMX:" + tqlName + " is not in CMDB!");
            throw new Exception("TqlResultCounts '" + tqlName + "' is not defined in CMDB!");
        }
        // Serialization is left to PatternXmlBuilder, so the returned text follows its format.
        return PatternXmlBuilder.toXml(p);


    }

}
