/*
 * Management bean that reports the shared ObjectUniCache's entry count and HTML table, and empties
 * it.
 */
package com.melsaro.util;

public class ObjectUniCacheJMX implements ObjectUniCacheJMXMBean
{
    public int getItemsCount()
    {
        return ObjectUniCache.size();
    }

    public void resetCache()
    {
        ObjectUniCache.clear();
    }

    public String showContent()
    {
        return ObjectUniCache.showContent();
    }
}
