/*
 * Singleton, created on first use, that monitors the probeInternal.config properties file in the
 * generic folder under the EMS configuration path; the private constructor starts monitoring at
 * once.
 */
package com.melsaro.sitescope.ems.core.probe;

import com.melsaro.sitescope.ems.core.probe.util.file.properties.EmsPropertiesMonitor;
import com.melsaro.sitescope.ems.framework.Configuration;

import java.io.File;

public class ProbeInternalConfig extends EmsPropertiesMonitor   {

    private static ProbeInternalConfig instance_s_;
    
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ProbeInternalConfig getInstance() {
        if(instance_s_ == null)
            instance_s_ = new ProbeInternalConfig();
        return instance_s_;
    }

   private ProbeInternalConfig(){
       super(Configuration.EMS_CONF_FULL_PATH+"generic" + File.separator + "probeInternal.config");
       start();
   }


}
