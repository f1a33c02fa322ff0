package com.melsaro.topaz.tmc.bizprocess.datacollect.mng;

// Each class using JMX must impement an interface called classnameMBean.
// i.e. if the class is HostDataJMX, the interface is HostDataJMXMBean.
public interface DataCollectJMXMBean {
    /**
     * Read-only JMX attribute "Hello"; a getter with no setter shows it as read-only.
     */
    public String getHello();
}
