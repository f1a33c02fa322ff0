/*
 * Creates report components by reflection: a sub-report from a definition element, or a component
 * handler from a class name. Either way the class needs a public no-argument constructor.
 */
package com.melsaro.topaz.webcore.customreports;

import org.w3c.dom.Element;

public class ComponentFactory {

    /**
     * The className attribute wins. Without it, a dataViewKeyName attribute selects
     * SubReportDefinition and a Samples tag selects SubTrendDefinition, and anything else throws.
     * An empty attribute counts as absent.
     */
    public static AbstractSubReport createSubComponent(Element dataViewEl) throws Exception {
        String className = dataViewEl.getAttribute("className");
        if (className != null && className.length() > 0) {
            return (AbstractSubReport) Class.forName(className).newInstance();
        }

        // Fallback for elements without a class name
        String dvKey = dataViewEl.getAttribute("dataViewKeyName");
        if (dvKey != null && dvKey.length() > 0) {
            return (AbstractSubReport) Class.forName("com.melsaro.topaz.reportsExt.customreport.SubReportDefinition").newInstance();
        }

        if (dataViewEl.getTagName().equals("Samples")) {
            return (AbstractSubReport) Class.forName("com.melsaro.topaz.reportsExt.trendreport.SubTrendDefinition").newInstance();
        }

        throw new Exception("Failed to find definition for sub component ");
    }

    public static ComponentHandler getComponentHandler(String strClass) throws Exception {
        Class cls = Class.forName(strClass);
        return (ComponentHandler) cls.newInstance();
    }


}
