package com.melsaro.topaz.reportsExt.trendreport;

public class AgentInfoFactory {
    public static final String AGENT_TYPE_RUM_TRANSACTION = "RUMTrans";
    public static final String AGENT_TYPE_AA_TRANSACTION = "AATrans";
    public static final String AGENT_TYPE_AA_WEBTRACE = "webtrace";
    public static final String AGENT_TYPE_SITESCOPE = "aim";
    public static final String AGENT_TYPE_CROSS_SITESCOPE = "crossSiteScope";
    public static final String AGENT_TYPE_GDATA = "gdata";

    /**
     * One builder per agent type, created with the factory and returned by getAgentBuilder for
     * every matching request.
     */
    private AgentInfoBuilder m_aaInfo = new AATransactionInfoBuilder();
    private AgentInfoBuilder m_webInfo = new WebTraceInfoBuilder();
    private AgentInfoBuilder m_sitescopeInfo = new SiteScopeInfoBuilder();
    private AgentInfoBuilder m_gdataInfo = new GenericDataInfoBuilder();
    private AgentInfoBuilder m_rumInfo = new RUMInfoBuilder();
    private AgentInfoBuilder m_crossSiteScopeInfo = new CrossSiteScopeInfoBuilder();

    private AgentInfoFactory() {
    }

    /**
     * Gets a new instance of AgentInfoFactory.
     *
     * @return an instance of AgentInfoFactory
     */
    public static AgentInfoFactory newInstance() {
        // Each call creates a fresh factory with its own builder instances; nothing is shared
        // between factories.
        AgentInfoFactory factory = new AgentInfoFactory();
        return factory;
    }

    /**
     * provide an builder instance for agentType, so it'll be able to gather all the variant data
     * for this agent.
     *
     * @param agentType agentType String.
     * @return AgentInfoBuilder which will be able to gather all the variant data for agentType
     */
    public AgentInfoBuilder getAgentBuilder(String agentType) {
        // Exact matches are tried first, then prefix matches, so a type that merely begins with
        // "gdata", "RUMTrans" or "crossSiteScope" still finds its builder. Order matters only if
        // two builder types share a prefix.
        if (agentType.equals(m_sitescopeInfo.getAgentType())) {
            return m_sitescopeInfo;
        } else if (agentType.equals(m_aaInfo.getAgentType())) {
            return m_aaInfo;
        } else if (agentType.equals(m_webInfo.getAgentType())) {
            return m_webInfo;
        } else if (agentType.startsWith(m_gdataInfo.getAgentType())) {
            return m_gdataInfo;
        } else if (agentType.startsWith(m_rumInfo.getAgentType())) {
            return m_rumInfo;
        } else if (agentType.startsWith(m_crossSiteScopeInfo.getAgentType())) {
            return m_crossSiteScopeInfo;
        } else {
            // Unknown types yield null rather than an exception, so callers must check the result
            // before using it. A null agentType throws a NullPointerException on the first
            // comparison.
            return null;
        }
    }
}
