/*
 * Checks that each NOAMainThread instance is still alive. Reports a per-thread listing as the
 * status description and gives ERROR if any thread has stopped.
 */
package com.melsaro.topaz.noa.statistics.monitor;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.noa.NOAMainThread;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

public class NOAThreadsAliveMetric implements NOAMonitorMetric
{
	private static final Log m_logger = LogFactory.getEasyLog(NOAThreadsAliveMetric.class);
    private static final String METRIC_NAME = "Threads Alive";

    public String getName()
    {
        return METRIC_NAME;
    }

    public MsamDescribedStatus getStatus()
    {
    
        if (m_logger.isDebugEnabled()) m_logger.debug("Verifying Threads Alive...");
        NOAMainThread noaThreads[] = NOAMainThread.getInstances();
        StringBuffer description = new StringBuffer();
        // Starts true, so an empty thread array yields GOOD. One dead thread makes it false for
        // the rest of the loop; for example, three threads with one dead give ERROR.
        boolean allThreadsAlive = true;
        // This header line counts the threads. Each thread then adds one line with its toString
        // and liveness.
        description.append(new StringBuffer().append("Threre are ").append(noaThreads.length).append(" aggregation threads: \n").toString());
       
        for(int i = 0; i < noaThreads.length; i++)
        {
           
            description.append(new StringBuffer().append(noaThreads[i].toString()).append(" isAlive: ").append(noaThreads[i].isAlive()).append("\n").toString());
            allThreadsAlive = allThreadsAlive && noaThreads[i].isAlive();
        }

        // Guarded by isDebugEnabled so the extra string is built only when debug logging is on.
        if (m_logger.isDebugEnabled()) m_logger.debug(new StringBuffer().append("Verifying Threads Alive : \n").append(description.toString()).toString());
        if(allThreadsAlive)
        {   return new MsamDescribedStatus(
                description.toString(), MsamStatus.GOOD);
        }
        else
            return new MsamDescribedStatus(
                description.toString(), MsamStatus.ERROR);
    }
}
