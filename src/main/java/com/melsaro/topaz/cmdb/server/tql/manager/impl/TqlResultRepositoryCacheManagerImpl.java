package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryCacheManager;
import com.melsaro.topaz.cmdb.server.tql.resultrepository.listener.patterndefinition.ResultRepositoryTqlAdminListenerFineGrainedImpl;
import com.melsaro.topaz.cmdb.server.tql.resultrepository.periodictask.impl.PeriodicResultRepositoryTask;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterFineGrainedListener;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * Caches the tql results of each pattern. Results are kept either persistently
 * or temporarily; temporary results are dropped by a periodic task once their
 * decay time has passed.
 */
class TqlResultRepositoryCacheManagerImpl extends AbstractSubsystemManager
        implements TqlResultRepositoryCacheManager {

    // This is the timer key.
    private static final String KEY_RESULT_REPOSITORY_TIMER_PREFIX = "result_repository_timer";

    // contains the result of each pattern
    private Map _resultsMap;

    // contains the temporary results of some pattern
    // these results are persisted only for short periods of time
    private Map _temporaryResultsMap;

    /**
     * Constructor.
     */
    public TqlResultRepositoryCacheManagerImpl(LocalEnvironment localEnvironment) {
        super(localEnvironment);
    }


    /**
     * Sets the result for the specified pattern.
     *
     * @param patternID specifies the id of the pattern on which the query was
     *                  executed.
     * @param result the result of the query.
     */
    public void set(CmdbPatternID patternID,
                                 TqlResult result)
            {
        getResultsMap().put(patternID, result);
    }

    /**
     * Fails if a persistent result already exists for the pattern, but a later set() may add a
     * persistent result alongside a temporary one.
     */
    public void setTemporaryResult(CmdbPatternID patternID,
                                 TqlResult result,
                                 long decayTimeMS)
            {
        // if a result should be saved persist, then there should not be a temporary
        // result
        if(containsPersistentResult(patternID)) {
            throw new TqlException("Attempt to set temporary result when there is a persistence result. Pattern [" +
                    patternID.getPatternName() + "]");
        }

        // The remove time is absolute wall-clock millis; for example, a decay of 5000 set at time
        // 1000 expires once the clock passes 6000.
        TemporaryResult temporaryResult = new TemporaryResult(result,
                System.currentTimeMillis() + decayTimeMS);
        // A second call for the same pattern replaces the earlier temporary result and restarts
        // its decay.
        getTemporaryResultsMap().put(patternID, temporaryResult);
    }

    /**
     * Returns the result that was saved for the specified pattern.
     *
     * @param patternID specifies the id of the pattern for which the result
     *                  is requested.
     * @return the result for the specified pattern.
     */
    public TqlResult get(CmdbPatternID patternID)
            {
        // A persistent result takes precedence over a temporary one when both exist for the
        // pattern.
        if(containsPersistentResult(patternID)) {
            return (TqlResult)getResultsMap().get(patternID);
        } else if(containsTemporaryResult(patternID)) {
            TemporaryResult temporaryResult =
                    (TemporaryResult)getTemporaryResultsMap().get(patternID);
            // An expired temporary result is still returned until the periodic task has removed
            // it.
            return temporaryResult.getResult();
        }

        // A null return means the pattern has no result; callers can check with contains() first.
        return null;
    }

    /**
     * Returns true if the cache has a result for the specified pattern and
     * false otherwise.
     *
     * @param patternID specifies the id of the pattern for which the result
     *                  is requested.
     * @return true if the cache has a result for the specified pattern and
     *         false otherwise.
     */
    public boolean contains(CmdbPatternID patternID)
            {
        return containsPersistentResult(patternID) || containsTemporaryResult(patternID);
    }

    private boolean containsTemporaryResult(CmdbPatternID patternID) {
        return getTemporaryResultsMap().containsKey(patternID);
    }

    private boolean containsPersistentResult(CmdbPatternID patternID) {
        return getResultsMap().containsKey(patternID);
    }

    /**
     * Removes the result for the specified pattern.

     * @param patternID specifies the id of the pattern for which the result
     *                  should be removed.
     */
    public void remove(CmdbPatternID patternID)
            {
        // Removing a pattern with no result is an error rather than a no-op.
        if(!contains(patternID)) {
            throw new UnsupportedOperationException(
                    "Attempt to remove result for pattern which " +
                            "has no results. [" + patternID.getPatternName() + "]");
        }
        // NOTE: there could be both a temporary and persistent result for a pattern.

        if(containsTemporaryResult(patternID)) {
            // Both maps are checked independently, because set() can add a persistent result after
            // a temporary one exists.
            getTemporaryResultsMap().remove(patternID);
        }
        if(containsPersistentResult(patternID)) {
            getResultsMap().remove(patternID);
        }
    }

    /**
     * Called by the periodic task; drops temporary results whose remove time is strictly earlier
     * than the current time.
     */
    public void removeTemporaryResults() {
      long now = System.currentTimeMillis();

      List patternsToRemove = null;

      // This guard handles a run before startUp, when the temporary map has not yet been created.
      if(getTemporaryResultsMap() == null) {
        return;
      }

      for(Iterator iter = getTemporaryResultsMap().keySet().iterator(); iter.hasNext();) {
        CmdbPatternID patternID = (CmdbPatternID)iter.next();
        TemporaryResult temporaryResult =
                (TemporaryResult)getTemporaryResultsMap().get(patternID);
        if(now > temporaryResult.getRemoveTime()) {
          // Matching keys are collected first and removed afterwards, since removing from the map
          // while iterating its key set would make the iterator fail.
          patternsToRemove = addToList(patternsToRemove, patternID);
        }
      }

      if(patternsToRemove != null) {
        for(Iterator iter = patternsToRemove.iterator(); iter.hasNext();) {
          CmdbPatternID patternIDToRemove =  (CmdbPatternID)iter.next();
          getTemporaryResultsMap().remove(patternIDToRemove);
        }
      }
    }

    /**
     * The list is created only on the first match, so a run that finds nothing allocates nothing.
     */
    private List addToList(List list, Object object) {
      if(list == null) {
        list = new ArrayList();
      }
      list.add(object);
      return list;
    }

        public void startUp() {
        // The maps must exist before the listener and the periodic task are started, because both
        // may reach into this cache.
        setResultsMap(new HashMap()) ;
        setTemporaryResultsMap(new HashMap()) ;

        // register and add the listener to the CAM listener list
        CmdbChangeListenerFineGrained tqlAdminListener =
                new ResultRepositoryTqlAdminListenerFineGrainedImpl(getCustomerID());
        DeploymentCommandRegisterFineGrainedListener deploy =
                new DeploymentCommandRegisterFineGrainedListener(tqlAdminListener);
        executeOperation(deploy);

        PeriodicResultRepositoryTask task = new PeriodicResultRepositoryTask(
                KEY_RESULT_REPOSITORY_TIMER_PREFIX,
                getTimerMilliSeconds(),
                getContext());
        // The same setting is used as the task's interval value and as the scheduler period, so
        // one setting controls both.
        getLocalEnvironment().getScheduler().addPeriodicTask(task,
                getTimerMilliSeconds());
            CmdbLogFactory.getCMDBInfoLog().info("Tql Result Repository Cache Manager started up properly !!!");
    }

        public void shutdown() {
    }

    private long getTimerMilliSeconds() {
        SettingsReader settingsReader = getSettingsReader();
        // The setting is read as an int, with a default of 10000 ms, and is then widened to long.
        long timerMilliSeconds = settingsReader.getInt("tql.resultrepository.timer.time", 10000);
        return timerMilliSeconds;
    }

    private SettingsReader getSettingsReader(){
        return getLocalEnvironment().getSettingsReader();
    }

    private Map getResultsMap() {
        return _resultsMap;
    }

    /**
     * A null map is rejected, so once startUp has run, the getters never return null.
     */
    protected void setResultsMap(Map resultsMap) {
        if (resultsMap == null) {
            throw new IllegalArgumentException("resultsMap was null.");
        }

        _resultsMap = resultsMap;
    }

    private Map getTemporaryResultsMap() {
        return _temporaryResultsMap;
    }

    protected void setTemporaryResultsMap(Map temporaryResultsMap) {
        if (temporaryResultsMap == null) {
            throw new IllegalArgumentException("temporaryResultsMap was null.");
        }

        _temporaryResultsMap = temporaryResultsMap;
    }

    /**
     * This is an inner, non-static class, so every instance holds a reference to the enclosing
     * manager.
     */
    class TemporaryResult {
        private TqlResult _result;
        private long _removeTime;

        public TemporaryResult(TqlResult result, long removeTime) {
            _result = result;
            _removeTime = removeTime;
        }

        public TqlResult getResult() {
            return _result;
        }

        public long getRemoveTime() {
            return _removeTime;
        }
    }
}
