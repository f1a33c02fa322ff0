/*
 * Serializable bean that describes a named message format owned by a customer, with a MIME type
 * code and the format body held as a string.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import java.io.Serializable;

public class NotificationFormat implements Serializable {
  private int m_id = -1;
  private int m_customerId = -1;
  private int m_mimeType = -1;
  private String m_name = null;
  private String m_format = null;

  public NotificationFormat() {
  }

  public int getId() {
    return m_id;
  }

  public void setId(int p_id) {
    this.m_id = p_id;
  }

  public int getCustomerId() {
    return m_customerId;
  }

  public void setCustomerId(int p_customerId) {
    this.m_customerId = p_customerId;
  }

  public int getMimeType() {
    return m_mimeType;
  }

  public void setMimeType(int p_mimeType) {
    this.m_mimeType = p_mimeType;
  }

  public String getName() {
    return m_name;
  }

  public void setName(String p_name) {
    this.m_name = p_name;
  }

  public String getFormat() {
    return m_format;
  }

  public void setFormat(String p_format) {
    this.m_format = p_format;
  }

  /**
   * A format counts as public while no customer has been set, because -1 is both the default
   * customer id and the value tested here.
   */
  public boolean IsPublic() {
    return m_customerId == -1;
    }
}
