/*
 * Implements a log whose messages go to a log4j Category chosen on each call from the calling
 * thread's context type. The same named log therefore writes to "Trinity.<name>", "Bambino.<name>"
 * or a default category. The context is held in a static ThreadLocal set through setContext; a
 * thread that never set one counts as UNKNOWN. Each instance lazily creates and caches one
 * Category per context slot. Warn, error and fatal calls also increment static per-context
 * counters shared by all instances.
 */
package com.melsaro.am.platform.processing.ble.core.impl.log;

import com.melsaro.infra.utils.logger.Log;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Priority;

final class BLELog4JCategoryLog implements Log {

    /**
     * Passed on every log call so log4j skips this wrapper's frames when it reports the caller's
     * location.
     */
    private static final String FQCN = BLELog4JCategoryLog.class.getName();
    /**
     * A static field, so the context is per thread and shared across all log instances. It stays
     * set until the same thread sets it again.
     */
    private static final ThreadLocal _context = new ThreadLocal();

    private final String _logName;

    //one category for trinity, one for bambino and one for any other context.
    private Category _trinityCategory;
    private Category _bambinoCategory;
    private Category _defaultCategory;

    /**
     * The static block fills each counter map with one Counter for each of the three
     * LogContextType instances. Because the constructor of LogContextType is private, any non-null
     * context lookup finds a counter.
     */
    private static Map _warningsCounter = new HashMap();
    private static Map _errorsCounter = new HashMap();
    private static Map _fatalsCounter = new HashMap();

    static{
        _warningsCounter.put(LogContextType.TRINITY, new Counter());
        _warningsCounter.put(LogContextType.BAMBINO, new Counter());
        _warningsCounter.put(LogContextType.UNKNOWN, new Counter());
        _errorsCounter.put(LogContextType.TRINITY, new Counter());
        _errorsCounter.put(LogContextType.BAMBINO, new Counter());
        _errorsCounter.put(LogContextType.UNKNOWN, new Counter());
        _fatalsCounter.put(LogContextType.TRINITY, new Counter());
        _fatalsCounter.put(LogContextType.BAMBINO, new Counter());
        _fatalsCounter.put(LogContextType.UNKNOWN, new Counter());
    }

    BLELog4JCategoryLog(String name){
        _logName = name;
    }

    /**
     * There is no separate trace level, so trace messages are logged at DEBUG, and isTraceEnabled
     * checks DEBUG too.
     */
    public void trace(Object message)
    {
        getCategory().log(FQCN, Priority.DEBUG, message, null);
    }

    public void trace(Object message, Throwable t)
    {
        getCategory().log(FQCN, Priority.DEBUG, message ,t);
    }

    public void debug(Object message)
    {
        getCategory().log(FQCN, Priority.DEBUG, message, null);
    }

    public void debug(Object message, Throwable t)
    {
        getCategory().log(FQCN, Priority.DEBUG, message, t);
    }

    public void info(Object message)
    {
        getCategory().log(FQCN, Priority.INFO, message, null);
    }

    public void info(Object message, Throwable t)
    {
        getCategory().log(FQCN, Priority.INFO, message, t);
    }

    public void warn(Object message)
    {
        getCategory().log(FQCN, Priority.WARN, message, null);
        // The counter is incremented even when WARN is disabled for the category, so it counts
        // calls rather than written messages.
        incrementCounter(_warningsCounter);
    }

    public void warn(Object message, Throwable t)
    {
        getCategory().log(FQCN, Priority.WARN, message, t);
        incrementCounter(_warningsCounter);
    }

    public void error(Object message)
    {
        getCategory().log(FQCN, Priority.ERROR, message, null);
        incrementCounter(_errorsCounter);
    }

    public void error(Object message, Throwable t)
    {
        getCategory().log(FQCN, Priority.ERROR, message, t);
        incrementCounter(_errorsCounter);
    }

    public void fatal(Object message)
    {
        getCategory().log(FQCN, Priority.FATAL, message, null);
        incrementCounter(_fatalsCounter);
    }

    public void fatal(Object message, Throwable t)
    {
        getCategory().log(FQCN, Priority.FATAL, message, t);
        incrementCounter(_fatalsCounter);
    }

    public boolean isDebugEnabled()
    {
        return getCategory().isDebugEnabled();
    }

    public boolean isErrorEnabled()
    {
        return getCategory().isEnabledFor(Priority.ERROR);
    }

    public boolean isFatalEnabled()
    {
        return getCategory().isEnabledFor(Priority.FATAL);
    }

    public boolean isInfoEnabled()
    {
        return getCategory().isInfoEnabled();
    }

    public boolean isTraceEnabled()
    {
        return getCategory().isDebugEnabled();
    }

    public boolean isWarnEnabled()
    {
        return getCategory().isEnabledFor(Priority.WARN);
    }

    public static final void setContext(LogContextType logContextType){
        _context.set(logContextType);
    }


    private static final LogContextType getContext(){
        LogContextType ret = (LogContextType) _context.get();
        // A thread with no context set falls back to UNKNOWN, so its messages go to the default
        // category and its counts go to the UNKNOWN counters.
        return ret == null ? LogContextType.UNKNOWN : ret;
    }

    /**
     * This first reads the cached slot for the thread's context. If the slot is empty, it rechecks
     * under the instance lock before creating the category, so concurrent first calls create it
     * once. The category name is the context prefix plus the log name: log "com.x.Foo" under
     * TRINITY becomes "Trinity.com.x.Foo". Because log4j names are hierarchical, settings on
     * "Trinity" apply to that category.
     */
    private final Category getCategory(){
        LogContextType logContextType = getContext();
        Category ret = getCategoryByType(logContextType);
        if (ret == null){
            synchronized (this){
                ret = getCategoryByType(logContextType);
                if (ret == null){
                    ret = Category.getInstance(logContextType.getName()+ _logName);
                    setCategoryByType(logContextType, ret);
                }
            }
        }
        return ret;
    }

    /**
     * Comparing with == is enough because only the three constants exist. Any context other than
     * TRINITY or BAMBINO shares the default slot.
     */
    private final void setCategoryByType(LogContextType logContextType, Category category){
        if (logContextType == LogContextType.TRINITY){
            _trinityCategory = category;
        }
        else if (logContextType == LogContextType.BAMBINO){
            _bambinoCategory = category;
        }
        else{
            _defaultCategory = category;
        }
    }

    private final Category getCategoryByType(LogContextType logContextType){
        if (logContextType == LogContextType.TRINITY){
            return _trinityCategory;
        }
        else if (logContextType == LogContextType.BAMBINO){
            return _bambinoCategory;
        }
        return _defaultCategory;
    }

    /**
     * A null type finds no counter and throws NullPointerException.
     */
    static int getWarningsCounter(LogContextType type){
        return ((Counter)_warningsCounter.get(type)).intValue();
    }

    static int getErrorsCounter(LogContextType type){
         return ((Counter)_errorsCounter.get(type)).intValue();
    }

    static int getFatalsCounter(LogContextType type){
        return ((Counter)_fatalsCounter.get(type)).intValue();
    }

    /**
     * The count is recorded against the calling thread's context, not against the category the
     * message was written to.
     */
    private static void incrementCounter(Map map){
        LogContextType type = getContext();
        Counter counter = (Counter)map.get(type);
        counter.increment();
    }

    /**
     * The effective level is inherited from the nearest ancestor category that has a level set.
     */
    public Level getLevel() {
        return getCategory().getEffectiveLevel();
    }

    private static final class Counter{
        private int _counter = 0;

        public void increment(){
            _counter++;
        }

        public int intValue(){
            return _counter;
        }

    }
}
