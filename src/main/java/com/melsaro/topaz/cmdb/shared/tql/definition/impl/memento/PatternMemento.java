/*
 * Converts a pattern definition to and from a graph, and replaces the stored layout of an existing
 * pattern. toCmdbGraph writes the pattern's scalar fields as properties of one pattern object,
 * adds the pattern graph through toCmdbGraphList, and then attaches the layout subgraph and an
 * optional user-info object with "contains" links. fromCmdbGraph reverses this: it reads the
 * properties, sends each child to the pattern-graph, user-info or layout decoder according to its
 * object type, and builds a ModifiablePattern. updateLayout works on a stored graph through a
 * SubsystemManager by running three operations in order: remove the old layout, add the new layout
 * graph, then add the link.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddGraph;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddLink;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateRemoveGraph;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphMementoFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.impl.PatternGroupFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class PatternMemento extends AbstractTqlMemento
{
    /**
     * Property names shared by toCmdbGraph and fromCmdbGraph; both methods must use the same
     * strings.
     */
    public static final String PATTERN_NAME = "pattern_name";
    static final String PATTERN_OWNER = "pattern_owner";
    static final String PATTERN_GROUPID = "pattern_groupid";
    static final String PATTERN_LABEL = "pattern_label";
    static final String PATTERN_DESCRIPTION = "pattern_description";
    static final String PATTERN_ISPRESIST = "pattern_ispresist";
    static final String PATTERN_ISACTIVE = "pattern_isactive";
    static final String PATTERN_ISNOTIFICATIONONLYE = "pattern_isnotificationonly";
    static final String PATTERN_PRIORITY = "pattern_priority";
    static final String PATTERN_SOURCE = "pattern_source";
    /**
     * Type names that fromCmdbGraph compares against to route each child to its decoder.
     */
    public static final String PATTERN_DEFINITION_TYPE =
            AbstractCmdbMemento.getClassName(Pattern.class.getName());
    public static final String PATTERN_GRAPH_TYPE =
            AbstractCmdbMemento.getClassName(PatternGraph.class.getName());
    /**
     * Unlike the type names above, the user-info type is a literal string, not a name derived from
     * a class.
     */
    static final String PATTERN_USERINFO_TYPE = "pattern_userinfo";
    static final String PATTERN_VERSION = "pattern_version";

    public PatternMemento()
    {
    }

    public PatternMemento(DataFactory factory)
    {
        super(factory);
    }

    /**
     * The index is stored in an "index" property, which fromCmdbGraph does not read back.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index)
    {
        Pattern pattern = (Pattern) bean;
        CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
        CmdbProperty name = CmdbPropertyFactory.createProperty(PATTERN_NAME, pattern.getName());
        cmdbProperties.add(name);
        CmdbProperty owner = CmdbPropertyFactory.createProperty(PATTERN_OWNER, pattern.getOwner());
        cmdbProperties.add(owner);
        // The group is stored as its int id; fromCmdbGraph rebuilds it with
        // PatternGroupFactory.creteGroupId.
        CmdbProperty group = CmdbPropertyFactory.createProperty(PATTERN_GROUPID, new Integer(pattern.getGroupId().getId()));
        cmdbProperties.add(group);

        //pattern version
        CmdbProperty version = CmdbPropertyFactory.createProperty(PATTERN_VERSION, new Long(pattern.getPatternVersion().getVersionNumber()));
        cmdbProperties.add(version);

        // The key "index" is a literal and has no constant among the names above.
        CmdbProperty patternIndex = CmdbPropertyFactory.createProperty("index", new Integer(index));
        cmdbProperties.add(patternIndex);

        // Label and description are written only when a description object exists; when it is
        // null, both properties are left out.
        if(pattern.getDescription() != null)
        {
            CmdbProperty label = CmdbPropertyFactory.createProperty(PATTERN_LABEL, pattern.getDescription().getLabel());
            cmdbProperties.add(label);
            CmdbProperty description = CmdbPropertyFactory.createProperty(PATTERN_DESCRIPTION, pattern.getDescription().getDescription());
            cmdbProperties.add(description);
        }

        // The state is split into three Boolean flags plus the priority id; fromCmdbGraph joins
        // them back into one state object.
        CmdbProperty isPresist = CmdbPropertyFactory.createProperty(PATTERN_ISPRESIST, new Boolean(pattern.getState().isPresist()));
        cmdbProperties.add(isPresist);

        CmdbProperty isactive = CmdbPropertyFactory.createProperty(PATTERN_ISACTIVE, new Boolean(pattern.getState().isActive()));
        cmdbProperties.add(isactive);

        CmdbProperty notifyonly = CmdbPropertyFactory.createProperty(PATTERN_ISNOTIFICATIONONLYE, new Boolean(pattern.getState().isNotificationOnly()));
        cmdbProperties.add(notifyonly);

        CmdbProperty priority = CmdbPropertyFactory.createProperty(PATTERN_PRIORITY, new Integer(pattern.getState().getPriority().getId()));
        cmdbProperties.add(priority);

        // The data source is stored as the pattern name of its pattern id and read back through
        // CmdbPatternIDFactory.createObjectID.
        CmdbProperty source = CmdbPropertyFactory.createProperty(PATTERN_SOURCE, pattern.getDataSource().getPatternId().getPatternName());
        cmdbProperties.add(source);

        CmdbObject patternObject = createObject(PATTERN_DEFINITION_TYPE, cmdbProperties);
        PatternGraph patternGraph = pattern.getPatternGraph();
        // The modifiable graph returned here holds the pattern object, and the steps below add the
        // layout and user info to it.
        ModifiableCMDBGraph cmdbGraph = toCmdbGraphList(patternObject, patternGraph);

        PatternLayoutMemento layoutMemento = new PatternLayoutMemento(getDataFactory());
        CmdbGraph graph = layoutMemento.toCmdbGraph(pattern.getLayout());
        cmdbGraph.addGraph(graph);

        // Linking the pattern object to the layout root lets fromCmdbGraph find the layout among
        // the children by its type.
        CmdbLink cmdbLink = createLink(patternObject.getID(), graph.getRoot().getID(), "contains");
        cmdbGraph.addLink(cmdbLink);

        // User info is optional and stored as one object; fromCmdbGraph gathers that object's
        // properties back into a CmdbProperties.
        if(pattern.getUserInfo() != null)
        {
            CmdbObject userInfo = createObject(PATTERN_USERINFO_TYPE, pattern.getUserInfo());
            cmdbGraph.addObject(userInfo);
            cmdbLink = createLink(patternObject.getID(), userInfo.getID(), "contains");
            cmdbGraph.addLink(cmdbLink);
        }

        return cmdbGraph;
    }

    /**
     * Collects the stored pattern-layout object and its direct children from the pattern graph,
     * removes them, then writes newLayout as a fresh layout graph linked to the pattern root.
     * Removal runs before the add, so the pattern ends with only the new layout attached.
     */
    public void updateLayout(PatternLayout newLayout, CmdbGraph patternGraph, SubsystemManager manager)
    {
        CmdbGraphIterator cmdbGraphIterator = patternGraph.getGraphIterator();
        ModifiableCMDBGraph layoutGraph = CmdbGraphFactory.createModifiableCMDBGraph();

        while(cmdbGraphIterator.hasNextChild())
        {
            CmdbGraphIterator graphIterator = cmdbGraphIterator.nextChildIterator();
            // Only children whose type is the pattern-layout type are collected; the pattern graph
            // and user-info children are left as they are.
            if(graphIterator.getCurrentObject().getType().equals(PatternLayoutMemento.PATTERN_LAYOUT_TYPE))
            {
                layoutGraph.addObject(graphIterator.getCurrentObject());
                // Only one level below the layout object is collected, which matches the two-level
                // shape that PatternLayoutMemento writes.
                while(graphIterator.hasNextChild())
                {
                    CmdbGraphIterator lgraphIterator = graphIterator.nextChildIterator();
                    layoutGraph.addObject(lgraphIterator.getCurrentObject());
                }
            }
        }

        // A single operation removes every collected object; if no layout child exists, the graph
        // it removes is empty.
        ModelUpdateRemoveGraph modelUpdateRemoveObjects = new ModelUpdateRemoveGraph(layoutGraph);
        manager.executeOperation(modelUpdateRemoveObjects);

        PatternLayoutMemento layoutMemento = new PatternLayoutMemento(getDataFactory());
        CmdbGraph newLayoutgraph = layoutMemento.toCmdbGraph(newLayout);
        // The link is built from the new graph's root ID before any operation runs, but it is
        // added only after the graph it points into.
        CmdbLink cmdbLink = createLink(patternGraph.getRoot().getID(), newLayoutgraph.getRoot().getID(), "contains");

        ModelUpdateAddGraph modelUpdateAddGraph = new ModelUpdateAddGraph(newLayoutgraph);
        manager.executeOperation(modelUpdateAddGraph);

        // The link is added last so that both of its ends already exist.
        ModelUpdateAddLink modelUpdateAddLink = new ModelUpdateAddLink(cmdbLink);
        manager.executeOperation(modelUpdateAddLink);
    }

    /**
     * Builds a pattern from the current object's properties and its children; fields not stored in
     * the graph keep whatever createPattern gives them.
     */
    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator)
    {
        CmdbObject patternObject = cmdbGraphIterator.getCurrentObject();

        String name = (String) patternObject.getProperty(PATTERN_NAME).getValue();
        // Owner, description and source default to "" when their property values are empty.
        String owner = "";
        if(!patternObject.getProperty(PATTERN_OWNER).isValueEmpty())
        {
            owner = (String) patternObject.getProperty(PATTERN_OWNER).getValue();
        }
        Integer group = (Integer) patternObject.getProperty(PATTERN_GROUPID).getValue();
        // The label is read without an emptiness check, unlike owner and description.
        String label = (String) patternObject.getProperty(PATTERN_LABEL).getValue();
        String description = "";
        if(!patternObject.getProperty(PATTERN_DESCRIPTION).isValueEmpty())
        {
            description = (String) patternObject.getProperty(PATTERN_DESCRIPTION).getValue();
        }
        Boolean ispresist = (Boolean) patternObject.getProperty(PATTERN_ISPRESIST).getValue();
        Boolean isActive = (Boolean) patternObject.getProperty(PATTERN_ISACTIVE).getValue();
        Boolean isNotificationOnly = (Boolean) patternObject.getProperty(PATTERN_ISNOTIFICATIONONLYE).getValue();
        Integer priority = (Integer) patternObject.getProperty(PATTERN_PRIORITY).getValue();
        String source = "";
        if(!patternObject.getProperty(PATTERN_SOURCE).isValueEmpty())
        {
            source = (String) patternObject.getProperty(PATTERN_SOURCE).getValue();
        }
        // The version is cast to Long and unboxed to a primitive long.
        long version = (Long) patternObject.getProperty(PATTERN_VERSION).getValue();
        PatternGraph pgraph = null;
        CmdbProperties uinfo = null;
        PatternLayout layout = null;
        // Children are dispatched by type and other types are skipped; a later pattern-graph or
        // layout child replaces an earlier one, while user-info children are merged together.
        while(cmdbGraphIterator.hasNextChild())
        {
            CmdbGraphIterator graphIterator = cmdbGraphIterator.nextChildIterator();
            if(graphIterator.getCurrentObject().getType().equals(PATTERN_GRAPH_TYPE))
            {
                pgraph = PatternGraphMementoFactory.fromCmdbGraph(graphIterator);
            }
            else if(graphIterator.getCurrentObject().getType().equals(PATTERN_USERINFO_TYPE))
            {
                // Created lazily, so that with no user-info child uinfo stays null and the
                // pattern's user info is never set.
                if(uinfo == null)
                {
                    uinfo = CmdbPropertyFactory.createProperties();
                }
                ReadOnlyIterator itr2 = graphIterator.getCurrentObject().getPropertiesIterator();
                while(itr2.hasNext())
                {
                    uinfo.add((CmdbProperty) itr2.next());
                }
            }
            else if(graphIterator.getCurrentObject().getType().equals(PatternLayoutMemento.PATTERN_LAYOUT_TYPE))
            {
                layout = (PatternLayout) new PatternLayoutMemento().fromCmdbGraph(graphIterator);
            }
        }
        // pgraph is still null here if no pattern-graph child was found.
        ModifiablePattern pattern = PatternDefinitionFactory.createPattern(name, PatternGroupFactory.creteGroupId(group.intValue()), pgraph);
        if(uinfo != null)
        {
            pattern.setUserInfo(uinfo);
        }
        // The default layout is set only when a layout child was decoded.
        if(layout != null)
        {
            pattern.setDefaultLayout(layout);
        }

        pattern.setDescription(PatternDefinitionFactory.createPatternDescription(label, description));
        pattern.setOwner(owner);
        // The stored priority id is mapped back with getPriorityById; note the argument order
        // here: persist flag, active flag, priority, then notification-only flag.
        pattern.setState(PatternDefinitionFactory.createPatternState(ispresist, isActive, PatternPriorityType.getPriorityById(priority), isNotificationOnly));
        pattern.setDataSource(PatternDefinitionFactory.createDataSource(CmdbPatternIDFactory.createObjectID(source)));
        pattern.setPatternVersion(CmdbVersionFactory.createPatternVersion(version));
        return pattern;
    }
}
