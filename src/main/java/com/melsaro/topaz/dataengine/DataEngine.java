package com.melsaro.topaz.dataengine;

import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;

/**
 * The data engine as callers inside the web application use it; obtained from and given back to
 * DataEngineFactory.
 */
public interface DataEngine {

    /**
     * Declared with throws Exception, so remote and timeout failures reach the caller unwrapped.
     */
    public String GetDataByName_UseInputData(UserTBP user, String reportDefinitionName, String inputData)
            throws Exception;
}
