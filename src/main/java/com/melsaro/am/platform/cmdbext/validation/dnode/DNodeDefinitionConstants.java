package com.melsaro.am.platform.cmdbext.validation.dnode;

/**
 * Error codes of node factory (dnode) definition validation and the message repository
 * entries they are logged with.
 */
public class DNodeDefinitionConstants {

    public static final int UNKNOWN_CLASS = 1;

    public static final int UNKNOWN_ATTRIBUTE = 2;

    public static final int UNKNOWN_TEMPLATE = 3;

    /**
     * Message repository IDs, one for each error code above; keep the two lists in step when
     * adding a code.
     */
    static final String LOG_UNKNOWN_CLASS = "120883";

    static final String LOG_UNKNOWN_ATTRIBUTE = "120884";

    static final String LOG_UNKNOWN_TEMPLATE = "120885";

    static final String LOG_UNKNOWN_ERROR = "120886";

    private DNodeDefinitionConstants() {
    }

    /**
     * The message repository ID for the error code.
     */
    public static String getLogErrorCode(int errorCode) {
        switch (errorCode) {
            case UNKNOWN_CLASS:
                return LOG_UNKNOWN_CLASS;
            case UNKNOWN_ATTRIBUTE:
                return LOG_UNKNOWN_ATTRIBUTE;
            case UNKNOWN_TEMPLATE:
                return LOG_UNKNOWN_TEMPLATE;
            // Any other code, including 0 or a negative one, maps to the unknown-error entry
            // instead of failing.
            default:
                return LOG_UNKNOWN_ERROR;
        }
    }
}
