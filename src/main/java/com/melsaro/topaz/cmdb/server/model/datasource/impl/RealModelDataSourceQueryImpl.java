/*
 * Answers the data source's topology and object queries by wrapping each request in a model
 * command or topology query and running it through the subsystem manager. Every calculation method
 * follows the same sequence: build the operation from its arguments, pass it to
 * getManager().executeOperation, then read the result back from the same operation object. Object
 * lookups either fetch by IDs and then filter the result by the class condition, or fetch by type
 * using class names resolved against the manager's synchronized class model.
 */
package com.melsaro.topaz.cmdb.server.model.datasource.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculateCompoundLink;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculateSubGraphTopology;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculateTopology;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByType;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * Answers model data source queries by executing model operations through the subsystem manager.
 */
class RealModelDataSourceQueryImpl extends AbstractModelDataSourceQueryFacade
{

    public RealModelDataSourceQueryImpl(SubsystemManager manager)
    {
        // Hands the manager to the parent facade; every method below reaches it only through
        // getManager().
        super(manager);
    }

    public TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, TqlModifiableResult requiredObjects)
    {
        ModelCommandCalculateTopology calculateTopology = new ModelCommandCalculateTopology(patternGraph, startNodeNumber, requiredObjects);
        // The command is executed before its result is read; the later calculation methods repeat
        // this create, execute, read sequence.
        getManager().executeOperation(calculateTopology);
        return calculateTopology.getCalcualtionResult();
    }

    public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects, int format)
    {
        ModelCommandCalculateSubGraphTopology calculateTopology = new ModelCommandCalculateSubGraphTopology(subGraphNode, rootObjects, format);
        getManager().executeOperation(calculateTopology);
        return calculateTopology.getCalcualtionResult();
    }

    /**
     * Same as the three-argument overload, but allowedObjects is also passed into the command.
     */
    public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects, int format, TqlResult allowedObjects)
    {
        ModelCommandCalculateSubGraphTopology calculateTopology = new ModelCommandCalculateSubGraphTopology(subGraphNode, rootObjects, format, allowedObjects);
        getManager().executeOperation(calculateTopology);
        return calculateTopology.getCalcualtionResult();
    }

    public TqlResult calculateCompoundLink(PatternNode sourceNode, PatternLinkCompound compoundLink, PatternNode targetNode, ModelObjects sourceObjects, ModelObjects targetObjects)
    {
        // Source and target objects go to the command together with the pattern nodes and the
        // compound link that joins them.
        ModelCommandCalculateCompoundLink calculateTopology = new ModelCommandCalculateCompoundLink(sourceNode, compoundLink, targetNode, sourceObjects, targetObjects);
        getManager().executeOperation(calculateTopology);
        return calculateTopology.getCalcualtionResult();
    }

    protected ModelObjects getObjectsFromTopology(ElementCondition condition)
    {
        // With an IDs condition the objects are fetched by ID and then narrowed by the class
        // condition; without one they are fetched by type.
        if (hasIDsCondition(condition))
        {
            ElementIdsCondition idsCondition = condition.getIdsCondition();
            ElementClassCondition classCondition = condition.getClassCondition();
            // The class model is read once here and passed to whichever filter runs below.
            CmdbClassModel classModel = getManager().getSynchronizedClassModel();

            ModelTopologyQueryGetObjectsByIDs getByIDs = new ModelTopologyQueryGetObjectsByIDs(idsCondition.getIds());
            getManager().executeOperation(getByIDs);
            ModelObjects notFilteredModelObjects = getByIDs.getResultObjects();
            // A fresh, empty collection receives the filtered objects, so notFilteredModelObjects
            // is only read from.
            ModelObjects modelObjects = ModelObjectFactory.create();

            // A qualified class condition is filtered by qualifier; otherwise objects are filtered
            // by type.
            if (classCondition.hasQulifier())
            {
                filterModelObjectsByQualifier(classModel, classCondition, notFilteredModelObjects, modelObjects);
            } else
            {
                filterModelObjectsByType(notFilteredModelObjects, classCondition, classModel, modelObjects);
            }
            return modelObjects;
        } else
        {
            CmdbClassModel classModel = getManager().getSynchronizedClassModel();
            ElementClassCondition classCondition = condition.getClassCondition();
            // A qualifier turns off subclass lookup whatever isDerived says; for example,
            // qualifier present and isDerived true gives false, while no qualifier and isDerived
            // true gives true.
            boolean shouldReturnSubClasses = classCondition.hasQulifier() ? false : classCondition.isDerived();
            ModelTopologyQueryGetObjectsByType getByType = new ModelTopologyQueryGetObjectsByType(classCondition.getClassNames(classModel), shouldReturnSubClasses);
            getManager().executeOperation(getByType);
            // The type query yields a list, which the parent facade's helper turns into a
            // ModelObjects collection.
            ModelObjects resultObjects = modelObjectsListToModelObjects(getByType.getResultObjects());
            return resultObjects;
        }
    }

    protected ModelObjects toModelObjects(CmdbObjectIds objectIds)
    {
        // For null or empty IDs no query is executed and a new empty collection is returned
        // instead.
        if(objectIds != null && !objectIds.isEmpty())
        {
            ModelTopologyQueryGetObjectsByIDs getObjectsByIDs = new ModelTopologyQueryGetObjectsByIDs(objectIds);
            getManager().executeOperation(getObjectsByIDs);
            return getObjectsByIDs.getResultObjects();
        }
        return ModelObjectFactory.create();
    }
}
