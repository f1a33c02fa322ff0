/*
 * Exposes one JMX attribute, Hello, whose getter returns the text Hello.
 */
package com.melsaro.topaz.tmc.bizprocess.datacollect.mng;

public class DataCollectJMX implements DataCollectJMXMBean {

    public String getHello() {
        return "Hello";
    }
}
