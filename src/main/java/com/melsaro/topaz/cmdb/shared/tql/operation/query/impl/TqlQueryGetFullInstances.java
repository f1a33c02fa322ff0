/*
 * Expands required objects into full pattern instances, each a set of objects and links that match
 * the pattern, drawn from an already computed pattern result. Execution validates the required
 * element numbers, which may add a node number to them. It builds a traversable graph over the
 * result and runs a DFS linear topology calculator from every node entry of the required objects,
 * merging the instances in a HashSet. When the required map holds no objects, it runs once from
 * the first required node, using all of that node's result objects. Finally, only instances whose
 * every object and link appears in the base result under the same element number are kept. Only
 * execute is usable; the other query methods throw UnsupportedOperationException.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl.TqlInstancesResultFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl.TopologyCalculatorFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class TqlQueryGetFullInstances extends AbstractResultUtilsQuery
        implements TqlQuerySubQuery
{
    /**
     * The setters reject a null required element set, required object map or pattern with
     * IllegalArgumentException, so execute can use these fields without null checks.
     */
    TqlQueryGetFullInstances(CmdbPatternID patternID, PatternElementNumbers requiredElementNumbers, TqlResultMap requiredObjects, PatternLayout layout, Pattern patternToRunOn)
    {
        super(patternID, layout);

        setRequiredElementNumbers(requiredElementNumbers);
        setRequiredObjects(requiredObjects);
        setPatternToRunOn(patternToRunOn);
    }

    public Object execute(TqlResultUtilsManager manager)
    {
        Pattern pattern = getPatternToRunOn();
        PatternGraph instancesPatternGraph = pattern.getPatternGraph();
        // Must run before any use of getRequiredElementNumbers below, because it can add a node
        // number to that set; that set is the same object the caller passed in.
        validateRequiredElements(pattern, getRequiredElementNumbers());

        TqlResult patternResult = getResult(manager);
        // Starting objects and the calculator both work on this graph, so traversal stays within
        // the objects and links of the pattern result.
        ModelDataSourceTraverser modelDataSource = TqlResultServerFactory.createGraph(patternResult);
        // The HashSet removes instances found from more than one start node; this depends on the
        // equals and hashCode of PatternServerInstance.
        Set resultInstances = new HashSet();
        ReadOnlyIterator iter = getRequiredObjects().getObjectResultEntryIterator();
        while (iter.hasNext())
        {
            CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry)iter.next();
            // Entries with no objects are skipped, so they are neither validated as nodes nor used
            // as starting points.
            if (resultEntry.getObjects().size() > 0)
            {
                PatternElementNumber startNodeNumber = resultEntry.getElementNumber();
                // A non-empty entry must name a node defined in the pattern graph. A link element
                // number, or a number absent from the graph, raises IllegalArgumentException.
                if ((pattern.getPatternGraph().hasDefinitionElement(startNodeNumber)) && (pattern.getPatternGraph().isNode(startNodeNumber)))
                {
                    CmdbObjects startingObjects = resultEntry.getObjects();
                    // Object IDs that the data source cannot resolve are dropped; the DFS starts
                    // only from objects that exist in the result graph.
                    ModelObjects modelStartingObjects = convertToModelObjects(startingObjects, modelDataSource);
                    // A fresh instances result is created for every start node, so each
                    // calculation collects only its own instances before they are merged into the
                    // set.
                    TqlInstancesResult instancesResult = TqlInstancesResultFactory.createInstancesResult(getRequiredElementNumbers());
                    TopologyCalculator calculator = TopologyCalculatorFactory.getDfsLinearCalculator(manager.getSynchronizedClassModel(), instancesResult);
                    calculator.calculate(instancesPatternGraph, modelDataSource, startNodeNumber, modelStartingObjects);
                    PatternServerInstances serverInstances = instancesResult.getInstances();
                    ReadOnlyIterator instancesIter = serverInstances.getInstancesIterator();
                    while (instancesIter.hasNext())
                    {
                        PatternServerInstance instance = (PatternServerInstance)instancesIter.next();
                        resultInstances.add(instance);
                    }
                }
                else
                {
                    throw new IllegalArgumentException(new StringBuffer().append(startNodeNumber).append(" is in the required objects but is not a node in the pattern.\n").toString());
                }
            }
        }

        // Iteration order over the HashSet is unspecified, so the order of instances in the output
        // is not tied to the order of the required entries.
        PatternServerInstances serverInstances = TqlResultServerFactory.createInstances();
        for (Iterator iter1 = resultInstances.iterator(); iter1.hasNext(); )
        {
            PatternServerInstance instance = (PatternServerInstance)iter1.next();
            serverInstances.add(instance);
        }

        // When the required map holds no objects, the loop above added nothing, so instances are
        // computed from all result objects of one required node instead.
        if (getRequiredObjects().objectsSize() == 0)
        {
            // Despite its name, selectByRandom is deterministic: it returns the first required
            // element number that is a node, in the set's iteration order.
            PatternElementNumber startNodeNumber = selectByRandom(pattern);
            ModelObjects modelStartingObjects = patternResult.getObjects(startNodeNumber);
            TqlInstancesResult instancesResult = TqlInstancesResultFactory.createInstancesResult(getRequiredElementNumbers());
            TopologyCalculator calculator = TopologyCalculatorFactory.getDfsLinearCalculator(manager.getSynchronizedClassModel(), instancesResult);
            calculator.calculate(instancesPatternGraph, modelDataSource, startNodeNumber, modelStartingObjects);
            PatternServerInstances calcInstances = instancesResult.getInstances();
            ReadOnlyIterator instancesIter = calcInstances.getInstancesIterator();
            while (instancesIter.hasNext())
            {
                PatternServerInstance instance = (PatternServerInstance)instancesIter.next();
                serverInstances.add(instance);
            }

        }

        // The filter runs on the instances from both branches, so each returned instance is fully
        // backed by the base result.
        PatternServerInstances rightNodeNumbersInstances = filterWrongNodeNumbersInstances(serverInstances, patternResult);
        return rightNodeNumbersInstances;
    }

    private PatternServerInstances filterWrongNodeNumbersInstances(PatternServerInstances instances, TqlResult baseResult)
    {
        PatternServerInstances rightInstances = TqlResultServerFactory.createInstances();

        ReadOnlyIterator iter = instances.getInstancesIterator();
        while (iter.hasNext())
        {
            PatternServerInstance instance = (PatternServerInstance)iter.next();
            if (instanceFromRightNodeNumbers(instance, baseResult))
                rightInstances.add(instance);
        }

        return rightInstances;
    }

    /**
     * Returns false at the first object or link that the base result does not hold under the same
     * element number. For example, if an instance maps element 3 to object X but the result has X
     * only under element 4, the instance is rejected. An instance with no entries passes.
     */
    private boolean instanceFromRightNodeNumbers(PatternServerInstance instance, TqlResult baseResult)
    {
        ReadOnlyIterator iter = instance.getObjectResultEntryIterator();
        while (iter.hasNext())
        {
            ResultEntry resultEntry = (ResultEntry)iter.next();
            ModelObject instanceObject = instance.getObject(resultEntry.getElementNumber());
            if (!baseResult.contains(resultEntry.getElementNumber(), instanceObject.getID()))
                return false;
        }

        ReadOnlyIterator iter1 = instance.getLinkResultEntryIterator();
        while (iter1.hasNext())
        {
            ResultEntry resultEntry = (ResultEntry)iter1.next();
            ModelLink instancelLink = instance.getLink(resultEntry.getElementNumber());
            if (!baseResult.contains(resultEntry.getElementNumber(), instancelLink))
                return false;
        }

        return true;
    }

    /**
     * Every required element number must be defined in the pattern graph, or
     * IllegalArgumentException is thrown. If none is a node and the set is not empty, the first
     * number is treated as a link and its end1 node number is added. For example, required {12},
     * where 12 is a link from node 1 to node 2, becomes {12, 1}. This change is made in place on
     * the caller's set.
     */
    private void validateRequiredElements(Pattern pattern, PatternElementNumbers requiredElementNumbers)
    {
        boolean hasNodeNumber = false;

        Iterator iter = requiredElementNumbers.getElementIdsIterator();
        while (iter.hasNext())
        {
            PatternElementNumber elementNumber = (PatternElementNumber)iter.next();
            if (!pattern.getPatternGraph().hasDefinitionElement(elementNumber))
                throw new IllegalArgumentException(new StringBuffer().append(elementNumber).append(" is not in the pattern graph. Pattern = ").toString());
            if (pattern.getPatternGraph().isNode(elementNumber))
                hasNodeNumber = true;
        }

        if (!hasNodeNumber)
        {
            // An empty set also reaches this branch because hasNodeNumber stays false; it must be
            // rejected here, before next() is called on an empty iterator.
            if (requiredElementNumbers.isEmpty())
                throw new IllegalArgumentException("There is no required element number which is a node number.");
            Iterator iter1 = requiredElementNumbers.getElementIdsIterator();
            PatternElementNumber elementNumber = (PatternElementNumber)iter1.next();
            PatternLink patternLink = pattern.getPatternGraph().getLink(elementNumber);
            requiredElementNumbers.addElementId(patternLink.getEnd1Number());
        }
    }

    /**
     * Returns null for a null input. Otherwise each object is looked up by ID in the data source,
     * and objects the data source cannot find are left out.
     */
    private ModelObjects convertToModelObjects(CmdbObjects cmdbObjects, ModelDataSourceTraverser modelDataSource)
    {
        if (cmdbObjects == null)
            return null;

        ModelObjects modelObjects = ModelObjectFactory.create();
        ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
        for (; iter.hasNext(); )
        {
            CmdbObject cmdbObject = (CmdbObject)iter.next();
            ModelObject modelObject = modelDataSource.toModelObject(cmdbObject.getID());
            if (modelObject != null)
                modelObjects.add(modelObject);
        }

        return modelObjects;
    }

    /**
     * Throws IllegalArgumentException when no required element is a node. After
     * validateRequiredElements has run on a non-empty set, at least one node number is present.
     */
    private PatternElementNumber selectByRandom(Pattern pattern)
    {
        Iterator iter = getRequiredElementNumbers().getElementIdsIterator();
        while (iter.hasNext())
        {
            PatternElementNumber elementNumber = (PatternElementNumber)iter.next();
            if (pattern.getPatternGraph().isNode(elementNumber))
                return elementNumber;
        }

        throw new IllegalArgumentException("There was no required element number which represents a node number.");
    }

    /**
     * This class is only used through execute, so the framework's execution path is blocked.
     */
    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
    {
        throw new UnsupportedOperationException("This is a help operation and not a real operation.");
    }

    public String getOperationName()
    {
        throw new UnsupportedOperationException("This is a help operation and not a real operation.");
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        throw new UnsupportedOperationException("This is a help operation and not a real operation.");
    }

    private PatternElementNumbers getRequiredElementNumbers()
    {
        return _requiredElementNumbers;
    }

    /**
     * A null set is rejected here because validateRequiredElements and selectByRandom iterate it
     * without checks.
     */
    private void setRequiredElementNumbers(PatternElementNumbers requiredElementNumbers)
    {
        if (requiredElementNumbers == null)
            throw new IllegalArgumentException("requiredElementNumbers was null.");

        _requiredElementNumbers = requiredElementNumbers;
    }

    private TqlResultMap getRequiredObjects()
    {
        return _requiredObjects;
    }

    private void setRequiredObjects(TqlResultMap requiredObjects)
    {
        if (requiredObjects == null)
            throw new IllegalArgumentException("requiredObjects was null.");

        _requiredObjects = requiredObjects;
    }

    private Pattern getPatternToRunOn()
    {
        return _patternToRunOn;
    }

    private void setPatternToRunOn(Pattern patternToRunOn)
    {
        if (patternToRunOn == null)
            throw new IllegalArgumentException("patternToRunOn was null.");

        _patternToRunOn = patternToRunOn;
    }

    /**
     * The same set object that the constructor received; validateRequiredElements may add to it.
     */
    private PatternElementNumbers _requiredElementNumbers;
    private TqlResultMap _requiredObjects;
    private Pattern _patternToRunOn;
}
