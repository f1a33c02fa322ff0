/*
 * Checks that AgentList.splitListByIps moves the agents whose IP is listed into a new list and
 * keeps the others.
 */
package com.melsaro.topaz.admincenter.adapters.hosts.valueobj;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.tmc.bizobjects.host.TypedHostDetails;

import org.junit.Test;

public class AgentListTest {

    private static AgentValue agent(long id, String ip) {
        TypedHostDetails details = new TypedHostDetails();
        details.setHostId(id);
        details.setHostIP(ip);
        return new AgentValue(details);
    }

    @Test
    public void anAgentAddedAfterTheIpsWereReadIsMovedBySplitListByIps() {
        AgentList list = new AgentList();
        list.add(agent(1, "10.0.0.1"));
        // getIps is called before the second add, so the split must still find the agent added
        // afterwards.
        list.getIps();
        list.add(agent(2, "10.0.0.2"));

        AgentList moved = list.splitListByIps(new String[] {"10.0.0.2"});

        assertEquals(1, moved.size());
        assertEquals(1, list.size());
    }
}
