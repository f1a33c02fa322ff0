/*
 * Checked exception with an optional message; callers must catch or declare it.
 */
package com.melsaro.topaz.tmc.versioncounter;

public class VersionCounterException extends Exception {
    public VersionCounterException() {
        super();
    }

    public VersionCounterException(String msg) {
        super(msg);
    }
}
