/*
 * Holds one chart point as four strings (x value, y value, link URL and label), set together by
 * the constructor and each replaceable through its own setter, with no checking or conversion of
 * the values.
 */
package com.melsaro.topaz.chartgenerator;

public class KavaChartPoint
{

    /**
     * Stores the four arguments as given; null is accepted for any of them.
     */
    public KavaChartPoint(String xValue, String yValue, String urlLink, String label)
    {
        m_xValue = xValue;
        m_yValue = yValue;
        m_urlLink = urlLink;
        m_label = label;
    }

    public String getURLLink()
    {
        return m_urlLink;
    }

    public String getXValue()
    {
        return m_xValue;
    }

    public String getYValue()
    {
        return m_yValue;
    }

    public String getLabel()
    {
        return m_label;
    }

    public void setXValue(String xValue)
    {
        m_xValue = xValue;
    }

    public void setYValue(String yValue)
    {
        m_yValue = yValue;
    }

    public void setURLLink(String urlLink)
    {
        m_urlLink = urlLink;
    }

    public void setLabel(String label)
    {
        m_label = label;
    }

    private String m_name;
    private String m_xValue;
    private String m_yValue;
    private String m_urlLink;
    private String m_label;
}
