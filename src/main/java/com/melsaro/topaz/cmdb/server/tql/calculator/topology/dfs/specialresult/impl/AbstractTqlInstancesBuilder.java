/*
 * Gathers pattern instances for a TQL result as the search adds matched objects and links, and
 * leaves the actual instance edits to subclasses. Each add call picks an abstract hook from a
 * building-method constant, then checks whether the working group is full, then records the
 * element as last added under its number. When a new group starts, the working group's instances
 * move to the in-process set. Both sets move to the complete set once the result reports a
 * working-group instance full, and getInstances returns only complete instances.
 * setInstancesResult must be called before the first add that leaves the working group non-empty,
 * or the fullness check has no result to ask.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesBuilder;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

abstract class AbstractTqlInstancesBuilder implements TqlInstancesBuilder
{
    /**
     * Instances that passed the fullness check; this is the only set that getInstances reports.
     */
    private Set _completeInstances;
    /**
     * Instances from earlier groups, held here by cleanWorkingGroup until a later fullness check
     * completes them.
     */
    private Set _inProcessInstances;
    /**
     * Instances of the current group; subclasses change it through the protected getter, and only
     * its first iterated member is tested for fullness.
     */
    private Set _inProcessInstancesWorkingGroup;
    /**
     * The latest object or link stored under each element number, read back by getLastAddedObject
     * and getLastAddedLink.
     */
    private Map _lastAddedElementsMap;
    private PatternElementNumber _lastAddedElementsNumber;
    /**
     * Next enumeration to hand out; it starts at FIRST_NODE_ENUMERATION and only grows.
     */
    private int _currentElementNumberEnumeration;
    private Map _elementNumbersEnumerationMap;
    private TqlInstancesResult _instancesResult;

    AbstractTqlInstancesBuilder()
    {
        setInstancesCollections();
        setLastAddedElementsMap(new HashMap());
        _currentElementNumberEnumeration = TqlInstancesResult.FIRST_NODE_ENUMERATION;
        setElementNumbersEnumerationMap(new HashMap());
    }

    private void setInstancesCollections()
    {
        setCompleteInstances(new HashSet());
        setInProcessInstances(new HashSet());
        setInProcessInstancesWorkingGroup(new HashSet());
    }

    /**
     * Builds a fresh collection from the complete set on each call, so instances still in process
     * or in the working group are left out.
     */
    public PatternServerInstances getInstances()
    {
        PatternServerInstances instances = TqlResultServerFactory.createInstances();
        Iterator iter = getCompleteInstances().iterator();
        PatternServerInstance instance;
        while (iter.hasNext())
        {
            instance = (PatternServerInstance) iter.next();
            instances.add(instance);
        }
        return instances;
    }

    /**
     * Looks only at the working group, so it returns true even while the in-process set still
     * holds instances; hasNotCompletedInstances checks both sets.
     */
    public boolean isEmpty()
    {
        return getInProcessInstancesWorkingGroup().size() == 0;
    }

    /**
     * The hooks run before updateLastAdded, so inside them getLastAddedObject for the same number
     * returns the object added before this one, or throws if there was none. An unknown method
     * throws before any state changes, but a null number throws only at the end, after the hook
     * and the fullness check have already run.
     */
    public final void addObjectToInstances(PatternElementNumber nodeNumber, ModelObject object, int instanceBuildingMethod)
    {
        if (instanceBuildingMethod == TqlInstancesResult.BUILDING_METHOD_ADD2ALLINSTANCES)
        {
            updateAllInstances(nodeNumber, object);
        }
        else if (instanceBuildingMethod == TqlInstancesResult.BUILDING_METHOD_DUPLICATE)
        {
            duplicateAllInstances(nodeNumber, object);
        }
        else if (instanceBuildingMethod == TqlInstancesResult.BUILDING_METHOD_STARTNEWINSTANCE)
        {
            addNewInstance(nodeNumber, object);
        }
        else if (instanceBuildingMethod == TqlInstancesResult.BUILDING_METHOD_STARTNEWINSTANCEGROUP)
        {
            // Moves the current group into the in-process set so that the new instance starts a
            // group of its own.
            cleanWorkingGroup();
            addNewInstance(nodeNumber, object);
        }
        else
        {
            throw new IllegalArgumentException("Got wrong building method = " + instanceBuildingMethod);
        }
        completeFullInstances(nodeNumber);
        updateLastAdded(nodeNumber, object);
    }

    /**
     * Works the same way as addObjectToInstances, but for links, and shares the same last-added
     * map and fullness check.
     */
    public final void addLinkToInstances(PatternElementNumber linkNumber, ModelLink link, int instanceBuildingMethod)
    {
        if (instanceBuildingMethod == TqlInstancesResult.BUILDING_METHOD_ADD2ALLINSTANCES)
        {
            updateAllInstances(linkNumber, link);
        }
        else if (instanceBuildingMethod == TqlInstancesResult.BUILDING_METHOD_DUPLICATE)
        {
            duplicateAllInstances(linkNumber, link);
        }
        else if (instanceBuildingMethod == TqlInstancesResult.BUILDING_METHOD_STARTNEWINSTANCE)
        {
            addNewInstance(linkNumber, link);
        }
        else if (instanceBuildingMethod == TqlInstancesResult.BUILDING_METHOD_STARTNEWINSTANCEGROUP)
        {
            cleanWorkingGroup();
            addNewInstance(linkNumber, link);
        }
        else
        {
            throw new IllegalArgumentException("Got wrong building method = " + instanceBuildingMethod);
        }
        completeFullInstances(linkNumber);
        updateLastAdded(linkNumber, link);
    }

    protected abstract void updateAllInstances(PatternElementNumber elementNumber, ModelObject object);

    protected abstract void updateAllInstances(PatternElementNumber linkNumber, ModelLink link);

    protected abstract void duplicateAllInstances(PatternElementNumber elementNumber, ModelObject object);

    protected abstract void duplicateAllInstances(PatternElementNumber linkNumber, ModelLink link);

    protected abstract void addNewInstance(PatternElementNumber elementNumber, ModelObject object);

    protected abstract void addNewInstance(PatternElementNumber linkNumber, ModelLink link);

    /**
     * Tests only the first instance the hash set iterator yields, and that one result decides for
     * the whole group. When it is full, every working and in-process instance moves to complete at
     * once, so earlier held groups are completed too. An empty working group skips the check.
     */
    private void completeFullInstances(PatternElementNumber elementNumber)
    {
        Iterator iterator = getInProcessInstancesWorkingGroup().iterator();
        if (iterator.hasNext())
        {
            PatternServerInstance patternInstance = (PatternServerInstance) iterator.next();
            if (getInstancesResult().isFull(patternInstance, elementNumber))
            {
                getCompleteInstances().addAll(getInProcessInstancesWorkingGroup());
                getCompleteInstances().addAll(getInProcessInstances());
                getInProcessInstancesWorkingGroup().clear();
                getInProcessInstances().clear();
            }
        }
    }

    protected void updateLastAdded(PatternElementNumber nodeNumber, ModelObject object)
    {
        getLastAddedElementsMap().put(nodeNumber, object);
        setLastAddedElementsNumber(nodeNumber);
    }

    protected void updateLastAdded(PatternElementNumber linkNumber, ModelLink link)
    {
        getLastAddedElementsMap().put(linkNumber, link);
        setLastAddedElementsNumber(linkNumber);
    }

    /**
     * Keeps the working group's instances pending by moving them to the in-process set instead of
     * dropping them.
     */
    private void cleanWorkingGroup()
    {
        getInProcessInstances().addAll(getInProcessInstancesWorkingGroup());
        getInProcessInstancesWorkingGroup().clear();
    }

    /**
     * Casts without checking, so a number whose last entry was a link fails with
     * ClassCastException; a missing entry raises TqlException.
     */
    protected ModelObject getLastAddedObject(PatternElementNumber nodeNumber)
    {
        ModelObject lastAdded = (ModelObject) getLastAddedElementsMap().get(nodeNumber);
        if (lastAdded == null)
        {
            throw new TqlException("There was no previous added object for nodeNumber = " + nodeNumber);
        }
        return lastAdded;
    }

    protected ModelLink getLastAddedLink(PatternElementNumber linkNumber)
    {
        ModelLink lastAdded = (ModelLink) getLastAddedElementsMap().get(linkNumber);
        if (lastAdded == null)
        {
            throw new TqlException("There was no previous added object for linkNumber = " + linkNumber);
        }
        return lastAdded;
    }

    /**
     * Gives each distinct number a stable small integer in order of first request: asking for A,
     * then B, then A yields 1, 2, 1. Null maps to -1 and is not stored.
     */
    public Integer getElementNumberEnumeration(PatternElementNumber elementNumber)
    {
        if (elementNumber == null)
        {
            return new Integer(-1);
        }
        if (getElementNumbersEnumerationMap().containsKey(elementNumber))
        {
            Integer enumeration = (Integer) getElementNumbersEnumerationMap().get(elementNumber);
            return enumeration;
        }
        Integer newEnumeration = new Integer(getNextElementNumberEnumeration());
        getElementNumbersEnumerationMap().put(elementNumber, newEnumeration);
        return newEnumeration;
    }

    /**
     * True when any instance in either pending set has not yet reached the complete set.
     */
    public boolean hasNotCompletedInstances()
    {
        if ((getInProcessInstances().size() > 0))
        {
            return true;
        }
        else if (getInProcessInstancesWorkingGroup().size() > 0)
        {
            return true;
        }
        return false;
    }

    protected Set getInProcessInstances()
    {
        return _inProcessInstances;
    }

    private void setInProcessInstances(Set inProcessInstances)
    {
        if (inProcessInstances == null)
        {
            throw new IllegalArgumentException("inProcessInstances was null.");
        }

        _inProcessInstances = inProcessInstances;
    }

    private Set getCompleteInstances()
    {
        return _completeInstances;
    }

    private void setCompleteInstances(Set completeInstances)
    {
        if (completeInstances == null)
        {
            throw new IllegalArgumentException("The list was null.");
        }

        _completeInstances = completeInstances;
    }

    protected Set getInProcessInstancesWorkingGroup()
    {
        return _inProcessInstancesWorkingGroup;
    }

    private void setInProcessInstancesWorkingGroup(Set inProcessInstancesWorkingGroup)
    {
        if (inProcessInstancesWorkingGroup == null)
        {
            throw new IllegalArgumentException("The list was null.");
        }

        _inProcessInstancesWorkingGroup = inProcessInstancesWorkingGroup;
    }

    private Map getLastAddedElementsMap()
    {
        return _lastAddedElementsMap;
    }

    private void setLastAddedElementsMap(Map lastAddedElementsMap)
    {
        if (lastAddedElementsMap == null)
        {
            throw new IllegalArgumentException("lastAddedElementsMap was null");
        }

        _lastAddedElementsMap = lastAddedElementsMap;
    }

    public PatternElementNumber getLastAddedElementsNumber() {
        return _lastAddedElementsNumber;
    }

    /**
     * Rejects null, so a null element number passed to either add method fails here.
     */
    private void setLastAddedElementsNumber(PatternElementNumber lastAddedElementsNumber) {
        if (lastAddedElementsNumber == null)
        {
            throw new IllegalArgumentException("lastAddedElementsNumber was null.");
        }

        _lastAddedElementsNumber = lastAddedElementsNumber;
    }

    private Map getElementNumbersEnumerationMap()
    {
        return _elementNumbersEnumerationMap;
    }

    private void setElementNumbersEnumerationMap(Map elementNumbersEnumerationMap)
    {
        if (elementNumbersEnumerationMap == null)
        {
            throw new IllegalArgumentException("elementNumbersEnumerationMap was null.");
        }

        _elementNumbersEnumerationMap = elementNumbersEnumerationMap;
    }

    /**
     * The post-increment returns the current value before advancing it, so the first call returns
     * FIRST_NODE_ENUMERATION.
     */
    private int getNextElementNumberEnumeration()
    {
        return _currentElementNumberEnumeration++;
    }

    private TqlInstancesResult getInstancesResult()
    {
        return _instancesResult;
    }

    /**
     * Supplies the isFull check that runs after every add.
     */
    public void setInstancesResult(TqlInstancesResult instancesResult)
    {
        if (instancesResult == null)
        {
            throw new IllegalArgumentException("instancesResult was null");
        }

        _instancesResult = instancesResult;
    }
}
