/*
 * Reports how many results a customer's TQL pattern has, either as a single total or broken down
 * per pattern element. Both public methods store the customer id in a field and then call one
 * shared helper. That helper resolves the name to a pattern and then runs a result-count query on
 * the pattern's id.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.tql;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmx;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class TqlResultCounts extends AbstractCmdbJmx implements TqlResultCountsMBean {

    private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

    /**
     * findTqlResultCount reads the customer from this field, so each public method sets it first;
     * the default only applies if the helper is called without that.
     */
    private int _customerID = CmdbConstants.Customer.Default.ID.getID();

    public int retriveTqlResultCount(int customerID, String patternName) throws Exception {
        // Must come before findTqlResultCount, which takes no customer argument.
        this._customerID = customerID;
        TqlResultCount count = findTqlResultCount(patternName);

        // A null result count is reported as zero, the same as a pattern with no results.
        if (count == null)
            return 0;
        return count.size();
    }

    /**
     * Two queries in order: the name is resolved to a pattern, whose id then drives the count
     * query; an unknown name throws before the count is asked for.
     */
    protected TqlResultCount findTqlResultCount(String patternName) throws Exception {
        TqlQueryGetPattern getPattern = new TqlQueryGetPattern(patternName);
        invokeOperation(getPattern, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(_customerID), 1, "JMX"));

        Pattern p = getPattern.getPattern();
        if (p == null) {
            _infoLogger.info("TqlResultCounts JMX:" + patternName + " is not in CMDB!");
            throw new Exception("TqlResultCounts '" + patternName + "' is not defined in CMDB!");
        }

        // The count is keyed by the pattern's id, not by the name passed in.
        TqlQueryGetResultCount query = new TqlQueryGetResultCount(p.getID());
        invokeOperation(query, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(_customerID), 1, "JMX"));

        return query.getResultCount();
    }

    public String retriveTqlResultCountByElementNumbers(int customerID, String patternName) throws Exception {
        this._customerID = customerID;
        TqlResultCount rcount = findTqlResultCount(patternName);
        StringBuffer result = new StringBuffer();

        // A null count gives a one-line message instead of the two section headers.
        if (rcount == null) {
            result.append("There are no results for TQL:" + patternName);
            return result.toString();
        }

        // Objects are listed before links, one line per element; an element numbered 3 with 12
        // results gives Element Number:3, a tab, then count:12.
        result.append("Objects Entries:\n");
        ReadOnlyIterator oItr = rcount.getObjectResultEntriesIterator();
        while (oItr.hasNext()) {
            ResultEntry oEntry = (ResultEntry) oItr.next();
            result.append("Element Number:" + oEntry.getElementNumber() + "\tcount:" + oEntry.size() + "\n");
        }
        result.append("Links Entries:\n");

        // Link entries are printed in the same layout as the object entries.
        ReadOnlyIterator lItr = rcount.getLinkResultEntriesIterator();
        while (lItr.hasNext()) {
            ResultEntry lEntry = (ResultEntry) lItr.next();
            result.append("Element Number:" + lEntry.getElementNumber() + "\tcount:" + lEntry.size() + "\n");
        }

        return result.toString();
    }
}
