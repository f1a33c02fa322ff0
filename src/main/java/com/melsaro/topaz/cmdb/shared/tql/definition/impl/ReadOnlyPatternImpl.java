/*
 * A pattern whose graph is the read-only form of a source graph. The copy constructor carries over
 * state, description, owner, version, layout, data source and user info, and derives a new id from
 * the name. toModifiablePattern builds a modifiable pattern through PatternDefinitionFactory, and
 * toReadOnly returns this object.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.MarkUpPatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroup;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.impl.PatternGroupFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

class ReadOnlyPatternImpl extends AbstractPatternImpl implements Pattern {

    public ReadOnlyPatternImpl(String name, PatternGroupId group, MarkUpPatternGraph graph) {
        super(name, group, graph);
    }

    /**
     * The id is built from the source pattern's name by CmdbPatternIDFactory rather than copied
     * from the source.
     */
    public ReadOnlyPatternImpl(Pattern other) {
        super(other.getName(), other.getGroupId(), other.getPatternGraph().toReadOnly());

        setId(CmdbPatternIDFactory.createObjectID(other.getName()));
        setState(other.getState());
        setDescription(other.getDescription());
        setOwner(other.getOwner());
        setPatternVersion(other.getPatternVersion());
        setDefaultLayout(other.getLayout());
        setDataSource(other.getDataSource());
        setUserInfo(other.getUserInfo());
    }

    public PatternGraph getPatternGraph() {
        return (PatternGraph) super.getMPatternGraph();
    }


    /**
     * Wraps this pattern in a new modifiable one with the same name and group.
     */
    public ModifiablePattern toModifiablePattern() {
        ModifiablePattern pattern = PatternDefinitionFactory.createFromPattern(getName(), this, getGroupId());
        return pattern;
    }

    public Pattern toReadOnly() {
        return this;
    }

    /**
     * Graph and group validation failures propagate to the caller, but a layout failure is only
     * logged, so a pattern with an invalid layout still passes validate.
     */
    public void validate(CmdbClassModel classModel) throws TqlValidationException {
        getPatternGraph().validate(classModel);
        getPatternGraph().validateByGroup(classModel, getGroup());

        try {
            getLayout().validate(classModel, getPatternGraph());
        }
        catch (TqlValidationException e) {
            _logger.error("Pattern:" + getName() + " has invalid layout:" + e, e);
        }
    }

    protected PatternGroup getGroup() {
        return PatternGroupFactory.getPatternGroup(getGroupId());
    }

    /**
     * Created during class initialization; the Class object is found by name through loadClass and
     * cached in readOnlyPatternImplClass. That field has no initializer, so the value stored here
     * is not reset when its declaration is reached.
     */
    private static Log _logger = LogFactory.getEasyLog(ReadOnlyPatternImpl.readOnlyPatternImplClass == null ? (ReadOnlyPatternImpl.readOnlyPatternImplClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.impl.ReadOnlyPatternImpl")) : ReadOnlyPatternImpl.readOnlyPatternImplClass);

    static Class readOnlyPatternImplClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // A missing class is reported as NoClassDefFoundError, an Error, so the static
            // initializer needs no checked-exception handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
