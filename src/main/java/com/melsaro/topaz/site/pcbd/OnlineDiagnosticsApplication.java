/*
 * Registers the two forms of the online diagnostics application, the breakdown form and its
 * authentication dialog, each under a name key with its JSP views.
 */
package com.melsaro.topaz.site.pcbd;

import com.melsaro.topaz.site.prism.TopazApplication;

/**
 * Controls the Online Diagnostics application.
 */
public class OnlineDiagnosticsApplication extends TopazApplication {
    /**
     * These names are the keys that tie each form definition to its views.
     */
    public static final String APPLICATION_ONLINE_DIAGNOSTICS = "OnlineDiagnostics";
    public static final String FORM_PCBD = "PCBD";
    public static final String FORM_AUTHENTICATION = "Authentication";


    /**
     * Registers the forms of this application and their views.
     */
    protected void addForms() {
        addFormDefinition (FORM_PCBD, PCBDForm.class);
        addFormView (FORM_PCBD, "/jsp/online/PCBD.jsp");
        // The printer-friendly and email views share one page, so a change to it affects both.
        addFormView (FORM_PCBD, "PrinterFriendly", "/jsp/online/PCBD_PF_Email.jsp");
        addFormView (FORM_PCBD, "Email", "/jsp/online/PCBD_PF_Email.jsp");

        addFormDefinition (FORM_AUTHENTICATION, AuthenticationForm.class);
        addFormView (FORM_AUTHENTICATION, "/jsp/online/Authentication.jsp");
    }
}
