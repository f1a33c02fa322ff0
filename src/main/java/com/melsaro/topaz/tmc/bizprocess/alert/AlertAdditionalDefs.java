/*
 * Holds a fixed table of alert trigger definitions, each tying a sample type to a condition name,
 * a condition function, an event-based flag, positional default values and an optional
 * minimum-sample setting. A static initializer fills the table once through buildAllTriggers, and
 * the static lookups then scan it linearly: by sample type to list definitions, or by condition
 * name to fetch a function, sample type or minimum-samples parameter name. Other static methods
 * map a sample type to its grouping columns, filter names and controlling filter, map a class name
 * suffix to a condition function, and map numeric alert type ids to allowed sample types.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import java.util.HashMap;

public class AlertAdditionalDefs {

  private String sampleType; // e.g. trans_t
  private String conditionFunc; // e.g. TriggerTransactionFail
  private String conditionName; //e.g. Transaction_Availability
  private boolean isEventBased; // true if the alert should be event based
  /**
   * Filled in call order by addDefault_value and read by position with getDefault_value; slots
   * never added stay null. A seventh addDefault_value call on one instance would throw
   * ArrayIndexOutOfBoundsException, and the widest table entry uses five slots.
   */
  private String[] default_values = new String[6];  // holds up to 6 default values

  /**
   * Next free slot in default_values and so the count of values added; it only grows, so a value
   * cannot be replaced or removed once added.
   */
  int numVal = 0;  // number of vals read

  /**
   * Stays 0 unless set; in the table only the percentile, volume and RUM server availability
   * entries set it, each to 5.
   */
  private long default_minimal_number_of_samples;
  /**
   * Null for table entries that never set it, so getMinTimesParamName returns null both for those
   * and for an unknown condition name.
   */
  private String minimumNumberOfSamplesParameterName;

  /**
   * Class-wide table built once by buildAllTriggers and read by every static lookup;
   * getSampleTriggers hands out the same instances it holds, so calling setters on a returned
   * object changes what later lookups see.
   */
  private static AlertAdditionalDefs[] allTriggerInfo = null;

  /**
   * Sample type keys; the table entries, getViableGrouping, getViableFilters,
   * getControllingFilterName and getViableAlertSampleTypes all compare against or return these
   * exact strings, matched case-sensitively with equals.
   */
  public static final String TRANS_T = "trans_t";
  public static final String RUM_PAGE_T = "rum_page_t";
  public static final String RUM_TRANS_T = "rum_trans_t";
  public static final String RUM_SERVER_T = "rum_server_t";
  public static final String RUM_END_USER_T = "rum_eu_t";
  public static final String APPMON_RU_T = "appmon_ru_t";

   // filter type names
   public static final String BPM_LOCATION_FILTER_NAME = "Location_Filter";
   public static final String BPM_TRANSACTION_FILTER_NAME = "Transaction_Filter";
   public static final String BPM_GROUP_FILTER = "Group_Filter";

   /**
    * Per-type RUM filter names; each group's engine filter is also what getControllingFilterName
    * returns for that sample type, and getViableFilters lists it first.
    */
   public static final String RUM_PAGE_ENGINE_FILTER          = "RUM_Page_Engine_Filter";
   public static final String RUM_PAGE_NAME_FILTER            = "RUM_Page_Name_Filter";
   public static final String RUM_PAGE_ENDUSER_NAME_FILTER     = "RUM_Page_EndUser_Name_Filter";
   public static final String RUM_PAGE_ENDUSER_LOCATION_FILTER = "RUM_Page_EndUser_Location_Filter";

   public static final String RUM_TXN_ENGINE_FILTER = "RUM_Txn_Engine_Filter";
   public static final String RUM_TRANSACTION_NAME_FILTER = "RUM_Transaction_Name_Filter";
   public static final String RUM_TXN_ENDUSER_NAME_FILTER = "RUM_Txn_EndUser_Name_Filter";
   public static final String RUM_TXN_ENDUSER_LOCATION_FILTER = "RUM_Txn_EndUser_Location_Filter";

   public static final String RUM_SERVER_ENGINE_FILTER  = "RUM_Server_Engine_Filter";
   public static final String RUM_SERVER_NAME_FILTER    = "RUM_Server_Name_Filter";

   public static final String RUM_ENDUSER_ENGINE_FILTER      = "RUM_EndUser_Engine_Filter";
   public static final String RUM_ENDUSER_NAME_FILTER        = "RUM_EndUser_Name_Filter";
   public static final String RUM_ENDUSER_LOCATION_FILTER    = "RUM_EndUser_Location_Filter";

   /**
    * getViableFilters returns these in host, probe, TTXdesc, layer, class, method order, not in
    * the order declared here.
    */
   public static final String APPMON_HOST_FILTER   = "AppMon_Host_Filter";
   public static final String APPMON_PROBE_FILTER  = "AppMon_Probe_Filter";
   public static final String APPMON_CLASS_FILTER  = "AppMon_Class_Filter";
   public static final String APPMON_METHOD_FILTER = "AppMon_Method_Filter";
   public static final String APPMON_LAYER_FILTER  = "AppMon_Layer_Filter";
   public static final String APPMON_TTXDESC_FILTER= "AppMon_TTXdesc_Filter";

   /**
    * Condition function names stored in the table by setConditionFunc and returned by
    * getFuncByName and transformClassToFunc; several entries share one function, for example
    * COND_AVAILABILITY is used by four sample types.
    */
   public static final String COND_FAIL = "TriggerTransactionFail";
   public static final String COND_MEASUREMENT = "TransactionResponseTime";
   public static final String COND_MEASUREMENT_THRESH = "TransRespTimeByThreshold";
   public static final String COND_AVAILABILITY = "Availability";
   public static final String COND_MEASUREMENT_PERCENTILE = "TransactionResponseTimePercentile";
   public static final String COND_MEASUREMENT_PERCENTILE_THRESH = "TransactionResponseTimePercentileByThreshold";
   public static final String COND_AVG_MEASUREMENT = "AverageTransactionResponseTime";
   public static final String COND_VOLUME = "MeasurementsVolume";

  static {
    // Runs once when the class is initialized, so every static lookup finds allTriggerInfo already
    // built and never null.
    buildAllTriggers();
  }

  /**
   * Leaves every field at its default: null strings, false, 0 and six empty default slots;
   * buildAllTriggers relies on this before applying setters.
   */
  public AlertAdditionalDefs() {
  }

  public String getMinimumNumberOfSamplesParameterName() {
    return minimumNumberOfSamplesParameterName;
  }

  public void setMinimumNumberOfSamplesParameterName(String minimumNumberOfSamplesParameterName) {
    this.minimumNumberOfSamplesParameterName = minimumNumberOfSamplesParameterName;
  }

  public String getSampleType()
  {
    return sampleType;
  }

  public void setSampleType(String sampleType)
  {
    this.sampleType = sampleType;
  }

  public String getConditionFunc() {
    return conditionFunc;
  }

  public void setConditionFunc(String conditionFunc) {
    this.conditionFunc = conditionFunc;
  }

  public String getConditionName() {
    return conditionName;
  }

  public void setConditionName(String conditionName) {
    this.conditionName = conditionName;
  }

  public boolean isEventBased()
  {
    return isEventBased;
  }

  public void setEventBased(boolean eventBased)
  {
    isEventBased = eventBased;
  }

  /**
   * Returns the value stored at position i in the order it was added, or null for a slot in 0..5
   * not yet filled; an index outside 0..5 throws ArrayIndexOutOfBoundsException. For the
   * Transaction_Availability entry, index 0 gives "1" and index 1 gives "80".
   */
  public String getDefault_value(int i)
  {
    return default_values[i];
  }

  /**
   * Appends to the next free slot; the order of calls defines the positions getDefault_value later
   * reads.
   */
  public void addDefault_value(String default_value)
  {
    this.default_values[numVal] = default_value;
    numVal++;
  }

  public long getDefault_minimal_number_of_samples() {
    return default_minimal_number_of_samples;
  }

  public void setDefault_minimal_number_of_samples(long default_minimal_number_of_samples) {
    this.default_minimal_number_of_samples = default_minimal_number_of_samples;
  }

  /**
   * Returns, in table order, every definition whose sample type equals the argument, using two
   * passes: the first counts matches to size the result exactly, the second copies references. For
   * TRANS_T that is the seven entries at table positions 0 to 6, including both Response_Time and
   * both ResponseTime_Percentage entries; an unknown sample type yields an empty array.
   */
  public static AlertAdditionalDefs[] getSampleTriggers(String sampleType) {
    AlertAdditionalDefs[] trigInfo = null;
    int sz = 0;
    int i;

    // Calls equals on each entry's non-null sample type rather than on the argument, so a null
    // argument simply matches nothing.
    for (i=0; i<allTriggerInfo.length; i++) {
      if (allTriggerInfo[i].getSampleType().equals(sampleType)) sz++;
    }

    trigInfo = new AlertAdditionalDefs[sz];

    // Reset so the count doubles as the write position for the copy pass.
    sz=0;
    for (i=0; i<allTriggerInfo.length; i++) {
      if (allTriggerInfo[i].getSampleType().equals(sampleType)) {
        trigInfo[sz] = allTriggerInfo[i];
        sz++;
      }
    }

    return trigInfo;
  }

  /**
   * Linear scan returning the first entry whose condition name matches; because Response_Time and
   * ResponseTime_Percentage each appear twice, this returns the first of each pair,
   * COND_MEASUREMENT and COND_MEASUREMENT_PERCENTILE, and never the by-threshold variant. Unknown
   * or null names give null.
   */
  public static String getFuncByName(String name) {
    for (int i=0; i<allTriggerInfo.length; i++) {
      if (allTriggerInfo[i].getConditionName().equals(name)) return allTriggerInfo[i].getConditionFunc();
    }
    return null;
  }

  /**
   * Same first-match scan as getFuncByName; for names that appear twice both entries share one
   * sample type, so the result does not depend on which is found.
   */
  public static String getSampleTypeByName(String name) {
    for (int i=0; i<allTriggerInfo.length; i++) {
      if (allTriggerInfo[i].getConditionName().equals(name)) return allTriggerInfo[i].getSampleType();
    }
    return null;
  }

  /**
   * First-match scan; ResponseTime_Percentage gives "Times", the RUM percentile, volume and server
   * availability entries give "MinTimesToReachThreshold", and every other entry gives null.
   */
  public static String getMinTimesParamName(String name){
    for (int i=0; i<allTriggerInfo.length; i++) {
      if (allTriggerInfo[i].getConditionName().equals(name)) return allTriggerInfo[i].getMinimumNumberOfSamplesParameterName();
    }
    return null;
  }

  /**
   * Pre-creates all 23 objects, then fills them in place with idx advancing once per entry. Adding
   * an entry means raising the array size to match; too small a size throws here during class
   * initialization, and any slot left unfilled keeps a null sample type and condition name, which
   * would make the lookups throw NullPointerException when they call equals on it.
   */
  private static void buildAllTriggers() {
    allTriggerInfo = new AlertAdditionalDefs[23];
    int idx;

    // Every slot must hold an instance before the setters below run, since they are called on
    // allTriggerInfo[idx] directly.
    for (idx=0; idx<allTriggerInfo.length; idx++) {
      allTriggerInfo[idx] = new AlertAdditionalDefs();
    }

    idx=0;
    allTriggerInfo[idx].setSampleType(TRANS_T);
    allTriggerInfo[idx].setConditionName("Transaction_Failed");
    allTriggerInfo[idx].setConditionFunc(COND_FAIL);
    allTriggerInfo[idx].setEventBased(true);

    idx++;
    allTriggerInfo[idx].setSampleType(TRANS_T);
    allTriggerInfo[idx].setConditionName("Response_Time");
    allTriggerInfo[idx].setConditionFunc(COND_MEASUREMENT);
    allTriggerInfo[idx].setEventBased(true);
    // Default values are positional: for this entry getDefault_value(0) returns "0" and
    // getDefault_value(1) returns "10".
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].addDefault_value("10");

    idx++;
    // Shares the condition name Response_Time with the entry above but uses the by-threshold
    // function, so name-based lookups always stop at the entry above and this one is reached only
    // through getSampleTriggers.
    allTriggerInfo[idx].setSampleType(TRANS_T);
    allTriggerInfo[idx].setConditionName("Response_Time");
    allTriggerInfo[idx].setConditionFunc(COND_MEASUREMENT_THRESH);
    allTriggerInfo[idx].setEventBased(true);
    allTriggerInfo[idx].addDefault_value("1");
    allTriggerInfo[idx].addDefault_value("1");
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].addDefault_value("0");

    idx++;
    allTriggerInfo[idx].setSampleType(TRANS_T);
    allTriggerInfo[idx].setConditionName("Transaction_Availability");
    allTriggerInfo[idx].setConditionFunc(COND_AVAILABILITY);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("1");
    allTriggerInfo[idx].addDefault_value("80");

    idx++;
    allTriggerInfo[idx].setSampleType(TRANS_T);
    allTriggerInfo[idx].setConditionName("ResponseTime_Percentage");
    allTriggerInfo[idx].setConditionFunc(COND_MEASUREMENT_PERCENTILE);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].addDefault_value("10");
    allTriggerInfo[idx].addDefault_value("85");
    // Only entries with a minimal sample count also name the parameter that carries it; here that
    // name is "Times", while the RUM entries below use "MinTimesToReachThreshold".
    allTriggerInfo[idx].setDefault_minimal_number_of_samples(5L);
    allTriggerInfo[idx].setMinimumNumberOfSamplesParameterName("Times");

    idx++;
    allTriggerInfo[idx].setSampleType(TRANS_T);
    allTriggerInfo[idx].setConditionName("ResponseTime_Percentage");
    allTriggerInfo[idx].setConditionFunc(COND_MEASUREMENT_PERCENTILE_THRESH);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("1");
    allTriggerInfo[idx].addDefault_value("1");
    allTriggerInfo[idx].addDefault_value("85");
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].setDefault_minimal_number_of_samples(5L);
    allTriggerInfo[idx].setMinimumNumberOfSamplesParameterName("Times");

    idx++;
    allTriggerInfo[idx].setSampleType(TRANS_T);
    allTriggerInfo[idx].setConditionName("Average_ResponseTime");
    allTriggerInfo[idx].setConditionFunc(COND_AVG_MEASUREMENT);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].addDefault_value("10");

    idx++;
    allTriggerInfo[idx].setSampleType(RUM_PAGE_T);
    allTriggerInfo[idx].setConditionName("RUM_Page_Availability");
    allTriggerInfo[idx].setConditionFunc(COND_AVAILABILITY);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("1");
    allTriggerInfo[idx].addDefault_value("80");

    idx++;
    allTriggerInfo[idx].setSampleType(RUM_PAGE_T);
    allTriggerInfo[idx].setConditionName("RUM_Page_Performance_PageTime");
    allTriggerInfo[idx].setConditionFunc(COND_MEASUREMENT_PERCENTILE);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].addDefault_value("10");
    allTriggerInfo[idx].addDefault_value("85");
    allTriggerInfo[idx].setDefault_minimal_number_of_samples(5L);
    allTriggerInfo[idx].setMinimumNumberOfSamplesParameterName("MinTimesToReachThreshold");

    idx++;
    allTriggerInfo[idx].setSampleType(RUM_PAGE_T);
    allTriggerInfo[idx].setConditionName("RUM_Page_Performance_ServerTime");
    allTriggerInfo[idx].setConditionFunc(COND_MEASUREMENT_PERCENTILE);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].addDefault_value("10");
    allTriggerInfo[idx].addDefault_value("85");
    allTriggerInfo[idx].setDefault_minimal_number_of_samples(5L);
    allTriggerInfo[idx].setMinimumNumberOfSamplesParameterName("MinTimesToReachThreshold");

    idx++;
    allTriggerInfo[idx].setSampleType(RUM_PAGE_T);
    allTriggerInfo[idx].setConditionName("RUM_Page_Volume");
    allTriggerInfo[idx].setConditionFunc(COND_VOLUME);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("1");
    allTriggerInfo[idx].addDefault_value("85");
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].setDefault_minimal_number_of_samples(5L);
    allTriggerInfo[idx].setMinimumNumberOfSamplesParameterName("MinTimesToReachThreshold");

    idx++;
    allTriggerInfo[idx].setSampleType(RUM_TRANS_T);
    allTriggerInfo[idx].setConditionName("RUM_Transaction_Availability");
    allTriggerInfo[idx].setConditionFunc(COND_AVAILABILITY);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("1");
    allTriggerInfo[idx].addDefault_value("80");

    idx++;
    allTriggerInfo[idx].setSampleType(RUM_TRANS_T);
    allTriggerInfo[idx].setConditionName("RUM_Transaction_Performance_Gross");
    allTriggerInfo[idx].setConditionFunc(COND_MEASUREMENT_PERCENTILE);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].addDefault_value("10");
    allTriggerInfo[idx].addDefault_value("85");
    allTriggerInfo[idx].setDefault_minimal_number_of_samples(5L);
    allTriggerInfo[idx].setMinimumNumberOfSamplesParameterName("MinTimesToReachThreshold");

    idx++;
    allTriggerInfo[idx].setSampleType(RUM_TRANS_T);
    allTriggerInfo[idx].setConditionName("RUM_Transaction_Performance_Net");
    allTriggerInfo[idx].setConditionFunc(COND_MEASUREMENT_PERCENTILE);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].addDefault_value("10");
    allTriggerInfo[idx].addDefault_value("85");
    allTriggerInfo[idx].setDefault_minimal_number_of_samples(5L);
    allTriggerInfo[idx].setMinimumNumberOfSamplesParameterName("MinTimesToReachThreshold");

    idx++;
    allTriggerInfo[idx].setSampleType(RUM_TRANS_T);
    allTriggerInfo[idx].setConditionName("RUM_Transaction_Performance_Server");
    allTriggerInfo[idx].setConditionFunc(COND_MEASUREMENT_PERCENTILE);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].addDefault_value("10");
    allTriggerInfo[idx].addDefault_value("85");
    allTriggerInfo[idx].setDefault_minimal_number_of_samples(5L);
    allTriggerInfo[idx].setMinimumNumberOfSamplesParameterName("MinTimesToReachThreshold");

    idx++;
    allTriggerInfo[idx].setSampleType(RUM_TRANS_T);
    allTriggerInfo[idx].setConditionName("RUM_Transaction_Volume");
    allTriggerInfo[idx].setConditionFunc(COND_VOLUME);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("1");
    allTriggerInfo[idx].addDefault_value("85");
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].setDefault_minimal_number_of_samples(5L);
    allTriggerInfo[idx].setMinimumNumberOfSamplesParameterName("MinTimesToReachThreshold");

    idx++;
    allTriggerInfo[idx].setSampleType(RUM_TRANS_T);
    allTriggerInfo[idx].setConditionName("RUM_Transaction_Volume_Completed");
    allTriggerInfo[idx].setConditionFunc(COND_VOLUME);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("1");
    allTriggerInfo[idx].addDefault_value("85");
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].setDefault_minimal_number_of_samples(5L);
    allTriggerInfo[idx].setMinimumNumberOfSamplesParameterName("MinTimesToReachThreshold");

    idx++;
    allTriggerInfo[idx].setSampleType(RUM_SERVER_T);
    allTriggerInfo[idx].setConditionName("RUM_Server_Availability");
    allTriggerInfo[idx].setConditionFunc(COND_AVAILABILITY);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("1");
    allTriggerInfo[idx].addDefault_value("80");
    allTriggerInfo[idx].setDefault_minimal_number_of_samples(5L);
    allTriggerInfo[idx].setMinimumNumberOfSamplesParameterName("MinTimesToReachThreshold");

    idx++;
    allTriggerInfo[idx].setSampleType(RUM_END_USER_T);
    allTriggerInfo[idx].setConditionName("RUM_EndUser_Performance");
    allTriggerInfo[idx].setConditionFunc(COND_MEASUREMENT_PERCENTILE);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].addDefault_value("10");
    allTriggerInfo[idx].addDefault_value("85");
    allTriggerInfo[idx].setDefault_minimal_number_of_samples(5L);
    allTriggerInfo[idx].setMinimumNumberOfSamplesParameterName("MinTimesToReachThreshold");

    idx++;
    // Three event-based AppMon entries on COND_MEASUREMENT follow, then a non-event-based average,
    // all with the same two defaults.
    allTriggerInfo[idx].setSampleType(APPMON_RU_T);
    allTriggerInfo[idx].setConditionName("AppMon_Worst_Response_Time");
    allTriggerInfo[idx].setConditionFunc(COND_MEASUREMENT);
    allTriggerInfo[idx].setEventBased(true);
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].addDefault_value("10");

    idx++;
    allTriggerInfo[idx].setSampleType(APPMON_RU_T);
    allTriggerInfo[idx].setConditionName("AppMon_Txn_Exception_Count");
    allTriggerInfo[idx].setConditionFunc(COND_MEASUREMENT);
    allTriggerInfo[idx].setEventBased(true);
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].addDefault_value("10");

    idx++;
    allTriggerInfo[idx].setSampleType(APPMON_RU_T);
    allTriggerInfo[idx].setConditionName("AppMon_Txn_Timeout_Count");
    allTriggerInfo[idx].setConditionFunc(COND_MEASUREMENT);
    allTriggerInfo[idx].setEventBased(true);
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].addDefault_value("10");

    idx++;
    allTriggerInfo[idx].setSampleType(APPMON_RU_T);
    allTriggerInfo[idx].setConditionName("AppMon_Txn_Average_ResponseTime");
    allTriggerInfo[idx].setConditionFunc(COND_AVG_MEASUREMENT);
    allTriggerInfo[idx].setEventBased(false);
    allTriggerInfo[idx].addDefault_value("0");
    allTriggerInfo[idx].addDefault_value("10");
  }

  /**
   * Returns a new array of grouping column names chosen by a chain of equals tests; for example
   * RUM_TRANS_T gives trans_name and eu_name. A null sample type throws NullPointerException
   * because equals is called on the argument.
   */
  public static String[] getViableGrouping(String sampleType) {
    if (sampleType.equals(TRANS_T)) {
      String[] groupTypes ={"Transaction_Id", "Script_Id", "Location_Id", "Organization_Id"};
      return groupTypes;
    }
    if (sampleType.equals(RUM_PAGE_T)) {
      String[] groupTypes ={"page_name", "eu_name"};
      return groupTypes;
    }
    if (sampleType.equals(RUM_TRANS_T)) {
      String[] groupTypes ={"trans_name", "eu_name"};
      return groupTypes;
    }
    if (sampleType.equals(RUM_SERVER_T)) {
      String[] groupTypes ={"server_name"};
      return groupTypes;
    }
    if (sampleType.equals(RUM_END_USER_T)) {
      String[] groupTypes ={"eu_name"};
      return groupTypes;
    }
    if (sampleType.equals(APPMON_RU_T)) {
      String[] groupTypes = {"app_server_host","probe_instance", "ttx_desc_name", "layer_name", "class_name", "method_name"};
      return groupTypes;
    }
    return new String[0];   // unknown sample type
  }

  /**
   * Starts from an empty array and replaces it only for a known sample type, so unknown types give
   * a zero-length array rather than null; a null argument throws NullPointerException. Each call
   * builds a new array, so changing the result affects no other caller.
   */
  public static String[] getViableFilters(String sampleType) {
    String[] groupTypes = new String[0];
    if (sampleType.equals(TRANS_T))
      groupTypes  = new String[]{AlertAdditionalDefs.BPM_TRANSACTION_FILTER_NAME, AlertAdditionalDefs.BPM_LOCATION_FILTER_NAME, AlertAdditionalDefs.BPM_GROUP_FILTER};
    else if (sampleType.equals(RUM_PAGE_T))
      groupTypes = new String[]{AlertAdditionalDefs.RUM_PAGE_ENGINE_FILTER, AlertAdditionalDefs.RUM_PAGE_NAME_FILTER, AlertAdditionalDefs.RUM_PAGE_ENDUSER_NAME_FILTER, AlertAdditionalDefs.RUM_PAGE_ENDUSER_LOCATION_FILTER};
    else if (sampleType.equals(RUM_TRANS_T))
      groupTypes = new String[]{AlertAdditionalDefs.RUM_TXN_ENGINE_FILTER, AlertAdditionalDefs.RUM_TRANSACTION_NAME_FILTER, AlertAdditionalDefs.RUM_TXN_ENDUSER_NAME_FILTER, AlertAdditionalDefs.RUM_TXN_ENDUSER_LOCATION_FILTER};
    else if (sampleType.equals(RUM_SERVER_T))
      groupTypes = new String[]{AlertAdditionalDefs.RUM_SERVER_ENGINE_FILTER, AlertAdditionalDefs.RUM_SERVER_NAME_FILTER};
    else if (sampleType.equals(RUM_END_USER_T))
      groupTypes = new String[]{AlertAdditionalDefs.RUM_ENDUSER_ENGINE_FILTER, AlertAdditionalDefs.RUM_ENDUSER_NAME_FILTER, AlertAdditionalDefs.RUM_ENDUSER_LOCATION_FILTER};
    else if (sampleType.equals(APPMON_RU_T))
      groupTypes = new String[]{AlertAdditionalDefs.APPMON_HOST_FILTER, AlertAdditionalDefs.APPMON_PROBE_FILTER, AlertAdditionalDefs.APPMON_TTXDESC_FILTER, AlertAdditionalDefs.APPMON_LAYER_FILTER, AlertAdditionalDefs.APPMON_CLASS_FILTER, AlertAdditionalDefs.APPMON_METHOD_FILTER};

    return groupTypes;
  }

  /**
   * Returns the engine filter for the four RUM sample types and an empty string for TRANS_T,
   * APPMON_RU_T or any other value; a null argument throws NullPointerException.
   */
  public static String getControllingFilterName(String sampleType) {
    if (sampleType.equals(RUM_PAGE_T)) return RUM_PAGE_ENGINE_FILTER;
    if (sampleType.equals(RUM_TRANS_T)) return RUM_TXN_ENGINE_FILTER;
    if (sampleType.equals(RUM_SERVER_T)) return RUM_SERVER_ENGINE_FILTER;
    if (sampleType.equals(RUM_END_USER_T)) return RUM_ENDUSER_ENGINE_FILTER;
    return "";
  }

  /**
   * Maps a class name to a condition function by testing each suffix with endsWith in turn; for
   * example a name ending in TxnResponseTimePercByThAlert gives
   * COND_MEASUREMENT_PERCENTILE_THRESH. No suffix here ends another, so the test order does not
   * change the result. Unmatched names give null and a null name throws NullPointerException.
   */
  public static String transformClassToFunc(String className) {
    if (className.endsWith("TxnFailAlert")) return COND_FAIL;
    if (className.endsWith("TxnResponseTimeAlert")) return COND_MEASUREMENT;
    if (className.endsWith("TxnResponseTimeByThAlert")) return COND_MEASUREMENT_THRESH;
    if (className.endsWith("TxnAvailabilityAlert")) return COND_AVAILABILITY;
    if (className.endsWith("TxnResponseTimePercAlert")) return COND_MEASUREMENT_PERCENTILE;
    if (className.endsWith("TxnResponseTimePercByThAlert")) return COND_MEASUREMENT_PERCENTILE_THRESH;
    if (className.endsWith("TxnAvgResponseTimeAlert")) return COND_AVG_MEASUREMENT;
    if (className.endsWith("VolumeAlert")) return COND_VOLUME;
    return null;
  }

  // maps alert type ids to the sample types they may use
  public static HashMap getViableAlertSampleTypes() {
    // Builds a new raw HashMap on every call with Integer keys and String array values; id 9
    // allows all four RUM types, and get on an id not listed returns null.
    HashMap m = new HashMap();
    m.put(new Integer(1), new String[]{TRANS_T});
    m.put(new Integer(4), new String[]{TRANS_T});
    m.put(new Integer(9), new String[]{RUM_PAGE_T, RUM_TRANS_T, RUM_SERVER_T, RUM_END_USER_T});
    m.put(new Integer(10), new String[]{APPMON_RU_T});
    return m;
  }
}
