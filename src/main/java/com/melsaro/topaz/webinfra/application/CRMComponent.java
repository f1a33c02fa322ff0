package com.melsaro.topaz.webinfra.application;

import org.w3c.dom.Element;

/**
 * Defines custom controlled reporting component used by an application to deliver some functionalities.
 * Each CRMComponent defines url to call and whether it is displayed in a new window.
 */
public class CRMComponent {

    /**
     * Resource key name of custom report component.
     */
    private String m_componentKeyName;

    /**
     * URL opened for this component, taken from the url attribute.
     */
    private String m_JspUrl;

    /**
     * true if component should be displayed in separate window if false - custom component window will be part of
     * desktop application.
     */
    private boolean m_newWindow;

    /**
     * Window options used when the component is opened in a separate window.
     */
    private String m_windowOptions;

    /**
     * Lets subclasses build a component without an element and fill it through the setters.
     */
    protected CRMComponent(){

    }

    CRMComponent(Element componentDef){
        initFromElement(componentDef);
    }

    void initFromElement(Element componentDef) {
        setComponentKeyName(componentDef.getAttribute("keyName"));
        // newWindow is true only for the text "true" (case-insensitive); a missing attribute gives
        // false.
        setNewWindow(Boolean.valueOf(componentDef.getAttribute("newWindow")));
        // A missing attribute gives an empty string from the DOM, not null.
        setWindowOptions(componentDef.getAttribute("windowOptions"));
        setJspUrl(componentDef.getAttribute("url"));
    }

    public String getComponentKeyName() {
        return m_componentKeyName;
    }

    public void setComponentKeyName(String componentKeyName) {
        m_componentKeyName = componentKeyName;
    }

    public String getJspUrl() {
        return m_JspUrl;
    }

    public void setJspUrl(String jspUrl) {
        m_JspUrl = jspUrl;
    }

    public boolean isNewWindow() {
        return m_newWindow;
    }

    public void setNewWindow(boolean newWindow) {
        m_newWindow = newWindow;
    }

    public String getWindowOptions() {
        return m_windowOptions;
    }

    public void setWindowOptions(String windowOptions) {
        m_windowOptions = windowOptions;
    }
}
