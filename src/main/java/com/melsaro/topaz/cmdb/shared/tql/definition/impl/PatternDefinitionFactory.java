package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePatterns;
import com.melsaro.topaz.cmdb.shared.tql.definition.NodeInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternDataSource;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternDescription;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.TqlDefinitions;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * Factory for the pattern definition implementation objects.
 */
public class PatternDefinitionFactory {
    /**
     * defines a new pattern from a name space, a name, a group and a graph
     * @param nameSpace the name space of the pattern
     * @param name the name of the pattern
     * @param group
     * @param graph
     */
    public static ModifiablePattern createPattern(String nameSpace, String name, PatternGroupId group, PatternGraph graph) {
        // Builds the qualified name from the name space and name, then delegates to the
        // constructor that takes a graph.
        return new ModifiablePatternImpl(CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace, name), group, graph);
    }

    /**
     * The string is passed through as the full qualified name; nothing here splits it or checks
     * it.
     */
    public static ModifiablePattern createPattern(String qulifiedName, PatternGroupId group, PatternGraph graph) {
        return new ModifiablePatternImpl(qulifiedName, group, graph);
    }

    public static PatternInfo createPatternInfo(Pattern pattern) {
        return new PatternInfoImpl(pattern);
    }

    public static NodeInfo createNodeInfo() {
        return new NodeInfoImpl();
    }

    /**
     * use this method to cast existing pattern instances
     *
     * @param qulifiedName      the full name of the new pattern
     * @param other             other pattern
     */
    public static ModifiablePattern createFromPattern(String qulifiedName, Pattern other, PatternGroupId group) {
        // Copies another pattern into a modifiable one under a new qualified name and the given
        // group.
        return new ModifiablePatternImpl(qulifiedName, group, other);
    }

    /**
     * use this method to cast existing pattern instances
     *
     * @param other the existing pattern instance
     */
    public static Pattern createFromPattern(Pattern other) {
        // Wraps any pattern as a read-only copy; its graph is converted with toReadOnly and its id
        // is rebuilt from its name.
        return new ReadOnlyPatternImpl(other);
    }

    public static ModifiablePatterns createModifiablePatterns() {
        return new ModifiablePatternsImpl();
    }

    public static PatternState createPatternState(boolean isPresist, boolean isActive, PatternPriorityType priority, boolean notificationOnly) {
        return new PatternStateImpl(isPresist, isActive, priority, notificationOnly);
    }

    public static PatternDescription createPatternDescription(String label, String description) {
        return new PatternDescriptionImpl(label, description);
    }

    public static PatternDataSource createDataSource(CmdbPatternID patternId) {
        return new PatternDataSourceImpl(patternId);
    }

    /**
     * The id must be non-null and non-empty, or TqlDefinitionsImpl throws
     * IllegalArgumentException.
     */
    public static TqlDefinitions createTqlDefinitions(String idPerCustomer) {
        return new TqlDefinitionsImpl(idPerCustomer);
    }
}
