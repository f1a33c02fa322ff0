/*
 * A single chart value: a y number plus an optional tooltip text and drill-down link, both null
 * until set. GraphOutputer reads the tooltip and link when it builds image maps, and SerieWrapper
 * reads the y value when binding.
 */
package com.melsaro.topaz.charts.wrappers;

public class GraphPoint
{
    private String m_tooltipText;
    private String m_drillHref;
    private double  m_yvalue;

    public GraphPoint(double yValue)
    {   m_yvalue = yValue; }

    public String getTooltipText()
    {   return m_tooltipText; }

    public void setTooltipText(String tooltipText)
    {   m_tooltipText = tooltipText; }

    public String getDrillHref()
    {   return m_drillHref; }

    public void setDrillHref(String drillHref)
    {   m_drillHref = drillHref; }

    public double getYvalue() {  return m_yvalue; }

    public void setyValue(double yValue){  m_yvalue = yValue; }
}
