/*
 * Registers the two admin forms, each by its class and the JSP page that renders it, under the
 * name constants so other forms can request them by name; TransactionsColoringForm asks for
 * FORM_CONFIRM this way.
 */
package com.melsaro.topaz.site.admin;

import com.melsaro.topaz.site.prism.TopazApplication;

/**
 * Admin (Settings) Application
 */
public class AdminApplication extends TopazApplication
{
    public static final String APPLICATION_ADMINISTRATION = "Administration";
    
    public static final String FORM_TRASACTIONS_COLORING = "TransactionsColoring";
    public static final String FORM_CONFIRM = "Confirm";
    
    protected void addForms()
    {
        // The form class is loaded on first use and cached in a static field, so later calls reuse
        // it.
        addFormDefinition(FORM_TRASACTIONS_COLORING, transactionsColoringFormClass == null ? (transactionsColoringFormClass = loadClass("com.melsaro.topaz.site.admin.TransactionsColoringForm")) : transactionsColoringFormClass);
        addFormView(FORM_TRASACTIONS_COLORING, "/jsp/admin/TransactionsColoring.jsp");

        addFormDefinition(FORM_CONFIRM, confirmFormClass == null ? (confirmFormClass = loadClass("com.melsaro.topaz.site.admin.ConfirmForm")) : confirmFormClass);
        addFormView(FORM_CONFIRM, "/jsp/admin/Confirm.jsp");
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
     * checked exception handling.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class transactionsColoringFormClass;
    static Class confirmFormClass;

}
