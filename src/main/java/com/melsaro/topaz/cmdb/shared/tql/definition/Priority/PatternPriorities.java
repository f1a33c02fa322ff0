/*
 * Declares a store that maps each PatternPriorityType to its PatternPriority settings, read and
 * replaced by type.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.Priority;

public interface PatternPriorities
{
	public PatternPriority getPriority(PatternPriorityType patternPriorityType);

	public void setPriority(PatternPriorityType patternPriorityType, PatternPriority pp);
}
