/*
 * Holds the delivery settings for one alert notification: identifiers for the notification record,
 * its recipient, type, provider and format, plus target data, target user credentials, a schedule
 * window and a free-form map of string properties. It is a serializable bean with plain getters
 * and setters and no validation, so any value, including null, is stored and returned exactly as
 * given.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import java.io.Serializable;
import java.util.HashMap;

public class Notification implements Serializable {
  /**
   * Each integer id starts at -1, and its getter returns -1 until a setter runs; the target
   * strings start as null and the schedule strings start as "0".
   */
  private int m_id = -1;
  private int m_iRecipientId = -1;
  private int m_notificationTypeId = -1;
  private int m_providerId = -1;
  private int m_formatId = -1;
  private String m_targetData = null;
  private String m_targetUserName = null;
  private String m_targetUserPasswd = null;
  private String m_schduleStart = "0";
  private String m_schduleEnd = "0";

  /**
   * These are property-map keys. Nothing in this class reads them; addProperty and getProperty
   * treat them like any other key.
   */
  public static final String SECURED_MAIL_ENABLED_KEY = "SECURED_MAIL_ENABLED";
  public static final String SECURED_MAIL_CERTIFICATE_KEY = "SECURED_MAIL_CERTIFICATE";
  private HashMap m_notificationProps = new HashMap();

  public Notification() {
  }

  public String getTargetData() {
    return m_targetData;
  }

  public void setTargetData(String p_targetData) {
    this.m_targetData = p_targetData;
  }

  public int getFormatId() {
    return m_formatId;
  }

  public void setFormatId(int p_formatId) {
    this.m_formatId = p_formatId;
  }

  public int getProviderId() {
    return m_providerId;
  }

  public void setProviderId(int p_providerId) {
    this.m_providerId = p_providerId;
  }

  public int getNotificationTypeId() {
    return m_notificationTypeId;
  }

  public void setNotificationTypeId(int p_notificationTypeId) {
    this.m_notificationTypeId = p_notificationTypeId;
  }

  public int getRecipientId() {
    return m_iRecipientId;
  }

  public void setRecipientId(int p_iRecipientId) {
    this.m_iRecipientId = p_iRecipientId;
  }

  public int getId() {
    return m_id;
  }

  public void setId(int p_id) {
    this.m_id = p_id;
  }

  public String getTargetUserName() {
    return m_targetUserName;
  }

  public void setTargetUserName(String p_targetUserName) {
    m_targetUserName = p_targetUserName;
  }

  public String getTargetUserPasswd() {
    return m_targetUserPasswd;
  }

  public void setTargetUserPasswd(String p_targetUserPasswd) {
    m_targetUserPasswd = p_targetUserPasswd;
  }

  public String getSchduleStart() {
   return m_schduleStart;
  }

  public void setSchduleStart(String p_schduleStart) {
    m_schduleStart = p_schduleStart;
  }

  public String getSchduleEnd() {
    return m_schduleEnd;
  }

  public void setSchduleEnd(String p_schduleEnd) {
    m_schduleEnd = p_schduleEnd;
  }

  /**
   * Storing a name a second time replaces the earlier value.
   */
  public void addProperty(String pName, String pValue) {
      m_notificationProps.put(pName, pValue);
  }

  /**
   * Returns the map itself, so anything a caller puts into it or removes from it changes this
   * notification's properties.
   */
  public HashMap getProperties() {
      return m_notificationProps;
  }

  /**
   * Returns null when no entry exists for the name; the cast assumes values were stored as
   * strings, as addProperty does.
   */
  public String getProperty(String propName) {
      return (String)m_notificationProps.get(propName);
  }
}
