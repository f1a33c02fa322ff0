package com.melsaro.sitescope.sap.r3.common;

import com.melsaro.sitescope.sap.r3.ccmsalert.AlertCollector;
import com.melsaro.sitescope.sap.r3.performance.PerformanceCollector;
import com.melsaro.sitescope.sap.r3.sapgui.SAPMonitorCollector;
import com.melsaro.sitescope.sap.r3.txbd.NaiveSAPWLCollector;
import com.melsaro.sitescope.sap.r3.txbd.TimeSlicesSAPWLCollector;
import com.melsaro.sitescope.sap.r3.workprocess.WPServerActivity;

/**
 * This class defines what collectors are available to be used in this probe, is extended typesafe enum.
 */
public class AvailableCollectorsEnum
{
    /**
     * Each constant stores a collector's fully qualified class name, and CollectorFactory loads
     * that class by reflection. Renaming or moving a collector class is therefore safe only while
     * these references still compile.
     */
    public static final AvailableCollectorsEnum TIME_SLICE = new AvailableCollectorsEnum(TimeSlicesSAPWLCollector.class.getName());

    public static final AvailableCollectorsEnum NAIVE = new AvailableCollectorsEnum(NaiveSAPWLCollector.class.getName());

    public static final AvailableCollectorsEnum WP_SERVER_ACTIVITY = new AvailableCollectorsEnum(WPServerActivity.class.getName());
    
    public static final AvailableCollectorsEnum CCMS_ALERT = new AvailableCollectorsEnum(AlertCollector.class.getName());
    
    public static final AvailableCollectorsEnum SAP_GUI = new AvailableCollectorsEnum(SAPMonitorCollector.class.getName());
    
    public static final AvailableCollectorsEnum SAP_PERFORMANCE = new AvailableCollectorsEnum(PerformanceCollector.class.getName());

    /** Fully qualified class name of the collector */
    private final String _myName;

    /**
     * @param pName myName
     */
    private AvailableCollectorsEnum(String pName)
    {
        // The constructor is private, so the constants declared here are the only instances that
        // can exist, and identity comparison between them is reliable.
        _myName = pName;
    }

    /**
     * @return Returns the myName.
     */
    public String getName()
    {
        return _myName;
    }

}
