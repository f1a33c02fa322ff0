/*
 * Builds a plain-text report of every TQL pattern stored for a customer. It fetches all patterns
 * in one query and walks them once, writing one tab-separated line per pattern. It counts all
 * patterns and active ones as it goes, and appends both totals at the end.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.tql;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmx;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Patterns;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPatterns;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class TqlNames extends AbstractCmdbJmx implements TqlNamesMBean {

    private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

    public String retriveTqlNames(int customerID) {
        TqlQueryGetPatterns query = new TqlQueryGetPatterns(null);
        invokeOperation(query, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(customerID), 1, "JMX"));

        Patterns patterns = query.getPatterns();
        // A null collection gives a fixed message; an empty but non-null collection instead gives
        // the header followed by two totals of zero.
        if (patterns == null)
            return "There are no patterns defined in CMDB!";

        ReadOnlyIterator itr = patterns.getIterator();
        StringBuffer result = new StringBuffer();
        result.append("List Of patterns defined in CMDB\n");

        int count = 0;
        int activCount = 0;
        // count and activCount rise in the same pass that writes the lines, so the totals always
        // match the lines above them.
        while (itr.hasNext()) {
            Pattern p = (Pattern) itr.next();

            String isActiveStr = "NOT ACTIVE";
            String isPersistent = "NOT Persistent";
            boolean isActive = p.getState().isActive();
            if (isActive) {
                activCount++;
                isActiveStr = "ACTIVE";
            }

            if (p.getState().isPresist())
                isPersistent = "Persistent";

            String patternPriority = p.getState().getPriority().getName();
            String patternGroup = p.getGroupId().toString();

            // Example line for an active, persistent pattern: 'MyTql', ACTIVE, Persistent, the
            // priority name and Group= plus the group id, separated by tabs.
            result.append("'" + p.getName() + "'\t" + isActiveStr + "\t" + isPersistent + "\t" + patternPriority + "\tGroup=" + patternGroup + "\n");

            count++;
        }

        // With three patterns of which one is active, the report ends with totals of 3 and 1.
        result.append("\nTotal number of patterns:" + count);
        result.append("\nTotal number of active patterns:" + activCount);

        return result.toString();

    }
}
