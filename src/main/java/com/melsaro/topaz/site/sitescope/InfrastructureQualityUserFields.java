/*
 * Holds the five user-chosen settings of an infrastructure quality report: monitor title, server
 * name, monitor type, monitor quantity and report flavour. They are set either directly by the
 * first constructor or read by the second from the request parameters named by the auxField
 * constants, with defaults for the quantity and the flavour. Once built, they are only read
 * through the getters.
 */
package com.melsaro.topaz.site.sitescope;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.security.InvalidParameterException;

import javax.servlet.http.HttpServletRequest;

public class InfrastructureQualityUserFields {

    private static Log CAT = LogFactory.getEasyLog(InfrastructureQualityUserFields.class);

     /* 
      * Monitor quantity choices.
      */ 
     public static final int[] MONITOR_QUANTITY_CHOICES = new int[] {5, 10, 20, 30};

     // report parameter names
     public static final String PARAMNAME_MONITOR_TITLE = "auxField1";
     /**
      * Each setting travels under a generic auxField name, so the request constructor finds a
      * value only if the page sends it under exactly this name.
      */
     public static final String PARAMNAME_SERVER_NAME   = "auxField2";
     public static final String PARAMNAME_MONITOR_TYPE  = "auxField3";
     public static final String PARAMNAME_MONITOR_QTY   = "auxField4";
     public static final String PARAMNAME_REPORT_FLAVOR = "auxField5";
     public static final String PARAMNAME_UPDATE_FILTERS = "auxField6";
     
     // report parameter values
     public static final String REPORT_FLAVOUR_BEST  = "Infrastructure Quality Best";
     public static final String REPORT_FLAVOUR_WORST = "Infrastructure Quality Worst";
     
     // Report parameters
     private String m_monitorTitle;
     private String m_serverName;
     private String m_monitorType;
     private String m_reportFlavour;
     private String m_monitorQty;    
 
    public String getMonitorQty() {
        return m_monitorQty;
    }

   
    public String getMonitorTitle() {
        return m_monitorTitle;
    }

   
    public String getMonitorType() {
        return m_monitorType;
    }

   
    public String getReportFlavour() {
        return m_reportFlavour;
    }

   
    public String getServerName() {
        return m_serverName;
    }

    /**
     * Stores the arguments as given, with no defaults and no checks, so a null here stays null and
     * the quantity need not be one of the offered choices.
     */
    public InfrastructureQualityUserFields(String monitorQty,
            String monitorTitle, String monitorType, 
            String reportFlavour, String serverName) {
        m_monitorQty     = monitorQty;        
        m_monitorTitle   = monitorTitle;
        m_monitorType    = monitorType;
        m_reportFlavour  = reportFlavour;
        m_serverName     = serverName;
    }

    
    /**
     * Only a parameter that is wholly absent gets its default: title, server and type fall back to
     * "", the quantity to "5" (the first choice), and the flavour to the worst flavour. A
     * parameter sent as an empty string is kept as "", because getParam tests only for null.
     */
    public InfrastructureQualityUserFields(HttpServletRequest request)
        throws InvalidParameterException {
    	
        if (request == null) {

            // A null request is rejected here, before any parameter is read.
            throw new InvalidParameterException("Request object is null");
        } else {
            m_monitorTitle = getParam(request,
                    PARAMNAME_MONITOR_TITLE, "");
            m_serverName = getParam(request, PARAMNAME_SERVER_NAME, "");
            m_monitorType = getParam(request, PARAMNAME_MONITOR_TYPE, "");
            
            /*
             *  If number of monitors is not given - use 5 monitors as default
             *  If flavour is not given - use worst 
             */
            
            m_monitorQty = getParam(request,
                    PARAMNAME_MONITOR_QTY,
                    Integer
                    .toString(MONITOR_QUANTITY_CHOICES[0]));
            
            // Any flavour text sent is kept as it is, even if it matches neither flavour constant.
            m_reportFlavour = getParam(request,
                    PARAMNAME_REPORT_FLAVOR,
                    REPORT_FLAVOUR_WORST);
            
        }
    }
    /**
     * Returns the request value when the parameter is present, otherwise the given default.
     */
    private String getParam(HttpServletRequest request, String paramName,
            String defaultValue) {
        String value = request.getParameter(paramName);
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }


}
