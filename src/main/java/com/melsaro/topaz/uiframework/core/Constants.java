/*
 * Names shared between requests and views: parameters that select the application, form, view and
 * source, and keys for request attributes.
 */
package com.melsaro.topaz.uiframework.core;

public class Constants {
    public static final String HIDDEN_IGNORE = "__UIF_IGNORE";

    /**
     * Switchboard treats a KEY_SOURCE parameter equal to this, ignoring case, as a form
     * submission.
     */
    public static final String UIF_SIG = "__UIF";
    public static final String KEY_SOURCE = "__UIF_SOURCE";
    public static final String KEY_APPLICATION = "__UIF_APPLICATION";
    public static final String KEY_FORM = "__UIF_FORM";
    public static final String KEY_VIEW = "__UIF_VIEW";
    public static final String KEY_ACTION = "__UIF_ACTION";
    public static final String KEY_REQUEST_RESULT = "__UIF_REQUEST_RESULT";

    public static final String FORM_NAME = "__UIF_form";

}
