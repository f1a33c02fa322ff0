/*
 * Answers the same data source queries as the command-based variant, but calculates them
 * in-process against a ModelDataSourceTraverser supplied at construction. Each calculation builds
 * a new calculator from the manager's synchronized class model and hands it the traverser, so the
 * class model is read at call time. Object lookups go straight to the traverser: by IDs then
 * filtered by the class condition, or by type, where a qualified condition is expanded into one
 * lookup per resolved class name.
 */
package com.melsaro.topaz.cmdb.server.model.datasource.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl.TopologyCalculatorFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl.SubGraphCalculationFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.List;

/**
 * Answers model data source queries by calculating them directly over the given data source traverser.
 * */
class TqlModelDataSourceQueryImpl extends AbstractModelDataSourceQueryFacade
{
    /**
     * Set once by the constructor through the setter, which rejects null, so every method can use
     * it without a null check.
     */
    private ModelDataSourceTraverser _dataSourceTraverser;

    public TqlModelDataSourceQueryImpl(SubsystemManager manager, ModelDataSourceTraverser dataSourceTraverser)
    {
        super(manager);
        // Routing through the setter makes construction fail with IllegalArgumentException when
        // the traverser is null.
        setDataSourceTraverser(dataSourceTraverser);
    }

    public TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, TqlModifiableResult requiredObjects)
    {
        // A depth-first topology calculator is created for each call rather than kept in a field.
        TopologyCalculator topologyCalculator = TopologyCalculatorFactory.getDfsCalculator(getManager().getSynchronizedClassModel());
        TqlResult tqlResult = topologyCalculator.calculate(patternGraph, getDataSourceTraverser(), startNodeNumber, requiredObjects);
        return tqlResult;
    }

    public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects, int format)
    {
        SubGraphCalculator subGraphCalculator = SubGraphCalculationFactory.createCalculator(getManager().getSynchronizedClassModel());
        // The traverser takes the place of the executed command used by the other implementation;
        // the calculator reads the data through it.
        TqlResult tqlResult = subGraphCalculator.calculate(subGraphNode, getDataSourceTraverser(), rootObjects, format);
        return tqlResult;
    }

    public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects, int format, TqlResult allowedObjects)
    {
        SubGraphCalculator subGraphCalculator = SubGraphCalculationFactory.createCalculator(getManager().getSynchronizedClassModel());
        // The calculator takes allowedObjects before format, the reverse of this method's own
        // parameter order.
        TqlResult tqlResult = subGraphCalculator.calculate(subGraphNode, getDataSourceTraverser(), rootObjects, allowedObjects, format);
        return tqlResult;
    }

    public TqlResult calculateCompoundLink(PatternNode sourceNode, PatternLinkCompound compoundLink, PatternNode targetNode, ModelObjects sourceObjects, ModelObjects targetObjects)
    {
        SubGraphCalculator subGraphCalculator = SubGraphCalculationFactory.createCalculator(getManager().getSynchronizedClassModel());
        // The compound link is computed by the sub-graph calculator, with the traverser inserted
        // after the target node.
        TqlResult tqlResult = subGraphCalculator.calculateCompoundLink(sourceNode, compoundLink, targetNode, getDataSourceTraverser(), sourceObjects, targetObjects);
        return tqlResult;
    }

    protected ModelObjects getObjectsFromTopology(ElementCondition condition)
    {
        ModelObjects modelObjects;
        ElementClassCondition classCondition = condition.getClassCondition();
        // The class condition is read up front because both branches need it.
        if (hasIDsCondition(condition))
        {
            modelObjects = getObjectsByIDsAndType(condition.getIdsCondition().getIds(), classCondition, getDataSourceTraverser());
        } else
        {
            modelObjects = getObjectsByType(classCondition, getDataSourceTraverser());
        }
        return modelObjects;
    }

    /**
     * Null or empty IDs yield an empty collection without touching the traverser.
     */
    protected ModelObjects toModelObjects(CmdbObjectIds objectIds)
    {
        return getModelObjectsByIDs(objectIds, getDataSourceTraverser());
    }

    private ModelObjects getObjectsByType(ElementClassCondition classCondition, ModelDataSourceTraverser dataSource)
    {
        ModelObjects modelObjects;
        // With a qualifier, each resolved class name is fetched separately without subclasses and
        // all results are merged into one collection; for example, names A and B give two
        // traverser calls, both with shouldReturnSubClasses false.
        if (classCondition.hasQulifier())
        {
            modelObjects = ModelObjectFactory.create();
            ReadOnlyIterator classesIter = classCondition.getClassNames(getManager().getSynchronizedClassModel());
            while (classesIter.hasNext()) {
                // The iterator is untyped, so each element is cast to String.
                String className = (String)classesIter.next();
                modelObjects.add(getModelObjectsByType(dataSource, className, false));
            }
        } else
        {
            // Without a qualifier only the single class name is queried, and isDerived decides
            // whether subclasses are included.
            modelObjects = getModelObjectsByType(dataSource, classCondition.getClassName(), classCondition.isDerived());
        }
        return modelObjects;
    }

    private ModelObjects getModelObjectsByType(ModelDataSourceTraverser dataSource, String type, boolean shouldReturnSubClasses)
    {
        // The class model is fetched from the manager again on each call, so each qualified class
        // name triggers its own fetch.
        List resultModelObjects = dataSource.getObjects(type, shouldReturnSubClasses, getManager().getSynchronizedClassModel());
        return modelObjectsListToModelObjects(resultModelObjects);
    }

    private ModelObjects getObjectsByIDsAndType(CmdbObjectIds objectIds, ElementClassCondition classCondition, ModelDataSourceTraverser dataSource)
    {
        ModelObjects modelObjects = ModelObjectFactory.create();
        CmdbClassModel classModel = getManager().getSynchronizedClassModel();
        // All objects with the given IDs are fetched first; the filter below copies only the
        // matching ones into modelObjects.
        ModelObjects notFilteredModelObjects = getModelObjectsByIDs(objectIds, dataSource);

        // The branch choice is the same as the ID path in the command-based variant: qualifier
        // filter when a qualifier is present, type filter otherwise.
        if (classCondition.hasQulifier())
        {
            filterModelObjectsByQualifier(classModel, classCondition, notFilteredModelObjects, modelObjects);
        }
        else
        {
            filterModelObjectsByType(notFilteredModelObjects, classCondition, classModel, modelObjects);
        }
        return modelObjects;
    }

    private ModelObjects getModelObjectsByIDs(CmdbObjectIds objectIds, ModelDataSourceTraverser dataSource)
    {
        // The size check keeps an empty ID set from reaching the traverser.
        if (objectIds != null && objectIds.size() != 0)
        {
            ModelObjects resultModelObjects = dataSource.toModelObjects(objectIds);
            return resultModelObjects;
        }

        return ModelObjectFactory.create();
    }

    private ModelDataSourceTraverser getDataSourceTraverser()
    {
        return _dataSourceTraverser;
    }

    private void setDataSourceTraverser(ModelDataSourceTraverser dataSourceTraverser)
    {
        // Rejecting null here keeps the invariant on _dataSourceTraverser that the other methods
        // depend on.
        if(dataSourceTraverser == null)
        {
            throw new IllegalArgumentException("dataSourceTraverser was null.");
        }
        _dataSourceTraverser = dataSourceTraverser;
    }
}
