/*
 * Standard MBean interface: its name is the implementing class name plus MBean.
 */
package com.melsaro.util;

public interface ObjectUniCacheJMXMBean
{
    public int getItemsCount();

    public void resetCache();

    public String showContent();
}
