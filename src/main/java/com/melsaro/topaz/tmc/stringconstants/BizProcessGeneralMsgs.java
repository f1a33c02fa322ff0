/*
 * Holds fixed English message texts for when a business process object, or an EJB or TBP instance
 * behind it, cannot be created or reached. Two of the messages have numeric failure identifiers
 * paired with them. All members are static constants, so they are read without creating an
 * instance.
 */
package com.melsaro.topaz.tmc.stringconstants;

public class BizProcessGeneralMsgs {

    /**
     * Ends in a colon, so it reads as a prefix for the business process name that follows it.
     */
    public final static String MSG_CREATION_ERROR = "Failed to create a business process object to work with, for business process:";
    public final static int FAILURE_ID_CREATION_ERROR = 100;

    public final static String MSG_REMOTE_EXCEPTION_CAUGHT = "A remote exception was thrown";
    public final static int FAILURE_ID_REMOTE_EXCEPTION_CAUGHT = 110;

    public final static String MSG_NAMING_ERROR = "Failed locating the naming service (JNDI).";
    public final static String MSG_EJB_CREATION_EXCEPTION =
            "Can't create EJB object.";
    public final static String MSG_EJB_RMI_EXCEPTION =
            "A Remote Method Invocation (RMI) error cought while trying to " + "creating a TBP object.";
    public final static String MSG_CANNOT_LOAD_TBP_CLASS =
            "Cann't locate the TBP's class.";
    public final static String MSG_ILLEGAL_ACCESS_EXCEPTION_COUGHT =
            "Illegal access error cought while trying to create a TBP" +
            " instance (security error).";
    public final static String MSG_INSTANTIATION_EXCEPTION_COUGHT =
            "Instantiation error cought while creating a TBP instance.";

}    // Class BizProcessGeneralMsgs
