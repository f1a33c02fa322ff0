/*
 * Provides the resource/action join query used by the Oracle engine. Each row pairs one resource
 * from RESOURCES_TREE_CONF with one action from ACTIONS_TYPE_CONF, so a resource with three
 * actions yields three rows. The query holds plain ? parameters for the resource-id LIKE pattern
 * and the two version limits, plus bracketed [?] markers inside both IN lists.
 */
package com.melsaro.topaz.security.authorization.engine.support.configuration;

/**
 * Oracle variant of the metadata engine: overrides getRtcResourceDirectChildrenQuery()
 * to return a resource direct children query joining RESOURCES_TREE_CONF and
 * ACTIONS_TYPE_CONF without a subquery.
 */
public class MetadataEngineRDBMSOracle extends MetadataEngineRDBMS {
  /**
   * Same text as the query returned below. Rows whose action version is NULL never pass the <=
   * test, because comparing NULL yields unknown in SQL. Resource rows with a NULL version are let
   * through explicitly.
   */
  protected static final String SELECT_RTC_RESOURCE_DIRECT_CHILDREN =
          "SELECT" +
          " RESOURCES_TREE_CONF.RTC_RESOURCE_INDX," +
          " RESOURCES_TREE_CONF.RTC_RESOURCE_ID," +
          " RESOURCES_TREE_CONF.RTC_RESOURCE_NAME," +
          " RESOURCES_TREE_CONF.RTC_RESOURCE_UI," +
          " ACTIONS_TYPE_CONF.ATC_ACTION_NAME," +
          " ACTIONS_TYPE_CONF.ATC_ACTION_APPLIES " +
          "FROM" +
          " RESOURCES_TREE_CONF," +
          " ACTIONS_TYPE_CONF " +
          "WHERE" +
          " (RESOURCES_TREE_CONF.RTC_RESOURCE_ID LIKE ?) AND" +
          " RESOURCES_TREE_CONF.RTC_AUTH_CONTEXT IN ([?]) AND" +
          " ACTIONS_TYPE_CONF.ATC_RESOURCE_ID = RESOURCES_TREE_CONF.RTC_RESOURCE_INDX" +
          " AND ACTIONS_TYPE_CONF.ATC_ACTION_APPLIES IN ([?])" +
          " AND ACTIONS_TYPE_CONF.ATC_TAS_VER_NUM <= ? AND (RESOURCES_TREE_CONF.RTC_TAS_VER_NUM <= ? or RESOURCES_TREE_CONF.RTC_TAS_VER_NUM IS NULL)" +
          " ORDER BY LENGTH(RESOURCES_TREE_CONF.RTC_RESOURCE_ID), RESOURCES_TREE_CONF.RTC_RESOURCE_ID";

  /**
   * Ordering by id length first puts shorter ids before longer ones, so a parent id such as "A"
   * sorts before "A.B" whatever the characters. Equal lengths fall back to plain id order.
   */
  protected String getRtcResourceDirectChildrenQuery() {
    return "SELECT" +
                " RESOURCES_TREE_CONF.RTC_RESOURCE_INDX," +
                " RESOURCES_TREE_CONF.RTC_RESOURCE_ID," +
                " RESOURCES_TREE_CONF.RTC_RESOURCE_NAME," +
                " RESOURCES_TREE_CONF.RTC_RESOURCE_UI," +
                " ACTIONS_TYPE_CONF.ATC_ACTION_NAME," +
                " ACTIONS_TYPE_CONF.ATC_ACTION_APPLIES" +
                " FROM" +
                " RESOURCES_TREE_CONF," +
                " ACTIONS_TYPE_CONF" +
                " WHERE" +
                " (RESOURCES_TREE_CONF.RTC_RESOURCE_ID LIKE ?) AND" +
                " RESOURCES_TREE_CONF.RTC_AUTH_CONTEXT IN ([?]) AND" +
                " ACTIONS_TYPE_CONF.ATC_RESOURCE_ID = RESOURCES_TREE_CONF.RTC_RESOURCE_INDX" +
                " AND ACTIONS_TYPE_CONF.ATC_ACTION_APPLIES IN ([?])" +
                " AND ACTIONS_TYPE_CONF.ATC_TAS_VER_NUM <= ? AND (RESOURCES_TREE_CONF.RTC_TAS_VER_NUM <= ? or RESOURCES_TREE_CONF.RTC_TAS_VER_NUM IS NULL)" +
                " ORDER BY LENGTH(RESOURCES_TREE_CONF.RTC_RESOURCE_ID), RESOURCES_TREE_CONF.RTC_RESOURCE_ID";
  }
}
