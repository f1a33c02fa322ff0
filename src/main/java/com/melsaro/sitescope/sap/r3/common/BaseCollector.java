package com.melsaro.sitescope.sap.r3.common;

import com.melsaro.sitescope.sap.common.ICollectedData;
import com.melsaro.sitescope.sap.common.LocalizedException;

import java.util.Date;
import java.util.Properties;

/**
 * Base class for collectors that gather data through a SAP connection.
 */
public abstract class BaseCollector
{

    protected SAPConnector m_SAP_Connector;


    /**
     * @param pSAPConnector
     * @throws LocalizedException
     */
    protected BaseCollector(SAPConnector pSAPConnector, Properties pConfig) throws LocalizedException
    {
        // The configuration is not stored here. A subclass that needs its settings must read them
        // in its own constructor.
        this.m_SAP_Connector = pSAPConnector;
    }

    /**
     * 
     * @param pStartTime - the start time from which the data should be collected
     * @param pEndTime - the end time to which the data should be collected
     * @return - an array of ICollectedData objects, the array should hold pointers to objects which are already sorted by time
     * @throws LocalizedException
     */
    public abstract ICollectedData[] collectData(Date pStartTime, Date pEndTime) throws LocalizedException;

}
