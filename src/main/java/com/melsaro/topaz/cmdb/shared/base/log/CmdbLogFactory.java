/*
 * Holds the CMDB's named logs as static fields, each obtained from LogFactory once, when the class
 * is initialised, under a name that joins the prefix with a dotted suffix. The getters return
 * those shared instances, so every caller of getQueryShortLog, for example, writes to the same log
 * named "cmdb.query.short".
 */
package com.melsaro.topaz.cmdb.shared.base.log;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * The CMDB's named logs; each goes to its own log4j category so they can be routed apart.
 */
public class CmdbLogFactory
{
	/**
	 * The trailing dot makes the names read "cmdb.info", "cmdb.model.cache" and so on, all sharing
	 * one leading part.
	 */
	private static final String CMDB_LOG_PREFIX = "cmdb.";

	private static final Log CMDB_INFO_LOG = LogFactory.getEasyLog(CMDB_LOG_PREFIX + "info");
	private static final Log MONITOR_LOG = LogFactory.getEasyLog(CMDB_LOG_PREFIX + "monitor");
	private static final Log QUERY_SHORT_LOG = LogFactory.getEasyLog(CMDB_LOG_PREFIX + "query.short");
	private static final Log QUERY_DETAILED_LOG = LogFactory.getEasyLog(CMDB_LOG_PREFIX + "query.detailed");
	private static final Log MODEL_TOPOLOGY_LOG = LogFactory.getEasyLog(CMDB_LOG_PREFIX + "model.topology");
	private static final Log MODEL_SHORT_AUDIT_LOG = LogFactory.getEasyLog(CMDB_LOG_PREFIX + "model.audit.short");
	private static final Log MODEL_DETAILED_AUDIT_LOG = LogFactory.getEasyLog(CMDB_LOG_PREFIX + "model.audit.detailed");
	private static final Log MODEL_CACHE_LOG = LogFactory.getEasyLog(CMDB_LOG_PREFIX + "model.cache");

	/**
	 * Private, so the class is never instantiated and is used only through its static getters.
	 */
	private CmdbLogFactory()
	{
	}

	public static Log getCMDBInfoLog()
	{
		return CMDB_INFO_LOG;
	}

	public static Log getMonitorLog()
	{
		return MONITOR_LOG;
	}

	public static Log getQueryShortLog()
	{
		return QUERY_SHORT_LOG;
	}

	public static Log getQueryDetailedLog()
	{
		return QUERY_DETAILED_LOG;
	}

	public static Log getModelTopologyLog()
	{
		return MODEL_TOPOLOGY_LOG;
	}

	public static Log getModelShortAuditLog()
	{
		return MODEL_SHORT_AUDIT_LOG;
	}

	public static Log getModelDetailedAuditLog()
	{
		return MODEL_DETAILED_AUDIT_LOG;
	}

	public static Log getModelCacheLog()
	{
		return MODEL_CACHE_LOG;
	}
}
