/*
 * Holds an analytics report's ID, name and customer ID, fixed at construction, with a description
 * that can be changed.
 */
package com.melsaro.topaz.tmc.bizprocess.customreport;

public class AnalyticsReportEntry
{
  private int m_customerId;
  private int m_id;
  private String m_name;
  private String m_description;

  /**
   * The description is not set here and stays null until setDescription is called.
   */
  public AnalyticsReportEntry(int id, String name, int customerId)
  {
    this.m_id = id;
    this.m_name = name;
    this.m_customerId = customerId;
  }

  public int getId()
  {
    return this.m_id;
  }

  public String getName()
  {
    return this.m_name;
  }

  public String getDescription()
  {
    return this.m_description;
  }

  public void setDescription(String description)
  {
    this.m_description = description;
  }

  public int getCustomerId()
  {
    return this.m_customerId;
  }
}
