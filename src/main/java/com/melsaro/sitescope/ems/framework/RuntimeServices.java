package com.melsaro.sitescope.ems.framework;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

/**
 * A singleton that provides mechanisms to run the agent. Used to access the ThreadPool and strings.
 *
 * It is also an umbrella for different possibilities of running the agent. Can either be run standalone or inside a
 * SiteScope. See subclasses for more details.
 *
 */
public abstract class RuntimeServices {

    /**
     * One pool per runtime instance. Because the runtime is a singleton, all callers share this
     * pool.
     */
    private PooledExecutor pool = new PooledExecutor();


    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static RuntimeServices instance = null;

    private static Object lock = new Object();

    /**
     * Returns the shared runtime, creating it on first use under the lock so that only one
     * instance is ever created. Inside the hosting platform, whose class is found, the runtime is
     * an SSRuntimeServices; otherwise it is a LocalRuntimeServices.
     */
    public static RuntimeServices getInstance() {
        synchronized (lock) {
            if (instance == null) {
                try {
                    // The system class loader throws ClassNotFoundException instead of returning
                    // null when the class is absent.
                    Class platformClass = ClassLoader.getSystemClassLoader().loadClass(
                            "COM.freshtech.SiteScope.PlatformNew");
                    if (platformClass != null) {
                        instance = new SSRuntimeServices();
                    } else {
                        instance = new LocalRuntimeServices();
                    }
                } catch (ClassNotFoundException e) {
                    instance = new LocalRuntimeServices();
                }
            }
        }

        return instance;
    }

    protected RuntimeServices() {
    }

    public PooledExecutor getThreadPool() {
        return pool;
    }

    /**
     * The base implementation always returns null. Callers must handle a missing string.
     */
    public String getLogString(Integer id) {
        return null;
    }

    /**
     * The base implementation always returns null, whatever the id.
     */
    public String getString(String id) {
        return null;
    }

    /**
     * Each runtime supplies its own root directory.
     */
    public abstract String getRoot();

}
