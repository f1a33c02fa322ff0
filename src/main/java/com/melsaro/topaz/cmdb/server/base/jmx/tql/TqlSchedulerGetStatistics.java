/*
 * Produces a text report of the TQL scheduler's timing statistics for one customer. A scheduler
 * statistics command is run, and its result map from pattern id to statistics is walked key by
 * key. Each pattern gets two sections, immediate and full calculation. Average, minimum, maximum
 * and count are printed only when that kind has been measured, and the last invocation time is
 * always printed.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.tql;

import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmx;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerGetStatistics;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternStatisticsInfo;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

import java.util.Iterator;

public class TqlSchedulerGetStatistics extends AbstractCmdbJmx implements TqlSchedulerGetStatisticsMBean {

    public String getSchedulerStatistics(int customerID) {
        TqlCommandSchedulerGetStatistics schedulerStatistics = new TqlCommandSchedulerGetStatistics();
        // The context carries a more specific label than the other JMX operations, which all pass
        // JMX.
        invokeOperation(schedulerStatistics, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(customerID), 1, "JMX - Get Scheduler Statistics"));

        StringBuffer statisticsStr = new StringBuffer();

        // Keys are walked and each value is fetched again with get, calling getStatistics() once
        // per key as well.
        Iterator iter = schedulerStatistics.getStatistics().keySet().iterator();
        while (iter.hasNext()) {
            CmdbPatternID patternID = (CmdbPatternID) iter.next();
            PatternStatisticsInfo statisticsInfo = (PatternStatisticsInfo) schedulerStatistics.getStatistics().get(patternID);

            statisticsStr.append("Pattern name:");
            statisticsStr.append(patternID.toString());
            statisticsStr.append("\n---Immediate claculation---\n");
            // With no immediate measurements, the average, minimum and maximum fields are skipped
            // and the section holds only the last invocation time.
            if (statisticsInfo.getNumOfImmediateMeasurments() > 0) {
                statisticsStr.append("\tAvr Over All:");
                statisticsStr.append(statisticsInfo.getOverAllImmediateAvrMeasurment());
                statisticsStr.append("\tAvr Queue Waiting:");
                statisticsStr.append(statisticsInfo.getQueueTimeImmediateAvrMeasurment());

                statisticsStr.append("\tMin Over All:");
                statisticsStr.append(statisticsInfo.getMinOverAllImmediateMeasurment());
                statisticsStr.append("\tMin Queue Waiting:");
                statisticsStr.append(statisticsInfo.getMinQueueTimeImmediateMeasurment());

                statisticsStr.append("\tMax Over All:");
                statisticsStr.append(statisticsInfo.getMaxOverAllImmediateMeasurment());
                statisticsStr.append("\tMax Queue Waiting:");
                statisticsStr.append(statisticsInfo.getMaxQueueTimeImmediateMeasurment());

                statisticsStr.append("\tNum of measurments:");
                statisticsStr.append(statisticsInfo.getNumOfImmediateMeasurments());
            }
            // Printed whether or not any measurements exist.
            statisticsStr.append("\tLast measurment time:");
            statisticsStr.append(statisticsInfo.getLastImmediateInvokationTime());

            statisticsStr.append("\n---Full claculation---\n");

            // Same rule as the immediate section: the aggregate fields only appear when at least
            // one full calculation was measured.
            if (statisticsInfo.getNumOfFullCalcMeasurments() > 0) {
                statisticsStr.append("\tAvr Over All:");
                statisticsStr.append(statisticsInfo.getOverAllFullCalcAvrMeasurment());
                statisticsStr.append("\tAvr Queue Waiting:");
                statisticsStr.append(statisticsInfo.getQueueTimeFullCalcAvrMeasurment());

                statisticsStr.append("\tMin Over All:");
                statisticsStr.append(statisticsInfo.getMinOverAllFullCalcMeasurment());
                statisticsStr.append("\tMin Queue Waiting:");
                statisticsStr.append(statisticsInfo.getMinQueueTimeFullCalcMeasurment());

                statisticsStr.append("\tMax Over All:");
                statisticsStr.append(statisticsInfo.getMaxOverAllFullCalcMeasurment());
                statisticsStr.append("\tMax Queue Waiting:");
                statisticsStr.append(statisticsInfo.getMaxQueueTimeFullCalcMeasurment());

                statisticsStr.append("\tNum of measurments:");
                statisticsStr.append(statisticsInfo.getNumOfFullCalcMeasurments());
            }

            statisticsStr.append("\tLast measurment time:");
            statisticsStr.append(statisticsInfo.getLastFullCalcInvokationTime());
            // The newline closes this pattern's block so the next pattern name starts on its own
            // line.
            statisticsStr.append("\n");
        }

        // An empty statistics map yields an empty string, with no header.
        return statisticsStr.toString();
    }
}
