/*
 * Adds an x value to the inherited y value; XYSerieWrapper reads both when binding scatter series.
 */
package com.melsaro.topaz.charts.wrappers;

public class XYGraphPoint extends GraphPoint
{
    private double m_xvalue;

    public XYGraphPoint(double xVal, double yVal)
    {
        super(yVal);
        setXvalue(xVal);
    }

    public double getXvalue() {  return m_xvalue; }

    public void setXvalue(double xValue){  m_xvalue = xValue; }
}
