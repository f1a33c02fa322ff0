package com.melsaro.topaz.site.proxies;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.dataengine.DataEngine;
import com.melsaro.topaz.dataengine.DataEngineFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.util.XMLUtil;

import org.w3c.dom.Document;

/**
 *           Provides client access to report data retrieved from the Data Engine.
 */

public class DataEngineProxy {

	protected static Log CAT = LogFactory.getEasyLog(DataEngineProxy.class);

    /**
     * Get data of the given report definition from Data Engine with the user
     * input data and parse it into a DOM document.
     * @param userTBP
     * @param inputData
     * @param reportDefinitionID
     * @throws Exception if no data is returned or it cannot be parsed
     */
    public static Document getReportData(
        UserTBP userTBP,
        String inputData,
        String reportDefinitionID)
        throws Exception {

        String rawData = null;

        // A new engine per call; it is handed back in the finally block even when the fetch
        // throws, so a failing call does not leak it.
        DataEngine dataEngine = DataEngineFactory.create();

        try {

            rawData = dataEngine.GetDataByName_UseInputData(
                        userTBP,
                        reportDefinitionID,
                        inputData);
        } finally {
            DataEngineFactory.removeObject(dataEngine);
        }

        // A null result is an error, not an empty report: callers always get a parsed Document or
        // an exception.
        if (rawData == null) {

            throw new Exception("No data returned from data engine for report with id " + reportDefinitionID + " and input data " + inputData);
        }

        Document fileDoc = null;


        //parse rawData into Document
        fileDoc = XMLUtil.parseXMLString(rawData);


        // A parser that returns null instead of throwing is also turned into an exception, with
        // the raw data in the message.
        if (fileDoc == null) {

            throw new Exception( "An invalid DOM received from data engine: " + rawData);
        }

        return fileDoc;
    }

}
