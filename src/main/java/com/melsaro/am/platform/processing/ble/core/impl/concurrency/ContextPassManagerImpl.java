/*
 * Coordinates which kinds of work may run together, using one PassThrough gate per kind: reads,
 * calculation, configuration, matcher configuration, matching, repository updates and settings
 * refresh. Each start call takes its own gate's pass, then locks the gates of the kinds that must
 * not run alongside it. The matching done call releases that pass and unlocks the same set of
 * gates. Every gate uses this manager as its monitor, and setContext must be called first because
 * it creates the gates.
 */
package com.melsaro.am.platform.processing.ble.core.impl.concurrency;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.ContextPassManager;

public class ContextPassManagerImpl implements ContextPassManager {
    private PassThrough _dataReadPass;
    private PassThrough _calculationPass;
    private PassThrough _configurationPass;
    private PassThrough _matcherConfigPass;
    private PassThrough _matchingPass;
    private PassThrough _repositoryPass;
    private PassThrough _settingsPass;

    /**
     * Synchronized on the same monitor the gates wait on. The wait inside getPass releases the
     * monitor, so other callers are not held up while this one blocks, and once the pass is
     * granted the locks are applied before any other start call can run. lock does not wait, so a
     * kind that is already running is not stopped; only new passes on the locked gates are refused
     * until matchingDone.
     */
    public synchronized void startMatching() {
        _matchingPass.getPass();
        _configurationPass.lock();
        _settingsPass.lock();
    }  //--  startMatching

    /**
     * Must unlock exactly the gates that startMatching locked. An extra or missing unlock leaves
     * that gate's lock count wrong, which either blocks that kind indefinitely or lets it run when
     * it should not.
     */
    public void matchingDone() {
        _matchingPass.releasePass();
        _configurationPass.unlock();
        _settingsPass.unlock();
    }

    public synchronized void startCalculation() {
        _calculationPass.getPass();
        _matcherConfigPass.lock();
        _dataReadPass.lock();
        _configurationPass.lock();
        _repositoryPass.lock();
        _settingsPass.lock();
    }

    public void calculationDone() {
        _calculationPass.releasePass();
        _matcherConfigPass.unlock();
        _dataReadPass.unlock();
        _configurationPass.unlock();
        _repositoryPass.unlock();
        _settingsPass.unlock();
    }

    public synchronized void startConfiguration() {
        _configurationPass.getPass();
        _dataReadPass.lock();
        _calculationPass.lock();
        _matchingPass.lock();
        _repositoryPass.lock();
        _settingsPass.lock();
    }

    public void configurationDone() {
        _configurationPass.releasePass();
        _dataReadPass.unlock();
        _calculationPass.unlock();
        _matchingPass.unlock();
        _repositoryPass.unlock();
        _settingsPass.unlock();
    }

    /**
     * Several reads can run at once, up to the remote clients concurrency limit, and each reader
     * adds one lock. With three readers, the calculation gate's lock count is 3, and
     * startCalculation waits until all three have called readingDone.
     */
    public synchronized void startReading() {
        _dataReadPass.getPass();
        _matcherConfigPass.lock();
        _calculationPass.lock();
        _configurationPass.lock();
        _settingsPass.lock();
    }

    public void readingDone() {
        _dataReadPass.releasePass();
        _matcherConfigPass.unlock();
        _calculationPass.unlock();
        _configurationPass.unlock();
        _settingsPass.unlock();
    }

    public synchronized void startRepositoryUpdate() {
        _repositoryPass.getPass();
        _matcherConfigPass.lock();
        _calculationPass.lock();
        _configurationPass.lock();
        _settingsPass.lock();
    }

    public void repositoryUpdateDone() {
        _repositoryPass.releasePass();
        _matcherConfigPass.unlock();
        _calculationPass.unlock();
        _configurationPass.unlock();
        _settingsPass.unlock();
    }

    public synchronized void startConfFromMatcher() {
        _matcherConfigPass.getPass();
        _dataReadPass.lock();
        _calculationPass.lock();
        _repositoryPass.lock();
        _settingsPass.lock();
    }

    public void confFromMatcherDone() {
        _matcherConfigPass.releasePass();
        _dataReadPass.unlock();
        _calculationPass.unlock();
        _repositoryPass.unlock();
        _settingsPass.unlock();
    }

    /**
     * A settings refresh locks all six other gates, and every other start method locks the
     * settings gate, so a refresh always runs alone.
     */
    public synchronized void startSettingsRefresh() {
        _settingsPass.getPass();
        _dataReadPass.lock();
        _calculationPass.lock();
        _configurationPass.lock();
        _matcherConfigPass.lock();
        _matchingPass.lock();
        _repositoryPass.lock();
    }

    public void settingsRefreshDone() {
        _settingsPass.releasePass();
        _dataReadPass.unlock();
        _calculationPass.unlock();
        _configurationPass.unlock();
        _matcherConfigPass.unlock();
        _matchingPass.unlock();
        _repositoryPass.unlock();
    }

    /**
     * Replaces all seven gates with new ones, so passes or locks held on the previous gates do not
     * carry over. Reads get the configured concurrency limit; every other kind gets a limit of
     * one.
     */
    public void setContext(BLECustomerContext bleContext) {
        int remoteClientsConcurrency = bleContext.getContextSettings().getRemoteClientsConcurrency();
        _dataReadPass = new PassThrough("RemoteClient", this,remoteClientsConcurrency );
        _calculationPass = new PassThrough("Calculation", this, 1);
        _configurationPass = new PassThrough("Configuration", this, 1);
        _matcherConfigPass = new PassThrough("DNode Conf", this, 1);
        _matchingPass = new PassThrough("Matching", this, 1);
        _repositoryPass = new PassThrough("Repostiry", this, 1);
        _settingsPass    = new PassThrough("Settings",    this, 1);
    }

   /**
    * Appends each gate's passers and lockers, in a fixed order, for diagnostics.
    */
   public String getStatus() {
       StringBuffer ret = new StringBuffer();
       _matchingPass.fillInStatusString(ret);
       _matcherConfigPass.fillInStatusString(ret);
       _calculationPass.fillInStatusString(ret);
       _configurationPass.fillInStatusString(ret);
       _dataReadPass.fillInStatusString(ret);
       _repositoryPass.fillInStatusString(ret);
       _settingsPass.fillInStatusString(ret);

       return ret.toString();
   }
}  //--  ContextPassManagerImpl
