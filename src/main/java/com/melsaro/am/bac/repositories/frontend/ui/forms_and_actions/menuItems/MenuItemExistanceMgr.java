/*
 * Reads the available pre- and post-processor names from repositories.config in the configuration
 * directory into two maps. Each map is keyed by the part of the property name after
 * "preprocessor." or "postprocessor.", with the property value as the map value. getInstance
 * creates the single instance lazily. The maps are static: the constructor fills them, and the
 * getters refill them whenever either is empty. The getters hand out the result of
 * ObjectUtils.clone rather than the maps themselves, and resetAvialableProseccors discards both
 * maps to force a reread.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.menuItems;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.shared.utils.ObjectUtils;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Manage the information about all the existing preprocessors and postprocessors
 */
public class MenuItemExistanceMgr {
    private static Log _cat =
            LogFactory.getEasyLog(MenuItemExistanceMgr.class);
    /**
     * volatile lets the double-checked test in getInstance see a fully constructed instance
     * without taking the lock on every call.
     */
    private static volatile MenuItemExistanceMgr _instance;
    public static final String _repositoriesUIConfig =
            TopazConfiguration.getTopazConfigurationDir() + File.separator +
            "repositories.config";
    private static HashMap availablePreprosessors;
    private static HashMap availablePostprosessors;


    /**
     *
     * @return MenuItemExistanceMgr
     */
    public static MenuItemExistanceMgr getInstance() {
        // This uses double-checked locking on the class. The _instance field is volatile.
        if (_instance == null)
            synchronized (MenuItemExistanceMgr.class) {
                if (_instance == null)
                    _instance = new MenuItemExistanceMgr();
            } // synchronized
        return _instance;
    } // getInstance()


    /**
     * Constructor
     */
    private MenuItemExistanceMgr(){

        availablePreprosessors = new HashMap();
        availablePostprosessors = new HashMap();
        // init from the cfg file
        checkValuesIn();
    } // Constructor


    public synchronized Map getAvailablePreProseccors(){
        checkValuesIn();
        return ((Map) ObjectUtils.clone(availablePreprosessors));
    }


    public synchronized Map getAvailablePostProseccors(){
        checkValuesIn();
        return ((Map) ObjectUtils.clone(availablePostprosessors));
    }


    public synchronized void resetAvialableProseccors() {
        availablePreprosessors = new HashMap();
        availablePostprosessors = new HashMap();
        checkValuesIn();
    }

    private void checkValuesIn(){
        // A reload runs whenever either map is empty, so a file listing only preprocessors is read
        // again on every getter call. Entries are added to the existing maps rather than replacing
        // them.
        if(availablePreprosessors.size()>0 && availablePostprosessors.size() > 0){
            _cat.debug("the available processors exist. no need to reload");
            return;
        }

        Properties props = new Properties();
        // A missing or unreadable file is only logged. props then stays empty, and both maps keep
        // their current contents.
        try (FileInputStream in = new FileInputStream(_repositoriesUIConfig)) {

            props.load(in);

        }catch(IOException e){
            _cat.error("cought exception", e);
        }

        if (props.size() > 0) {
            Set keys = props.entrySet();
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // Keys with neither prefix are ignored. For example, "preprocessor.abc=X" stores
                // abc mapped to X in the pre-processor map.
                if(key.startsWith("preprocessor.")){
                    _cat.debug("putting the value as preprocessor");
                    availablePreprosessors.put(key.substring("preprocessor.".length()), value);
                }else if(key.startsWith("postprocessor.")){
                    _cat.debug("putting the value as postprocessor");
                    availablePostprosessors.put(key.substring("postprocessor.".length()), value);
                }

            }
        }
    }
}
