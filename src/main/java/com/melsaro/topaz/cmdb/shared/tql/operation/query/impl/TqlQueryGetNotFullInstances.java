package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl.TqlInstancesResultFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl.TopologyCalculatorFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.graph.TqlModifiableResultGraph;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Gets the instances of a pattern, where the instances are just the ids of the instances of the node.
 * So for example, if we look at a structure A->B, then in case we get only A and B instances, we will be missing the
 * A->B link - and that is the meaning of the "not full" in the operation name.
 */
class TqlQueryGetNotFullInstances extends AbstractResultUtilsQuery implements TqlQuerySubQuery
{
    /**
     * Set once by the constructor and never null; validated against the pattern graph only in
     * execute, since the pattern is unknown until then.
     */
    private PatternElementNumber _startingPoint;

    /**
     * Create an instance of the TqlQueryGetNotFullInstances class.
     * @param patternID The ID of the pattern.
     * @param startingPoint The location in the pattern graph from which to start returning instances.
     * @param layout The instances layout.
     */
    TqlQueryGetNotFullInstances(CmdbPatternID patternID, PatternElementNumber startingPoint, PatternLayout layout)
    {
        super(patternID, layout);
        setStartingPoint(startingPoint);
    }

    /**
     * Calculates the instances of the pattern from the starting point.
     * @param manager Subsystem manager.
     * @return The instances of the pattern.
     */
    public Object execute(TqlResultUtilsManager manager)
    {
        //Validate the request
        Pattern pattern = getPattern(manager);
        // A missing pattern is reported here by name, before any of the checks that dereference
        // the pattern graph.
        if (pattern == null)
        {
            throw new TqlException("Pattern [" + getPatternID().getPatternName() + "] doesn't exist");
        }

        PatternGraph instancesPatternGraph = pattern.getPatternGraph();
        // The starting point must be both present in the graph and a node; a link number passes
        // the first check but fails the second.
        if (instancesPatternGraph.hasDefinitionElement(getStartingPoint()) == false)
        {
            throw new TqlException(getStartingPoint() + " is not a valid starting point for the instances since it doesn't exist in the pattern graph.");
        }
        if (instancesPatternGraph.isNode(getStartingPoint()) == false)
        {
            throw new TqlException(getStartingPoint() + " is not a valid starting point for the instances since it is not a node.");
        }
        //Get the list of instances.
        PatternElementNumber startNodeNumber = getStartingPoint();

        TqlResult patternResult = getResult(manager);

        // The stubs below are added to this modifiable copy built from the result, and the DFS
        // calculator walks the copy.
        TqlModifiableResultGraph modelDataSource = TqlResultServerFactory.createModifiableModelGraph(patternResult);
        // Stubs must be in place before the calculation, so that every result object has a
        // neighbour for each pattern link of its node.
        CmdbObjectIds stubObjectIds = createFullInstanceModel(pattern, patternResult, modelDataSource);
        // The stub ids go to the instances result, which can then tell stub objects apart from
        // real ones during the walk.
        TqlInstancesResult instancesResult = TqlInstancesResultFactory.createInstancesResult(startNodeNumber, stubObjectIds);

        //Add all the objects graph
        ModelObjects startingObjects = patternResult.getObjects(startNodeNumber);

        // Uses the synchronized class model from the manager and writes its output into
        // instancesResult, which is read back below.
        TopologyCalculator calculator = TopologyCalculatorFactory.getDfsLinearCalculator(manager.getSynchronizedClassModel(), instancesResult);
        calculator.calculate(instancesPatternGraph, modelDataSource, startNodeNumber, startingObjects);

        PatternServerInstances serverInstances = instancesResult.getInstances();

        return serverInstances;
    }

    /**
     * Complete the result model graph with stub objects so that it includes the complete structure of the pattern:
     * for each result object, a link to a stub object is added for every pattern link whose other end class
     * is missing among the object's neighbours.
     * @param pattern The instances pattern.
     * @param patternResult The application result.
     * @param resultModelGraph The instances result model graph.
     * @return The ids of the stub objects.
     */
    private CmdbObjectIds createFullInstanceModel(Pattern pattern, TqlResult patternResult, TqlModifiableResultGraph resultModelGraph)
    {
        PatternGraph patternGraph = pattern.getPatternGraph();
        // One stub per class name: two pattern nodes with the same class share a single stub
        // object.
        Map stubObjects = new HashMap(); //key - class name, value - ModelObject object.

        // All stub objects are created here and linked to each other following the pattern, so
        // they form a complete copy of the pattern structure.
        createModelWithStubs(pattern, stubObjects, patternGraph, resultModelGraph);

        ReadOnlyIterator iter = patternGraph.getNodeNumbersIterator();
        while (iter.hasNext())
        {
            PatternElementNumber nodeNumber = (PatternElementNumber)iter.next();
            // Nodes with no entry in the result have no objects to complete, so they are skipped.
            if (patternResult.containsElementNumber(nodeNumber) == false)
            {
                continue;
            }
            // Every link that has this node at either end is walked, and the other end is
            // resolved with getTheOtherEnd.
            Collection neighborsLinkList = patternGraph.getLinksBySource(nodeNumber);
            ModelObjects nodeResultObjects = patternResult.getObjects(nodeNumber); //The result objects of the calculation
            ReadOnlyIterator objectsIter = nodeResultObjects.getObjectsIterator();
            while (objectsIter.hasNext())
            {
                ModelObject object = (ModelObject)objectsIter.next();
                // Classes are computed once per object before its pattern links are walked, so
                // stub links added in this loop are not seen by later links of the same object.
                List neighborsClasses = getObjectNeighborsClasses(resultModelGraph, object);

                Iterator linksIter = neighborsLinkList.iterator();
                while (linksIter.hasNext())
                {
                    PatternLink patternLink = (PatternLink)linksIter.next();
                    PatternNode neighborNode = patternGraph.getNode(patternLink.getTheOtherEnd(nodeNumber));
                    String neighborClassName = neighborNode.getCondition().getClassCondition().getClassName();

                    // The check is by class name only; a neighbour of the right class through any
                    // link counts as covering this pattern link.
                    if (neighborsClasses.contains(neighborClassName) == false)
                    {
                        // Always present, because createStubModelObjects added a stub for every
                        // node class in the pattern.
                        ModelObject stubObject = (ModelObject)stubObjects.get(neighborClassName);
                        ModelObject end1Object = null;
                        ModelObject end2Object = null;
                        //the original object needs to be on the same end it was on it's link at the pattern.
                        if (patternLink.getEnd1Number().equals(nodeNumber))
                        {
                            end1Object = object;
                            end2Object = stubObject;
                        }
                        else
                        {
                            end1Object = stubObject;
                            end2Object = object;
                        }
                        // The stub link uses the pattern link class, so the DFS can traverse it as
                        // it would the pattern link.
                        String linkClass = patternLink.getCondition().getClassCondition().getClassName();
                        ModelLink stubLink = ModelLinkFactory.create(linkClass, end1Object, end2Object);
                        resultModelGraph.addLink(stubLink);
                    }
                }
            }
        }

        //Add the ids of the stub objects.
        CmdbObjectIds stubObjectIds = CmdbObjectIdsFactory.create();
        // Each distinct class contributes one id; for example, a pattern A->B->A gives two stub
        // ids.
        Iterator stubIter = stubObjects.values().iterator();
        while (stubIter.hasNext())
        {
            ModelObject object = (ModelObject)stubIter.next();
            stubObjectIds.add(object.getID());
        }
        return stubObjectIds;
    }

    /**
     * Get the classes of the object neighbours.
     * @param resultModelGraph The result model graph.
     * @param object The object.
     * @return A list of strings of neighbours classes.
     */
    private List getObjectNeighborsClasses(TqlModifiableResultGraph resultModelGraph, ModelObject object)
    {
        // Duplicates are dropped, so an object with three neighbours of the same class gives a
        // list of one.
        List classesList = new LinkedList();
        int neighborsAmount = resultModelGraph.getNeighborsAmount(object);
        for (int i = 0; i < neighborsAmount; i++)
        {
            ModelLink link = resultModelGraph.getNeighborAt(object, i);
            ModelObject neighbor = link.getOtherEnd(object);
            // Compared with pattern class names by exact string equality; subclasses of the class
            // do not match.
            String neighborClass = neighbor.getType();
            if (classesList.contains(neighborClass) == false)
            {
                classesList.add(neighborClass);
            }
        }

        return classesList;
    }

    /**
     * Create a model with all the stub objects of the pattern. Add a model link for each pattern link.
     * @param pattern The instances pattern.
     * @param stubObjects The stub objects. Key - class name, value - the stub object.
     * @param patternGraph The pattern graph.
     * @param resultModelGraph The result model graph.
     */
    private void createModelWithStubs(Pattern pattern, Map stubObjects, PatternGraph patternGraph, TqlModifiableResultGraph resultModelGraph)
    {
        //Add all the objects
        createStubModelObjects(pattern, stubObjects);

        //Add the links
        ReadOnlyIterator iter = patternGraph.getLinkNumbersIterator();
        while (iter.hasNext())
        {
            PatternElementNumber linkNumber = (PatternElementNumber)iter.next();
            PatternLink link = patternGraph.getLink(linkNumber);

            String className = link.getCondition().getClassCondition().getClassName();

            PatternNode end1Node = patternGraph.getNode(link.getEnd1Number());
            PatternNode end2Node = patternGraph.getNode(link.getEnd2Number());

            // Because stubs are keyed by class, a pattern link whose two ends share a class
            // becomes a link from the stub to itself.
            ModelObject end1Object = (ModelObject)stubObjects.get(end1Node.getCondition().getClassCondition().getClassName());
            ModelObject end2Object = (ModelObject)stubObjects.get(end2Node.getCondition().getClassCondition().getClassName());

            ModelLink stubLink = ModelLinkFactory.create(className, end1Object, end2Object);
            resultModelGraph.addLink(stubLink);
        }
    }

    /**
     * Create all the stub objects (only one object per pattern class) and add them to the stub objects list.
     * @param pattern The instances pattern.
     * @param stubObjects The stub objects. Key - class name, value - the stub object.
     */
    private void createStubModelObjects(Pattern pattern, Map stubObjects)
    {
        PatternGraph patternGraph = pattern.getPatternGraph();
        ReadOnlyIterator iter = patternGraph.getNodeNumbersIterator();
        while (iter.hasNext())
        {
            PatternElementNumber nodeNumber = (PatternElementNumber)iter.next();
            PatternNode node = patternGraph.getNode(nodeNumber);
            String className = node.getCondition().getClassCondition().getClassName();
            // The first node of each class creates its stub; later nodes of the same class reuse
            // it.
            if (stubObjects.containsKey(className) == false)
            {
                // Each stub gets a freshly generated object id, so stub ids never repeat between
                // calls.
                ModelObject stubObject = ModelObjectFactory.create(CmdbObjectID.Factory.createObjectID(), className);
                stubObjects.put(className, stubObject);
            }
        }
    }

    /**
     * This is a help operation.
     * @param manager Subsystem manager.
     * @param response The response of the operation.
     */
    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
    {
        // This class is used only as a sub-query through execute; the normal operation entry
        // points always throw.
        throw new UnsupportedOperationException("This is a help operation and not a real operation.");
    }

    /**
     * This is a help operation.
     */
    public String getOperationName()
    {
        throw new UnsupportedOperationException("This is a help operation and not a real operation.");
    }

    /**
     * This is a help operation.
     */
    public void updateQueryWithResponse(CmdbResponse response)
    {
        throw new UnsupportedOperationException("This is a help operation and not a real operation.");
    }

    private PatternElementNumber getStartingPoint()
    {
        return _startingPoint;
    }

    private void setStartingPoint(PatternElementNumber startingPoint)
    {
        // Rejected at construction so that execute can rely on a non-null starting point.
        if (startingPoint == null)
        {
            throw new IllegalArgumentException("startingPoint was null.");
        }
        _startingPoint = startingPoint;
    }
}
