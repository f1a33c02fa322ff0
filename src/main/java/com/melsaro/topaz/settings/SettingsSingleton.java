package com.melsaro.topaz.settings;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.infra.config.idgen.IDGenPersistencyException;
import com.melsaro.infra.config.idgen.IDGenUninitializedIDSequenceException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.settings.utils.ErrorReadingSettingException;
import com.melsaro.topaz.settings.utils.SettingsUtil;
import com.melsaro.topaz.util.BizProcessUtilsCommon;
import com.melsaro.util.ObjectUniCache;

import java.util.ArrayList;

import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * @role This class provides a single shared point of access to the setting
 * information .
 * @composed - - - com.melsaro.infra.config.idgen.IDGen
 */
public class SettingsSingleton {

    private IDGen gen = null;
    private static Log _logger = LogFactory.getEasyLog(SettingsSingleton.class);
    private long lastId;
    private static int ID_POOL_SIZE = 25;
    private static int idCount = 0;
    private String CACHE_METHOD = "TopazSetting";
    private boolean useDB = true;
    private static TopicConnection _connection;
    private static Object _lockConnectionInitObject = new Object();

    //Singleton support
    private static SettingsSingleton ourInstance;

    public static synchronized SettingsSingleton getInstance() {
        if (ourInstance == null) {
            ourInstance = new SettingsSingleton();
        }
        return ourInstance;
    }

    // Constructor is private so that class can be instantiated only within getInstance()
    private SettingsSingleton() {
    }

    void setUseDB(boolean v) {
        useDB = v;
    }

    boolean getUseDB() {
        return useDB;
    }

    void resetIdPool() {
        gen = null;
    }

    /**
     * Creates an instance of the id generator for this singleton
     * and resets the id pool.
     */
    private void initSettingsSingleton() {
        try {
            gen = IDGenManager.init("TopazSettings", "Setting");
            // idCount is static and shared by all callers, so zeroing it makes the next getId
            // reserve a new range instead of incrementing from the old lastId.
            idCount = 0; // we need to set this to 0 to force the pool to be recreated
        } catch (Exception e) {
            _logger.error("Error creating setting singleton.", e);
        }
    }


    /** @label returns a unique sequence key */
    public synchronized long getId()
            throws IDGenUninitializedIDSequenceException, IDGenPersistencyException {

        // Lazily creates the generator, so the first call after resetIdPool fetches a new range;
        // if init fails, gen stays null and the range call below throws.
        if (gen == null) { // if gen is null, make sure this instance is initialized.
            initSettingsSingleton();
        }
        // Ids are handed out from a block of ID_POOL_SIZE reserved at once: with 25, range returns
        // the first id and the next 24 calls just increment it.
        if (idCount == 0) { // if we've used all keys, create a new range
            lastId = gen.range(ID_POOL_SIZE);
            // The id returned by range is used now, so 24 of the 25 remain.
            idCount = ID_POOL_SIZE - 1; // old key counts as 1.
        } else {
            idCount--;
            lastId++;
        }

        _logger.debug("New TopazSetting id generated: " + lastId);
        return lastId;
    }

    // Returns a Context object, built and cached on a cache miss
    public Context getContext(String contextName) throws ErrorReadingSettingException {
        // Keys are lowercased, so context names differing only in case share one cache entry.
        Context context = (Context) ObjectUniCache.get(SettingsSingleton.class,
                CACHE_METHOD,
                contextName.toLowerCase()
        );
        if (context == null) {
            context = SettingsUtil.buildContext(contextName);
            // The lookup and put are not synchronized, so two threads missing at once may both
            // build the context; the later put replaces the earlier.
            ObjectUniCache.put(context, 78400, SettingsSingleton.class,
                    CACHE_METHOD, contextName.toLowerCase()
            );
        }
        return context;
    }


    public synchronized void clearCache() {

        // Only contexts named in buildContextList are evicted; entries cached under other names
        // stay.
        ArrayList contextList = SettingsUtil.buildContextList();

        for (int i = 0; i < contextList.size(); i++) {

            String contextName = (String) contextList.get(i);
            ObjectUniCache.clearObjectFromCache(SettingsSingleton.class, CACHE_METHOD,
                    contextName.toLowerCase()
            );

        }

    }

    synchronized public Setting getTopazSetting(String contextName, String name)
            throws ErrorReadingSettingException {

        Context context = getContext(contextName);
        Setting topazSettings = context.get(name);

        return topazSettings;
    }

    public static TopicConnection getTopicConnectionInstance() {
        // This unsynchronized check only skips the lock once the connection exists; initConnection
        // checks again under the lock so only one connection is created.
        if (_connection == null) {
            initConnection();
        }
        return _connection;
    }

    private static void initConnection() {
        if (_connection == null) {
            try {
                synchronized (_lockConnectionInitObject) {
                    if (_connection == null) {
                        InitialContext jndiContext =
                                BizProcessUtilsCommon.getInitialContext();
                        Object ref =
                                jndiContext.lookup("DEFAULT_PROJECT_TOPAZ_JBOSS");

                        TopicConnectionFactory factory = (TopicConnectionFactory) PortableRemoteObject.narrow(ref, TopicConnectionFactory.class);
                        _connection = factory.createTopicConnection();
                        _connection.start();
                    }
                }
            } catch (Exception e) {
                // On failure the error is logged and _connection stays null, so callers receive
                // null and the next call tries again.
                _logger.error("Error in creating A TopicConnection.", e);
            }
        }
    }
}
