package com.melsaro.topaz.admincenter.adapters.nmmt;

import com.melsaro.topaz.tmc.bizobjects.host.HostTBO;

import java.util.ArrayList;

/**
 * Holds the information of a Agent probe and all the probes associated with it.
 */
public class AgentProbes
{
    /**
     * Probes are kept in insertion order; duplicates are not checked.
     */
    private ArrayList _probes = new ArrayList();
    private HostTBO _agentDefinitions = null;
    

    /**
     * Constructor.
     * @param agentDefinitions The host of the agent.
     */
    public AgentProbes(HostTBO agentDefinitions)
    {
        _agentDefinitions = agentDefinitions;
    }

    public HostTBO getAgentDefinitions()
    {
        return _agentDefinitions;
    }

    public void setAgentDefinitions(HostTBO agentDefinitions)
    {
        _agentDefinitions = agentDefinitions;
    }

    public NmmtProbe[] getProbes()
    {
        // Returns a new array each call, so changes to it do not alter the list.
        return (NmmtProbe[]) _probes.toArray(new NmmtProbe[0]);
    }

    public void addProbe(NmmtProbe probe)
    {
        _probes.add(probe);
    }

}
