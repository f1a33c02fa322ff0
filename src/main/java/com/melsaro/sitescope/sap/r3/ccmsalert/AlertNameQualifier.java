/*
 * Answers whether a property name is one of a fixed set of CCMS alert field names, through a
 * single lazily created instance. getInstance builds that instance on its first call, and the
 * constructor copies each public name constant below into a set. isSupportedPropertyName then does
 * an exact, case-sensitive lookup in that set.
 */
package com.melsaro.sitescope.sap.r3.ccmsalert;

import com.melsaro.sitescope.ems.core.event.AbstractNameQualifier;

import java.util.HashSet;

public class AlertNameQualifier implements AbstractNameQualifier {
  
  /**
   * Private so that getInstance is the only way to get an instance. The set already exists here
   * because instance field initializers run before the constructor body, even though the field is
   * declared further down. A constant added below but not added here makes isSupportedPropertyName
   * return false for it.
   */
  private AlertNameQualifier() {
    // TODO: make sure it includes all of the supported names
    alertFieldNames_s_.add(MONI_NAME);
    alertFieldNames_s_.add(MS_NAME);
    alertFieldNames_s_.add(RC);
    alertFieldNames_s_.add(ALSYSID);
    alertFieldNames_s_.add(MSEGNAME);
    alertFieldNames_s_.add(ALUNIQNUM);
    alertFieldNames_s_.add(ALINDEX);
    alertFieldNames_s_.add(ALERTDATE);
    alertFieldNames_s_.add(ALERTTIME);
    alertFieldNames_s_.add(DUMMYALIGN);
    alertFieldNames_s_.add(MTSYSID);
    alertFieldNames_s_.add(MTMCNAME);
    alertFieldNames_s_.add(MTNUMRANGE);
    alertFieldNames_s_.add(MTUID);
    alertFieldNames_s_.add(MTCLASS);
    alertFieldNames_s_.add(MTINDEX);
    alertFieldNames_s_.add(EXTINDEX);
    alertFieldNames_s_.add(VALUE);
    alertFieldNames_s_.add(SEVERITY);
    alertFieldNames_s_.add(STATUS);
    alertFieldNames_s_.add(OBJECTNAME);
    alertFieldNames_s_.add(FIELDNAME);
    alertFieldNames_s_.add(MANDT);
    alertFieldNames_s_.add(USERID);
    alertFieldNames_s_.add(GONEDATE);
    alertFieldNames_s_.add(GONETIME);
    alertFieldNames_s_.add(GONEDUMMY);
    alertFieldNames_s_.add(REPORTEDBY);
    alertFieldNames_s_.add(STATCHGDAT);
    alertFieldNames_s_.add(STATCHGTIM);
    alertFieldNames_s_.add(STATCHGDUM);
    alertFieldNames_s_.add(STATCHGBY);
    alertFieldNames_s_.add(TIMEOUTDAT);
    alertFieldNames_s_.add(TIMEOUTTIM);
    alertFieldNames_s_.add(TIMEOUTDUM);
    alertFieldNames_s_.add(MSGCLASS);
    alertFieldNames_s_.add(MSGID);
    alertFieldNames_s_.add(MSGARG1);
    alertFieldNames_s_.add(ARGTYPE1);
    alertFieldNames_s_.add(MSGARG2);
    alertFieldNames_s_.add(ARGTYPE2);
    alertFieldNames_s_.add(MSGARG3);
    alertFieldNames_s_.add(ARGTYPE3);
    alertFieldNames_s_.add(MSGARG4);
    alertFieldNames_s_.add(ARGTYPE4);
    alertFieldNames_s_.add(MSGTEXT);
    alertFieldNames_s_.add(MSG);
    alertFieldNames_s_.add(MSCGLID);
    alertFieldNames_s_.add(SERVER_NAME);
    alertFieldNames_s_.add(SAP_CONN_ID);
	}

	/**
	 * Synchronized so that concurrent first calls cannot both see a null instance_s_ and build two
	 * instances. Every later call returns the same object without rebuilding the set.
	 */
	public static synchronized AlertNameQualifier getInstance() {
  	if(null == instance_s_) {
  		instance_s_ = new AlertNameQualifier();
  	}
  	return instance_s_;
	}

  /**
   * Returns false for null before the set is touched. Otherwise it is true only on an exact match,
   * so "SEVERITY" is accepted while "severity" or " SEVERITY" are rejected.
   */
  public boolean isSupportedPropertyName(final String propertyName) {
  	return null != propertyName && alertFieldNames_s_.contains(propertyName);
  }
  
  /**
   * Filled once by the constructor and only read afterwards. It is a raw HashSet of String names,
   * so contains compares them with String.equals.
   */
  private final HashSet alertFieldNames_s_ = new HashSet();
  
  /**
   * Set by getInstance on its first call and never reset.
   */
  private static AlertNameQualifier instance_s_ = null;
  
  public static final String MONI_NAME = "MONI_NAME";
  public static final String MS_NAME = "MS_NAME";
  public static final String RC = "RC";
  public static final String ALSYSID = "ALSYSID";
  public static final String MSEGNAME = "MSEGNAME";
  public static final String ALUNIQNUM = "ALUNIQNUM";
  public static final String ALINDEX = "ALINDEX";
  public static final String ALERTDATE = "ALERTDATE";
  public static final String ALERTTIME = "ALERTTIME";
  public static final String DUMMYALIGN = "DUMMYALIGN";
  public static final String MTSYSID = "MTSYSID";
  public static final String MTMCNAME = "MTMCNAME";
  public static final String MTNUMRANGE = "MTNUMRANGE";
  public static final String MTUID = "MTUID";
  public static final String MTCLASS = "MTCLASS";
  public static final String MTINDEX = "MTINDEX";
  public static final String EXTINDEX = "EXTINDEX";
  public static final String VALUE = "VALUE";
  public static final String SEVERITY = "SEVERITY";
  public static final String STATUS = "STATUS";
  public static final String OBJECTNAME = "OBJECTNAME";
  public static final String FIELDNAME = "FIELDNAME";
  public static final String MANDT = "MANDT";
  public static final String USERID = "USERID";
  public static final String GONEDATE = "GONEDATE";
  public static final String GONETIME = "GONETIME";
  public static final String GONEDUMMY = "GONEDUMMY";
  public static final String REPORTEDBY = "REPORTEDBY";
  public static final String STATCHGDAT = "STATCHGDAT";
  public static final String STATCHGTIM = "STATCHGTIM";
  public static final String STATCHGDUM = "STATCHGDUM";
  public static final String STATCHGBY = "STATCHGBY";
  public static final String TIMEOUTDAT = "TIMEOUTDAT";
  public static final String TIMEOUTTIM = "TIMEOUTTIM";
  public static final String TIMEOUTDUM = "TIMEOUTDUM";
  public static final String MSGCLASS = "MSGCLASS";
  public static final String MSGID = "MSGID";
  public static final String MSGARG1 = "MSGARG1";
  public static final String ARGTYPE1 = "ARGTYPE1";
  public static final String MSGARG2 = "MSGARG2";
  public static final String ARGTYPE2 = "ARGTYPE2";
  public static final String MSGARG3 = "MSGARG3";
  public static final String ARGTYPE3 = "ARGTYPE3";
  public static final String MSGARG4 = "MSGARG4";
  public static final String ARGTYPE4 = "ARGTYPE4";
  public static final String MSGTEXT = "MSGTEXT";
  public static final String MSG = "MSG";
  public static final String MSCGLID = "MSCGLID";
  public static final String SERVER_NAME = "SERVER_NAME";
  /**
   * Unlike the other constants, its value is not the upper-case form of its name, so a lookup must
   * use "SapConnId" exactly.
   */
  public static final String SAP_CONN_ID = "SapConnId";
  
}
