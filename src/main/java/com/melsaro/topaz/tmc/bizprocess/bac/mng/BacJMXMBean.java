/*
 * Declares a management bean contract exposing one read-only string attribute.
 */
package com.melsaro.topaz.tmc.bizprocess.bac.mng;

public interface BacJMXMBean {
    public String getHello();
}
