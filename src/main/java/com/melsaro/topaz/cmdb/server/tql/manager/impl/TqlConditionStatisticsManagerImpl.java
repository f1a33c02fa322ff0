/*
 * Caches object counts per class name in two maps, one for strict types and one for derived types,
 * filling them lazily. getTypeCount looks a class up in the matching map and, on a miss,
 * retriveCounts runs a ModelQueryGetCountByTypes for that single type and stores the result.
 * updateTypeCounts re-queries every cached name in one operation and swaps in fresh maps. startUp
 * schedules a PeriodicConditionCountTask whose interval comes from settings.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetCountByTypes;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlConditionStatisticsManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class TqlConditionStatisticsManagerImpl extends AbstractSubsystemManager
        implements TqlConditionStatisticsManager
{
    private static final String KEY_CONDITION_STATISTICS_TIMER = "Tql_Statistics_Manager_Timer";
    /**
     * Derived-type counts keyed by class name; the setter always wraps whatever map it receives as
     * a synchronized map.
     */
    private Map _derivedMap;
    /**
     * Strict-type counts keyed by class name, also wrapped as a synchronized map on every
     * assignment.
     */
    private Map _strictMap;

    TqlConditionStatisticsManagerImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
        setStrictMap(new HashMap());
        setDerivedMap(new HashMap());
    }

    /**
     * A condition without a qualifier is answered from a single cache entry; with a qualifier, the
     * class names it resolves against the synchronized class model are summed using strict counts.
     * For example, names A and B cached at 3 and 5 give 8, and an empty iterator gives 0.
     */
    public int getTypeCount(ElementClassCondition classCondition)
    {
        if (!classCondition.hasQulifier())
        {
            if (classCondition.isDerived())
            {
                Integer count = (Integer)getDerivedMap().get(classCondition.getClassName());
                if (count == null)
                {
                    // Cache miss: query the model once; retriveCounts also stores the count, so
                    // the next call for this name reads the map.
                    count = retriveCounts(classCondition.getClassName(), classCondition.isDerived());
                }
                return count.intValue();
            }
            else
            {
                Integer count = (Integer)getStrictMap().get(classCondition.getClassName());
                if (count == null)
                {
                    count = retriveCounts(classCondition.getClassName(), classCondition.isDerived());
                }
                return count.intValue();
            }
        }
        else
        {
            int result = 0;
            final ReadOnlyIterator itr = classCondition.getClassNames(this.getSynchronizedClassModel());
            while (itr.hasNext())
            {
                String className = (String)itr.next();

                Integer counts = (Integer)getStrictMap().get(className);
                if (counts == null)
                {
                    // Misses here are fetched and cached as strict types, matching the strict-map
                    // lookup just above.
                    counts = retriveCounts(className, false);
                }
                result += counts.intValue();
            }
            return result;
        }
    }

    /**
     * Builds a query with the one name in exactly one of the two type lists, executes it, then
     * reads index 0 of the matching count list, which is the only entry requested. The count is
     * stored before being returned so later getTypeCount calls hit the cache.
     */
    protected Integer retriveCounts(String className, boolean isDerived)
    {
        ArrayList strictTypes = new ArrayList();
        ArrayList derivedTypes = new ArrayList();
        if (isDerived)
        {
            derivedTypes.add(className);
        }
        else
        {
            strictTypes.add(className);
        }
        ModelQueryGetCountByTypes getCount = new ModelQueryGetCountByTypes(strictTypes, derivedTypes);
        this.executeOperation(getCount);
        if (isDerived)
        {
            getDerivedMap().put(className, getCount.getDerivedTypesCounts().get(0));
            return ((Integer)getCount.getDerivedTypesCounts().get(0));
        }
        else
        {
            getStrictMap().put(className, getCount.getStrictTypesCounts().get(0));
            return ((Integer)getCount.getStrictTypesCounts().get(0));
        }
    }

    public int getConditionCount(ElementCondition condition)
    {
        return 0;
    }

    public void registerCondition(ElementCondition condition)
    {

    }

    public void startUp()
    {
        // The same configured interval is passed both to the task and to the scheduler.
        final PeriodicConditionCountTask task = new PeriodicConditionCountTask(KEY_CONDITION_STATISTICS_TIMER, getTimerMilliSeconds(), getContext());
        getLocalEnvironment().getScheduler().addPeriodicTask(task, getTimerMilliSeconds());
        CmdbLogFactory.getCMDBInfoLog().info("Tql Condition Statistics Manager started up properly !!!");
    }

    public void shutdown()
    {

    }

    private Map getDerivedMap()
    {
        return _derivedMap;
    }

    /**
     * Each assignment wraps the map, so single get and put calls on the field are synchronized;
     * updateTypeCounts replaces the field rather than mutating entries in place.
     */
    private void setDerivedMap(HashMap derivedMap)
    {
        _derivedMap = Collections.synchronizedMap(derivedMap);
    }

    private Map getStrictMap()
    {
        return _strictMap;
    }

    private void setStrictMap(Map strictMap)
    {
        _strictMap = Collections.synchronizedMap(strictMap);
    }

    /**
     * Refreshes every cached count with one model query instead of one per type. Keys are copied
     * into lists so position k of each list lines up with position k of the returned counts; for
     * strict keys [A, B] and counts [4, 7] the new strict map holds A=4 and B=7.
     */
    public void updateTypeCounts()
    {
        // Nothing is cached yet, so no query is run with two empty type lists.
        if (this.getStrictMap().isEmpty() && this.getDerivedMap().isEmpty())
            return;
        ArrayList strictList = new ArrayList();
        strictList.addAll(this.getStrictMap().keySet());
        ArrayList derivedList = new ArrayList();
        derivedList.addAll(this.getDerivedMap().keySet());
        ModelQueryGetCountByTypes getCount = new ModelQueryGetCountByTypes(strictList, derivedList);
        this.executeOperation(getCount);
        ArrayList strictCounts = getCount.getStrictTypesCounts();
        ArrayList derivedCounts = getCount.getDerivedTypesCounts();
        HashMap newStrictMap = new HashMap();
        HashMap newDerivedtMap = new HashMap();
        // Bounded by both sizes so a shorter count list cannot cause an index error; keys without
        // a count are left out of the new map and get queried again on their next getTypeCount.
        for (int k = 0; (k < strictList.size() && k < strictCounts.size()); k++)
        {
            newStrictMap.put(strictList.get(k), strictCounts.get(k));
        }
        for (int j = 0; (j < derivedList.size() && j < derivedCounts.size()); j++)
        {
            newDerivedtMap.put(derivedList.get(j), derivedCounts.get(j));
        }
        // The fresh maps replace the old ones whole; the derived map is swapped before the strict
        // one.
        this.setDerivedMap(newDerivedtMap);
        this.setStrictMap(newStrictMap);
    }

    private long getTimerMilliSeconds()
    {
        SettingsReader settingsReader = getSettingsReader();
        // The setting is in seconds with a default of 3600, so the default interval is 3,600,000
        // ms; the int is widened to long before multiplying, which keeps the product out of int
        // arithmetic.
        long timerMilliSeconds = settingsReader.getInt("tql.conditionstatistics.refresh.seconds", 60 * 60);
        return (timerMilliSeconds * 1000);
    }

    private SettingsReader getSettingsReader()
    {
        return getLocalEnvironment().getSettingsReader();
    }
}
