/*
 * Aggregates three metrics into one monitor registered with BacMsamMonitorsRegistry. callMonitor
 * polls the thread-liveness, NOA delayed-task and Bambino delayed-task metrics and stores each
 * described status in a shared map keyed by metric name. getDetailNames and calcOverallStatus read
 * that map, so they see nothing until callMonitor has run.
 */
package com.melsaro.topaz.noa.statistics.monitor;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.msam.BacMsamMonitor;
import com.melsaro.topaz.util.msam.BacMsamMonitorsRegistry;
import com.melsaro.topaz.util.msam.BacMsamRegistryNotFoundException;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NOAMonitor implements BacMsamMonitor
{
    protected static final Log m_loggger = 
                           LogFactory.getEasyLog(NOAMonitor.class);
    private static final String MONITOR_NAME = "NOA Monitor";
    /**
     * Keyed by metric name and overwritten by every callMonitor call. Because that call returns
     * this same instance, holders of the returned map see later updates.
     */
    private Map metrics = new HashMap();
    private NOAMonitorMetric threadsAliveMetric = new NOAThreadsAliveMetric();
    private NOAMonitorMetric noaDelayedTasksMetric;
    private NOAMonitorMetric bambinoDelayedTasksMetric = new NOADelayedBambinoTasksMetric();

    /**
     * The constructor is private, so this is the only way to create the monitor. A missing
     * registry is logged rather than thrown.
     */
    public static void register()
    {
        try
        {
            BacMsamMonitorsRegistry.registerMonitor(new NOAMonitor());
        }
        catch(BacMsamRegistryNotFoundException e)
        {
            m_loggger.error(new StringBuffer().append("Got '").append(e.getClass().getName()).append("' exception. Reason: ").append(e.getMessage()).toString());
        }
    }

    private NOAMonitor()
    {
        noaDelayedTasksMetric = new NOADelayedNOATasksMetric();
    }

    public String getName()
    {
        return MONITOR_NAME;
    }

    public List getDetailNames()
    {
        return new ArrayList(metrics.keySet());
    }

    // Returns the worst status among the known metrics.
    public MsamStatus calcOverallStatus(Map statusMap)
    {
        // Stays null when no metric has been collected yet, so null is returned before the first
        // callMonitor. statusMap must hold a described status for every collected name.
        MsamStatus overallStatus = null;
        for(Iterator iterator = metrics.keySet().iterator(); iterator.hasNext();)
        {
            String metrica = (String)iterator.next();
            MsamStatus status = ((MsamDescribedStatus)statusMap.get(metrica)).getStatus();
            if(overallStatus == null || status.worseThan(overallStatus))
                overallStatus = status;
        }

        return overallStatus;
    }

    public Map callMonitor()
    {

        metrics.put(threadsAliveMetric.getName(), threadsAliveMetric.getStatus());
        metrics.put(noaDelayedTasksMetric.getName(), noaDelayedTasksMetric.getStatus());
        metrics.put(bambinoDelayedTasksMetric.getName(), bambinoDelayedTasksMetric.getStatus());

        return metrics;
    }
}
