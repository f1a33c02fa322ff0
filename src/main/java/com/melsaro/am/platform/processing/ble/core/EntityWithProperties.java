/*
 * Property access shared by the core entities: replace the whole map, apply a map of changes, and
 * get, set or remove one named property.
 */
package com.melsaro.am.platform.processing.ble.core;

import java.util.Map;

public interface EntityWithProperties
{
    public void setProperties(Map properties);

    public void changeProperties(Map changes);

    public Object getProperty(String name);

    public Object removeProperty(String name);

    public Object setProperty(String name, Object value);

    public Map getProperties();
}
