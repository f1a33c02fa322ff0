/*
 * Holds seven string properties for a drill-down request: the aggregate id, a node and sub-node
 * name, a path, a default node name, a refresh rate and a scroll position. Struts fills each
 * property through its setter from the request parameter with the same name, and the page or
 * action reads them back through the getters. Nothing is parsed or validated, so numeric values
 * such as the refresh rate or scroll position stay text. There is no reset override, so values
 * persist as long as the form instance does.
 */
package com.melsaro.topaz.j2ee.cockpit.forms;

import org.apache.struts.action.ActionForm;

public class FirstLevelDrillDownForm extends ActionForm
{

    public FirstLevelDrillDownForm()
    {
    }

    public String getScrollPosition()
    {
        return scrollPosition;
    }

    public void setScrollPosition(String scrollPosition)
    {
        this.scrollPosition = scrollPosition;
    }

    public String getRefreshRate()
    {
        return refreshRate;
    }

    public void setRefreshRate(String refreshRate)
    {
        this.refreshRate = refreshRate;
    }

    public String getDefaultNodeName()
    {
        return defaultNodeName;
    }

    public void setDefaultNodeName(String defaultNodeName)
    {
        this.defaultNodeName = defaultNodeName;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getAggrId()
    {
        return aggrId;
    }

    public void setAggrId(String aggrId)
    {
        this.aggrId = aggrId;
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public void setNodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }

    public String getSubNodeName()
    {
        return subNodeName;
    }

    public void setSubNodeName(String subNodeName)
    {
        this.subNodeName = subNodeName;
    }

    private String aggrId;
    private String nodeName;
    private String subNodeName;
    private String path;
    private String defaultNodeName;
    private String refreshRate;
    private String scrollPosition;
}
