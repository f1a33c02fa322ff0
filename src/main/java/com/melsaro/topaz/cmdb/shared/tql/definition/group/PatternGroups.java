/*
 * Maps group ids to their groups through a getter and a setter.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.group;

public interface PatternGroups
{
    PatternGroup getGroup(PatternGroupId id);

    void setGroup(PatternGroupId id, PatternGroup group);

}
