/*
 * Defines the two alert context kinds. Each pairs a lower-case name, returned by toString, with
 * the class name of its alerts and an objective type string. Instances exist only as the two
 * constants, and getByClassName maps a stored class name back to its constant by a linear search.
 */
package com.melsaro.am.platform.act.alertsDal;

public class AlertContextType {

    public static final AlertContextType DASHBOARD = new AlertContextType(
            "dashboard", AlertsConstants.DASHBOARD_ALERT_CLASS_NAME, "objective");
    public static final AlertContextType SLM = new AlertContextType("slm",
            AlertsConstants.SLM_ALERT_CLASS_NAME, "slm_objective");

    private final String name;
    private final String className;
    private final String objectiveType;

    private AlertContextType(String theName, String theClassName, String theObjectiveType) {
        this.name = theName;
        this.className = theClassName;
        this.objectiveType = theObjectiveType;
    }

    public String toString() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public String getObjectiveType() {
        return objectiveType;
    }

    /**
     * Declared after DASHBOARD and SLM so that static initialization fills it with the built
     * constants; placed above them it would hold nulls.
     */
    private static final AlertContextType[] contextTypes = new AlertContextType[] { DASHBOARD,
            SLM };

    /**
     * Compares case-insensitively, so "SLM_Alert" finds SLM; a null or unmatched name falls
     * through to the exception.
     */
    public static AlertContextType getByClassName(String typeClassName) throws IllegalArgumentException {
        for (int i = 0; i < contextTypes.length; i++) {
            AlertContextType curr = contextTypes[i];
            if (curr.getClassName().equalsIgnoreCase(typeClassName)) {
                return curr;
            }
        }

        throw new IllegalArgumentException("Unknown alert context type name: " + typeClassName);
    }
}
