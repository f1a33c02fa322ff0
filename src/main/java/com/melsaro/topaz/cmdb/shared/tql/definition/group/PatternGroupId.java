/*
 * Numeric identifier for a pattern group, limited to 1 through 9, with one shared constant per
 * value.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.group;

import com.melsaro.topaz.cmdb.shared.tql.definition.group.impl.PatternGroupIdImpl;

public interface PatternGroupId
{

   /**
    * PatternGroupIdImpl enforces these bounds on construction, so an id outside
    * MIN_GROUP_ID..MAX_GROUP_ID throws IllegalArgumentException.
    */
   public static final int MAX_GROUP_ID = 9;
   public static final int MIN_GROUP_ID = 1;

   public static final PatternGroupId PATTERN_GROUP_ALL = new PatternGroupIdImpl(1);
   public static final PatternGroupId PATTERN_GROUP_COLLECTORS = new PatternGroupIdImpl(2);

   public static final PatternGroupId PATTERN_GROUP_VIEW = new PatternGroupIdImpl(3);

   public static final PatternGroupId PATTERN_GROUP_TOPOLOGY = new PatternGroupIdImpl(4);

   public static final PatternGroupId PATTERN_GROUP_REPORT = new PatternGroupIdImpl(5);

   public static final PatternGroupId PATTERN_GROUP_SERVERDATA = new PatternGroupIdImpl(6);

   public static final PatternGroupId PATTERN_GROUP_PATHMANAGER = new PatternGroupIdImpl(7);

   public static final PatternGroupId PATTERN_GROUP_INTERNAL_ENRICHMENT = new PatternGroupIdImpl(8);

   /**
    * CORRELATION (9) has no case in PatternGroupFactory's lookups, so passing it there throws
    * IllegalArgumentException.
    */
   public static final PatternGroupId PATTERN_GROUP_CORRELATION = new PatternGroupIdImpl(9);

    int getId();
}
