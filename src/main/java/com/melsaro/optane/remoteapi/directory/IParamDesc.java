/*
 * Read-only parameter description: name, value, description, and system and visible flags.
 */
package com.melsaro.optane.remoteapi.directory;

public interface IParamDesc {
    String getName();

    String getValue();

    String getDescription();

    boolean isSystem();

    boolean isVisible();
}
