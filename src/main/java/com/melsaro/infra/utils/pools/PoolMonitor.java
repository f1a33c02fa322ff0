package com.melsaro.infra.utils.pools;

import com.melsaro.infra.utils.exceptions.MIllegalStateException;
import com.melsaro.infra.utils.exceptions.NestableException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Watches objects borrowed from a pool and, on a background sweep, hands any whose held timeout
 * has passed to its coordinator to be killed. The held map is guarded by _heldObjectsMutex, and
 * killObject is called outside that lock only by the sweep in run().
 */
class PoolMonitor implements Runnable {

    /**
     * class for holding monitored objects
     */
    private static class MonitoredObject {
        /**
         * Per-borrow record. Expiry is borrow time plus the held timeout captured at registration,
         * so later setTimeout calls do not change objects already registered.
         */
        public MonitorCoordinaterInterface coordinator = null;
        public long heldTimeout;         // time held for an object before we take over
        public Object theObject;                // the object we take over
        public Object theKey;
        protected long borrowTime;
        protected long expireTime;       // the time when this object need to be forced to close
        protected boolean isNeedToMonitor = true; // whether to monitor this object or not
        protected String stackTraceDescription = null; //the string representation of the stack trace of the thread that registered the object
        private boolean _killed;
            
        MonitoredObject(MonitorCoordinaterInterface inCoordinator, long inHeldTimeout, Object inKey, Object inObject){
            coordinator = inCoordinator;
            heldTimeout = inHeldTimeout;
            theKey = inKey;
            theObject = inObject;
            borrowTime = System.currentTimeMillis();
            // For example, borrowed at 1,000,000 ms with a 300,000 ms timeout, it expires at
            // 1,300,000 ms.
            expireTime = borrowTime + heldTimeout; 
            // The stack trace is captured only when debug logging is on at registration, so it
            // stays null otherwise and later log lines print "null".
            if (_log.isDebugEnabled()) {
                stackTraceDescription = new StringBuffer().append("ObjectPool: The stack-trace of the thread that last took the object:\n ").
                append(NestableException.getStackTraceString(new Throwable())).toString();
            }
            // The killed flag is written and read without this object's lock. The sweep sets it
            // while holding _heldObjectsMutex, and unRegisterObject reads it after its own
            // synchronized remove on that same mutex.
            setKilled(false);
        }
        
        /**
         * Measures from now rather than from the borrow time, so each call gives the object a full
         * heldTimeout again.
         */
        public synchronized void resetTimeout() {
            expireTime = System.currentTimeMillis() + heldTimeout;     
        }
        
        public synchronized long getExpireTime() {
            return expireTime;
        }
        
        public synchronized boolean getIsNeedToMonitor(){
            return isNeedToMonitor;
        }
        
        public synchronized void setIsNeedToMonitor(boolean inNeedToMonitor){
            isNeedToMonitor = inNeedToMonitor;
        }
        
        public String getStackTraceDescription() {
            return stackTraceDescription;
        }
        
        public long getTimestamp() {
            return borrowTime;
        }
        
        public String toString(){
            StringBuffer sb = new StringBuffer(1024);
            
            sb.append(new StringBuffer().append("Monitored Object ").append(super.toString()).append(" held timeout: ").toString()).
               append(heldTimeout).append(", is monitored: ").
               append(getIsNeedToMonitor()).
               append(", last borrowed: ").append(getTimestamp()).append(", expire time: ").
               append(getExpireTime()).append(".");
               return sb.toString();
        }
        
        protected boolean isKilled() {
            return _killed;
        }
        
        protected void setKilled(boolean killed) {
            _killed = killed;
        }
    }

    /**
     * Static so that MonitoredObject's constructor can check the debug level.
     */
    private static final Log _log = LogFactory.getEasyLog(PoolMonitor.class);
    /**
     * Read by the monitor thread and written by doStop without volatile or a lock, so a stop
     * request is not guaranteed to be seen promptly.
     */
    private boolean _stop = false;
    
    private static final long _MIN_SLEEP_PERIOD = 1000L; ///< the minimal interval for the monitor thread to sleep
    
    private long timeout    =  5L * 60L * 1000L;  // the timeout for an object in milliseconds;
    private long interval   =  2L * 60L * 1000L;  // the interval between dead-active object sweeps
    
    private HashMap _heldObjects = new HashMap(); // stores all objects that has been borrowed from the pool
    private Object _heldObjectsMutex = new Object(); // mutex for modifying _heldObjects
    
    PoolMonitor() {
        super();        
    }
    
    PoolMonitor(long timeout) {
        this(timeout, 120000L);
    }
    
    PoolMonitor(long timeout, long interval) {
        super();
        
        this.timeout = timeout;
        this.interval = interval;
    }
    
    /**
     * register an object using the given coordinator
     * @param coordinator The coordinator used to kill the object when its held timeout expires.
     * @param obj The object.
     * @param key The pool key of the object.
     */
    void registerObject(MonitorCoordinaterInterface coordinator, Object obj, Object key) {
        MonitoredObject newObj = new MonitoredObject(coordinator, timeout, key, obj);
        
        synchronized (_heldObjectsMutex) {
            _heldObjects.put(obj, newObj);
        }           
    }
    
    /**
     * Returns false only when the object was registered and not killed by the sweep. It returns
     * true both for an unknown object and for one the monitor already killed, so callers should
     * treat the returned object as invalid.
     */
    boolean unRegisterObject(Object obj){
        MonitoredObject monObj = null;
        synchronized (_heldObjectsMutex) {
            monObj = (MonitoredObject)_heldObjects.remove(obj);
        }   
        if (monObj != null && !monObj.isKilled()) {
            return false;
        }
        else {
            if (_log.isDebugEnabled()) {
                _log.debug(new StringBuffer().append("Trying to return an invalidate object ").append(obj).
                        append(" returned to pool: ").append(obj) + ((monObj == null) ? "" : new StringBuffer().append(monObj.theKey).append(" returned by: ").toString()), new Throwable());
            }
            return true;
        }
    }
        
    /**
     * Loops until the map is empty, because killObject may register new objects while the lock is
     * held. Each entry is removed before killObject is called, so an exception from the
     * coordinator does not leave the entry behind, but that exception does end clear().
     */
    void clear() {
        int numOfHeldObjects = 0;
         
        synchronized (_heldObjectsMutex) {
            numOfHeldObjects = _heldObjects.size();
        }
        
        Iterator iterator = null;
        MonitoredObject currObj = null;
            
        while (numOfHeldObjects > 0) {
            synchronized (_heldObjectsMutex) {
                
                iterator = _heldObjects.values().iterator();
            
                currObj = null;
            
                while (iterator.hasNext()) {
                    currObj = (MonitoredObject)iterator.next();
                    //this call might fail so first remove it
                    iterator.remove(); 
                    currObj.coordinator.killObject(currObj.theKey, currObj.theObject);
                }
                numOfHeldObjects = _heldObjects.size();
            }
        }
    }
    
    /**
     * Kills only entries whose pool key equals key. A null key matches nothing. killObject runs
     * while the mutex is held, so the coordinator must not block on another thread that needs this
     * mutex.
     */
    void clear(Object key) {
        Iterator iter = null;
        MonitoredObject obj = null;
        synchronized (_heldObjectsMutex) {
            iter = _heldObjects.values().iterator();
            
            while (iter.hasNext()) {
                obj = (MonitoredObject)iter.next();
                if (key != null && key.equals(obj.theKey)) {
                    iter.remove();
                    obj.coordinator.killObject(obj.theKey, obj.theObject);
                }
            }
        }
    }
    
    /** Find a MonitoredObject by an object, called by public customization methods.
     * The object list is locked while searching.
     * @param obj an Object
     * @return The MonitoredObject matching the object, returns null if not found
     */
    private MonitoredObject _findObject(Object obj) {
        // Lookup is by the borrowed object itself, which is the map key, so equals and hashCode of
        // pooled objects decide the match.
        MonitoredObject currObject = null;
        
        synchronized (_heldObjectsMutex) {
            // use the Object itself
            if (_heldObjects.containsKey(obj)) {
                currObject = (MonitoredObject)_heldObjects.get(obj);
            }                
        }
        
        return currObject;
    }
    
    /**
     * This method runs until thread doStop was called from outside.
     */
    public void run() {
        MonitoredObject currObj = null;
        Iterator objectIterator = null;
        long lastInterval = getInterval();

        Vector killList = new Vector();
        
        while (!_stop){
            
            // wait for the interval            
            try{
                // this will make our monitoring thread sleep for lastInterval before the next
                // run
                Thread.sleep(lastInterval);
            }
            catch (InterruptedException ie){
                // An interrupt does not stop the loop. The sweep runs early and the thread carries
                // on until doStop.
                _log.warn("Pool monitor thread's sleep was interrupted.", ie);
            }
                        
            // One timestamp for the whole pass, so every entry is judged against the same instant.
            long wakeUpSysTime = System.currentTimeMillis();            
            
            // lock the objects list now
            synchronized (_heldObjectsMutex) {
                objectIterator = _heldObjects.values().iterator();
                
                while (objectIterator.hasNext()){
                    currObj = (MonitoredObject)objectIterator.next();
                    
                    // has to be monitored and has a timeout that expired
                    if (currObj.getIsNeedToMonitor() && !currObj.isKilled() &&
                            currObj.getExpireTime() <= wakeUpSysTime) {
                        // Marked killed but left in the map, so the owner's later unRegisterObject
                        // removes it and gets true. Later sweeps skip it once it is killed.
                        currObj.setKilled(true);
                        killList.add(currObj);
                    }
                } 
                // unlock the objects
            }
            
            // now kill the objects by calling the coordinator.killObject
            // organize the killed list, this is done without having to lock
            // the heldObjects list (which is time consuming)
            objectIterator = killList.iterator();
            while (objectIterator.hasNext()) {
                currObj = (MonitoredObject)objectIterator.next();
                
                // now that we know which objects expired, take control of them
                try {
                    // One failing kill is logged and the loop goes on to the rest of the list.
                    currObj.coordinator.killObject(currObj.theKey, currObj.theObject);
                    
                    if (_log.isInfoEnabled()){
                        StringBuffer msg = new StringBuffer();
                        msg.append("Forcing object ").append(currObj.theObject).
                                append(" closing.");
                        
                        // log stack trace when the debug option is turned on
                        if (_log.isDebugEnabled()){
                            msg.append(" Object borrowed at ").
                                    append(new Date(currObj.getTimestamp())).
                                    append(" Borrowed by:\n").
                                    append(currObj.getStackTraceDescription());
                        }
                        _log.info(msg);
                    }
                }
                catch (Exception e){
                    _log.error(
                            new StringBuffer().append("Failed to kill and/or release an object:").append(currObj).toString(), e);
                }
                
            } // end while
            
            if (_log.isDebugEnabled()){
                long recycled = killList.size();
                
                _log.debug(new StringBuffer().append("Held timeout monitor thread (").append(System.currentTimeMillis() - wakeUpSysTime).append("mSec, ").
                        append(recycled).append("obj)").toString());
            }
            
            // clear the killed list
            killList.clear();
            // update the interval
            lastInterval = getInterval()-(System.currentTimeMillis()-wakeUpSysTime);
            // the interval must be reasonable
            if (lastInterval<=0){
                // Reached when a pass took at least the whole interval, or when the interval is
                // zero or negative.
                if (_log.isWarnEnabled()){
                    _log.warn("The monitor thread for the object pools has an interval setting that is too low. "+
                            "Either raise the interval or raise the held timeouts for monitored objects."+
                            " The monitor thread will sleep for at least "+_MIN_SLEEP_PERIOD+" milliseconds now.");
                }
                lastInterval = _MIN_SLEEP_PERIOD;
            }
        }
    }

    void doStop(){
        _stop = true;
    }

    /**
     * Set the interval between the timeout checks.
     * @param inInterval the new interval which is in milliseconds.
     */
    public synchronized void setInterval(long inInterval) {
        // Takes effect after the current sleep, since run() reads the interval only after each
        // pass.
        interval = inInterval;
    }	

	public synchronized long getInterval() {
		return interval;
	}
    
    /** \brief Set the held timeout.
     * @param inTimeout the new held timeout which is in milliseconds.
     */
    public void setTimeout(long inTimeout) {
        // Unsynchronized and applies only to objects registered afterwards.
        timeout = inTimeout;
    }
    
    public long getTimeout() {
        return timeout;
    }
    
    /**
     * \brief Reset the timeout for this object, the reset timeout is calculated using current time + 
     * the original setting of the timeout for the pool where this object was taken. 
     * <br/>Example:<br/>
     * If timeout setting is 120000 milliseconds (2 minutes), suppose this monitor
     * has started to monitoring this object at 2:00:00 (1:58:00 + 2 minutes), if this
     * method is called at 1:59:00 then the new timeout will be 2:01:00.
     * @param obj the held object
     * @throws MIllegalStateException if the held object is not being monitored.
     */
    public void resetTimeout(Object obj) throws MIllegalStateException {
        // Changes only the expire time. An entry already taken by the current sweep's kill list is
        // still killed.
        MonitoredObject lookupObject = null;
        
        // find the monitored entry of the object
        lookupObject = _findObject(obj);        
          
        if (lookupObject != null) {            
            lookupObject.resetTimeout();
        }
        else {
            if (_log.isDebugEnabled())
                _log.debug(new StringBuffer().append("Failed to reset the timeout for:").append(obj).toString());
            
            throw new MIllegalStateException("Couldn't reset timeout because the object isn't monitored.");
        }
    }    
    
    /**
     * Passing true excludes the object from sweeps but leaves it registered, and passing false
     * brings it back under monitoring with its current expire time, which may already be past.
     */
    public void setIndefiniteTimeout(Object obj, boolean indefinite) throws MIllegalStateException {
        MonitoredObject lookupObject = null;
        
        // find the monitored entry of the object
        lookupObject = _findObject(obj);        
          
        if (lookupObject != null) {            
            // an indefinite timeout means the object is no longer monitored
            lookupObject.setIsNeedToMonitor(!indefinite);
        }
        else {
            // Unlike resetTimeout, this calls obj.toString(), so a null obj here gives a
            // NullPointerException when debug is on.
            if (_log.isDebugEnabled())
                _log.debug(new StringBuffer().append("Failed to set the timeout for:").append(obj.toString()).append(" to ").append(indefinite).toString());
            
            throw new MIllegalStateException(new StringBuffer().append("Couldn't set indefinite timeout to ").append(indefinite).append(" - object isn't monitored").toString());
        }
    }
    
    /**
     * This method construct a HTML formatted list of currently held objects 
     * by this release coordinator (which in this case is the object pool).
     * @return a HTML formatted list of currently held objects by the object pool.
     */
    public String getHeldObjectListAsHTML(){
        StringBuffer sb = new StringBuffer(1024);
        sb.append("<table width=\"100%\" border=1 cellspacing=0 cellpadding=3>").
        append("<tr bgcolor=\"#CCCCFF\">").
        append("<td>Pool Key</td>").
        append("<td>Borrow Time</td>").
        append("<td>Estimated Expire Time</td>").
        append("<td>Indefinite</td>");
        
        // The header's stack-trace column and each row's cell are chosen by separate debug checks,
        // so a level change in between can misalign the table.
        if (_log.isDebugEnabled())
            sb.append("<td>Stack Trace on Creation</td>");
        
        sb.append("</tr>");
        
        // Holds the mutex for the whole render, which blocks registration and unregistration until
        // it ends.
        synchronized (_heldObjectsMutex) {               
            Iterator iterator = _heldObjects.values().iterator();        
            boolean grayLine = false;

            while (iterator.hasNext()){

                if (grayLine)
                    sb.append("<tr bgcolor=\"#EEEEEE\">");
                else
                    sb.append("<tr bgcolor=\"#FFFFFF\">");
                grayLine = !grayLine;

                MonitoredObject currObject = (MonitoredObject)iterator.next();

                sb.append("<td>").append(currObject.theKey).append("</td>").
                append("<td>").append(new Date(currObject.getTimestamp())).append("</td>").append("<td>").
                append(new Date(currObject.getExpireTime())).append("</td>").
                append("<td>").append(!currObject.getIsNeedToMonitor()).append("</td>");

                if (_log.isDebugEnabled())
                    sb.append("<td>").append(currObject.getStackTraceDescription()).append("</td>");
                sb.append("</tr>");
            }
        }
        
        sb.append("</table>");

        return sb.toString();
    }

    public String toString(){
        StringBuffer sb = new StringBuffer(1024);
        
        sb.append("Monitor Configuration\n").append("Held Timeout: ").append(getTimeout()).append("\n").
           append("Interval: ").append(getInterval()).append("\n");
        
        return sb.toString();
    }
}
