/*
 * Builds group ids and groups. It also maps a group id to its shared PatternGroup constant and to
 * two limits read from settings for that group. Each lookup is an if/else chain comparing the id
 * by equals against the PatternGroupId constants, so any equal PatternGroupIdImpl matches, not
 * just the constant itself. Ids 1 through 8 are handled. Id 9, any other id, and null all end in
 * IllegalArgumentException.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.group.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroup;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;

public class PatternGroupFactory
{

    /**
     * The range check happens in PatternGroupIdImpl, so 0 or 10 throws IllegalArgumentException
     * from here.
     */
    public static PatternGroupId creteGroupId(int id)
    {
        return new PatternGroupIdImpl(id);
    }

    /**
     * Each call makes a new PatternGroupImpl. A group built here equals a constant when its name
     * and all five flags match.
     */
    public static PatternGroup createGroup(String name, boolean allowCircles, boolean allowSeperateGraphs, boolean allowNotRequiredLinks, boolean isCalculated, boolean isHidden)
    {
        return new PatternGroupImpl(name, allowCircles, allowSeperateGraphs, allowNotRequiredLinks, isCalculated, isHidden);
    }

    /**
     * Returns the shared instance itself, so setters called on the result change the constant for
     * every user.
     */
    public static PatternGroup getPatternGroup(PatternGroupId id)
    {
        if(id == null)
        {
            throw new IllegalArgumentException("Group Id can't be null!");
        }

        // Branch order differs from the numeric order but does not matter, since at most one
        // constant equals a given id.
        if(id.equals(PatternGroupId.PATTERN_GROUP_ALL))
        {
            return PatternGroup.PATTERN_GROUP_ALL;
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_VIEW))
        {
            return PatternGroup.PATTERN_GROUP_VIEW;
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_COLLECTORS))
        {
            return PatternGroup.PATTERN_GROUP_COLLECTORS;
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_INTERNAL_ENRICHMENT))
        {
            return PatternGroup.PATTERN_GROUP_INTERNAL_ENRICHMENT;
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_SERVERDATA))
        {
            return PatternGroup.PATTERN_GROUP_SERVERDATA;
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_REPORT))
        {
            return PatternGroup.PATTERN_GROUP_REPORT;
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_TOPOLOGY))
        {
            return PatternGroup.PATTERN_GROUP_TOPOLOGY;
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_PATHMANAGER))
        {
            return PatternGroup.PATTERN_GROUP_PATHMANAGER;
        }
        else
            throw new IllegalArgumentException("Group Id is not valid:" + id);
    }

    /**
     * Reads a per-group key of the form tql.group.<group>.active.count, passing 200 as the default
     * value for every group. settingReader is only touched after the id check, but must be
     * non-null for any valid id.
     */
    public static int getMaxActiveCount(PatternGroupId id,SettingsReader settingReader)
    {
        // Checking null first gives a clear message instead of a NullPointerException from equals.
        if(id == null)
        {
            throw new IllegalArgumentException("Group Id can't be null!");
        }

        int defaultActive = 200;
        if(id.equals(PatternGroupId.PATTERN_GROUP_ALL))
        {
            return settingReader.getInt("tql.group.all.active.count", defaultActive);
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_VIEW))
        {
            return settingReader.getInt("tql.group.view.active.count", defaultActive);
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_COLLECTORS))
        {
            return settingReader.getInt("tql.group.collectors.active.count", defaultActive);
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_INTERNAL_ENRICHMENT))
        {
            return settingReader.getInt("tql.group.internal.enrichment.active.count", defaultActive);
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_SERVERDATA))
        {
            return settingReader.getInt("tql.group.serverdata.active.count", defaultActive);
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_REPORT))
        {
            return settingReader.getInt("tql.group.report.active.count", defaultActive);
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_TOPOLOGY))
        {
            return settingReader.getInt("tql.group.topology.active.count", defaultActive);
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_PATHMANAGER))
        {
            return settingReader.getInt("tql.group.pathmanager.active.count", defaultActive);
        }
        else
            throw new IllegalArgumentException("Group Id is not valid:" + id);
    }

    /**
     * Uses keys of the form tql.group.<group>.result.size. The default passed depends on the
     * group: ALL passes 500000, and VIEW passes 200000 / 4 = 50000. The remaining six groups pass
     * 200000.
     */
    public static int getMaxResultSize(PatternGroupId id, SettingsReader settingReader)
    {
        if(id == null)
        {
            throw new IllegalArgumentException("Group Id can't be null!");
        }

        int defaultResult = 200000;
        if(id.equals(PatternGroupId.PATTERN_GROUP_ALL))
        {
            return settingReader.getInt("tql.group.all.result.size", 500000);
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_VIEW))
        {
            return settingReader.getInt("tql.group.view.result.size", defaultResult / 4);
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_COLLECTORS))
        {
            return settingReader.getInt("tql.group.collectors.result.size", defaultResult);
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_INTERNAL_ENRICHMENT))
        {
            return settingReader.getInt("tql.group.internal.enrichment.result.size", defaultResult);
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_SERVERDATA))
        {
            return settingReader.getInt("tql.group.serverdata.result.size", defaultResult);
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_REPORT))
        {
            return settingReader.getInt("tql.group.report.result.size", defaultResult);
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_TOPOLOGY))
        {
            return settingReader.getInt("tql.group.topology.result.size", defaultResult);
        }
        else if(id.equals(PatternGroupId.PATTERN_GROUP_PATHMANAGER))
        {
            return settingReader.getInt("tql.group.pathmanager.result.size", defaultResult);
        }
        else
            throw new IllegalArgumentException("Group Id is not valid:" + id);
    }

}
