/*
 * Describes a named category of patterns by five flags: circles, separate graphs, not-required
 * links, calculated and hidden. Each flag can be read and set, while the name can only be read.
 * The shared constants are single instances built through the factory when the interface
 * initialises. Because the setters mutate them, changing a flag on one changes it for every
 * holder.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.group;

import com.melsaro.topaz.cmdb.shared.tql.definition.group.impl.PatternGroupFactory;

public interface PatternGroup
{
    /**
     * Arguments run name, allowCircles, allowSeperateGraphs, allowNotRequiredLinks, isCalculated,
     * isHidden. ALL, COLLECTORS, VIEW, TOPOLOGY and PATHMANAGER share the same flags, every one
     * true except hidden, and differ only by name.
     */
    public static final PatternGroup PATTERN_GROUP_ALL = PatternGroupFactory.createGroup("ALL", true, true, true, true, false);

    public static final PatternGroup PATTERN_GROUP_COLLECTORS = PatternGroupFactory.createGroup("COLLECTORS", true, true, true, true,
                                                                                                false);

    public static final PatternGroup PATTERN_GROUP_VIEW = PatternGroupFactory.createGroup("VIEW", true, true, true, true,
                                                                                          false);

    public static final PatternGroup PATTERN_GROUP_TOPOLOGY = PatternGroupFactory.createGroup("TOPOLOGY", true, true, true, true,
                                                                                               false);

    /**
     * REPORT forbids circles and separate graphs but still allows not-required links and is
     * calculated.
     */
    public static final PatternGroup PATTERN_GROUP_REPORT = PatternGroupFactory.createGroup("REPORT", false, false, true, true,
                                                                                            false);

    /**
     * SERVERDATA has every flag false, so it is also not calculated.
     */
    public static final PatternGroup PATTERN_GROUP_SERVERDATA = PatternGroupFactory.createGroup("SERVERDATA", false, false,
                                                                                                false, false, false);

    public static final PatternGroup PATTERN_GROUP_PATHMANAGER = PatternGroupFactory.createGroup("PATHMANAGER", true, true,
                                                                                                 true, true, false);

    /**
     * INTERNAL_ENRICHMENT is the only hidden constant and the only one allowing circles but not
     * separate graphs.
     */
    public static final PatternGroup PATTERN_GROUP_INTERNAL_ENRICHMENT = PatternGroupFactory.createGroup("INTERNAL_ENRICHMENT", true, false, true, true, true);

	String getName();

	boolean allowCirceles();

	boolean allowSeprateGraphs();

	boolean allowNotRequiredLinks();

	boolean isCalculated();

	boolean isHidden();

	void setAllowCirceles(boolean allow);

	void setAllowSeprateGraphs(boolean allow);

	void setAllowNotRequiredLinks(boolean allow);

	void setHidden(boolean hidden);

	void setCalculated(boolean calculated);
}
