/*
 * Gathers the CMDB names the schedule backend works with: the "object" and "link" classes, the
 * schedule classes and the sub-schedule link class built under the "Mercury" prefix, attribute
 * keys, and integer schedule type codes. CmdbQualifiedNameFactory produces the qualified names
 * once, when the class loads. PatternsCreator uses the class names directly but writes the
 * attribute keys as literals, so renaming a key here does not change its layouts.
 */
package com.melsaro.am.schedule.backend.cmdb;

import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;

public class CmdbNameSpace
{
  public static final String SCHED_CALLER_ID = "SCHEDULES";

  public static final String SCHED_GALERIES_PREFIX = "Mercury";

  public static final String OBJECT_CLASS = CmdbQualifiedNameFactory.createCmdbQualifiedName("object");

  public static final String LINK_CLASS = CmdbQualifiedNameFactory.createCmdbQualifiedName("link");

  public static final String SCHEDULE = CmdbQualifiedNameFactory.createCmdbQualifiedName(SCHED_GALERIES_PREFIX, "schedule");

  public static final String SIMPLE_SCHEDULE = CmdbQualifiedNameFactory.createCmdbQualifiedName(SCHED_GALERIES_PREFIX, "simple_schedule");

  public static final String COMPOUND_SCHEDULE = CmdbQualifiedNameFactory.createCmdbQualifiedName(SCHED_GALERIES_PREFIX, "compound_schedule");

  /**
   * Class of the link that joins one schedule to another; PatternsCreator matches it with both
   * ends on schedule nodes.
   */
  public static final String SCHEDULE_SCHEDULE_LINK = CmdbQualifiedNameFactory.createCmdbQualifiedName(SCHED_GALERIES_PREFIX, "sub_schedule");

  public static final String DUMMY_NAME_PREFIX = "__";

  public static final class SCHEDULE_ATTR
  {
    public static final String NAME = "data_name";

    public static final String DESCRIPTION = "data_description";

    public static final String START_TIME = "start_date";

    public static final String END_TIME = "end_date";

    public static final String PERIOD_TYPE = "family";

    public static final String TYPE = "type";

    public static final String EXCLUDED = "excluded";

    public static final String RECURSIVE = "recursive";

    public static final String DEF_PROPS = "definition_properties";
  }

  public static final class SCHEDULE_TYPES
  {
    public static final Integer SCHEDULE = new Integer(1);

    public static final Integer DOWNTIME = new Integer(2);
  }

  public static final class SCHEDULE_LINK_ATTR
  {
    public static final String INCLUDE = "include";
  }
}
