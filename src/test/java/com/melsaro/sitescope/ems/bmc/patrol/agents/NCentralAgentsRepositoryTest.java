/*
 * Checks the active-agent count kept by the central agents repository. A subclass injects its own
 * statistics collector, a central agent and one remote agent under it are added, and deleting the
 * central agent must bring the count from two back to zero.
 */
package com.melsaro.sitescope.ems.bmc.patrol.agents;

import static org.junit.Assert.assertEquals;

import com.melsaro.sitescope.ems.bmc.patrol.statistics.StatisticsCollector;

import org.junit.Test;

public class NCentralAgentsRepositoryTest {

    /** Each agent counts once while active, so deleting its central agent brings the count back to zero. */
    @Test
    public void newRemoteAgentCountsOnce() {
        final StatisticsCollector statistics = new StatisticsCollector();
        // Overriding the getter routes every statistics update of the repository into the
        // collector the test reads.
        NCentralAgentsRepository repository = new NCentralAgentsRepository((short) 3181) {
            protected StatisticsCollector getStatisticsCollector() {
                return statistics;
            }
        };

        repository.createCentralAgent("10.0.0.1");
        repository.registerRemoteAgent("10.0.0.1", "10.0.0.2");
        // Two: the central agent and the remote agent registered under it.
        assertEquals(2, statistics.getNumberOfActiveAgents());

        repository.deleteCentralAgent("10.0.0.1");
        assertEquals(0, statistics.getNumberOfActiveAgents());
    }
}
