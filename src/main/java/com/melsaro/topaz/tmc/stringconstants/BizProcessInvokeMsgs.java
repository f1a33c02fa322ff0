/*
 * Holds the English error texts for invoking a business process from a template. They cover a
 * missing template, unbalanced function and parameter delimiters, unsupported functions, and
 * statement parameters the caller did not send.
 */
package com.melsaro.topaz.tmc.stringconstants;

public class BizProcessInvokeMsgs {

    public final static String MSG_FAIL_INVOKE_NO_TMPL = "no template was found";
    /**
     * Ends in a colon, so the template text or other detail follows it.
     */
    public final static String MSG_FAIL_INVOKE_FUNC_REPLACE = "failed to replace functions in template:";
    public final static String MSG_MISMATCHED_OPENING_FUNCTION = "mismatched opening function symbol found";
    public final static String MSG_NO_PARAM_OPENING_IN_FUNCTION = "function does not contain ("; // prefix
    public final static String MSG_MISMATCHED_OPENING_PARAM = "Parameter in function not terminated by ; or )";
    public final static String MSG_FAILED_IN_INNER_FUNC = "Failed to replace inner functions";
    public final static String MSG_UNSUPPORTED_FUNCTION = "Unsupported function: "; // prefix
    public final static String MSG_NO_PARAM_CLOSING = "Cannot find the end of a parameter";
    public final static String MSG_STMT_PARAM_MISSING = "Parameter in statement has not been send by the caller";
}    // class BizProcessInvokeMsgs
