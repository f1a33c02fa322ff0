/*
 * Serializable bean describing one custom report: its ID, customer, owner, menu name, type, public
 * flag, description and version. Every field has a plain getter and setter, and none is checked.
 */
package com.melsaro.topaz.tmc.bizprocess.customreport;

import java.io.Serializable;

public class CustomReportEntry
  implements Serializable
{
  protected int reportId;
  protected int customerId;
  protected int ownerId;
  protected String reportMenuName;
  protected String reportType;
  /**
   * Read through isIsPublic and written through setIsPublic.
   */
  protected boolean isPublic;
  protected String description;
  /**
   * Starts at 0 as an int default until setVersion is called.
   */
  protected int version;

  public int getCustomerId()
  {
    return this.customerId;
  }

  public boolean isIsPublic()
  {
    return this.isPublic;
  }

  public int getOwnerId()
  {
    return this.ownerId;
  }

  public int getReportId()
  {
    return this.reportId;
  }

  public String getReportMenuName()
  {
    return this.reportMenuName;
  }

  public String getReportType()
  {
    return this.reportType;
  }

  public void setCustomerId(int customerId)
  {
    this.customerId = customerId;
  }

  public void setIsPublic(boolean isPublic)
  {
    this.isPublic = isPublic;
  }

  public void setOwnerId(int ownerId)
  {
    this.ownerId = ownerId;
  }

  public void setReportId(int reportId)
  {
    this.reportId = reportId;
  }

  public void setReportMenuName(String reportMenuName)
  {
    this.reportMenuName = reportMenuName;
  }

  public void setReportType(String reportType)
  {
    this.reportType = reportType;
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public int getVersion() {
    return this.version;
  }

  public void setVersion(int version) {
    this.version = version;
  }
}
