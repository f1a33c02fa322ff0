/*
 * Immutable pair of a probe name and a host name; equality compares both while the hash uses only
 * the name, so equal probes always share a hash code.
 */
package com.melsaro.topaz.tmc.bizprocess.appmonprof;

import java.io.Serializable;

/**
 * An application monitoring (J2EE) probe instance: its name and the host it runs on.
 */
public class ProbeInfo implements Serializable
{
    private final String probeName;
    private final String hostName;

    public ProbeInfo(String probeName, String hostName)
    {
        this.probeName = probeName;
        this.hostName = hostName;
    }

    public String getProbeName()
    {
        return probeName;
    }

    public String getHostName()
    {
        return hostName;
    }

    public boolean equals(Object other)
    {
        // String.valueOf lets null hosts compare: two null hosts are equal, and a null host also
        // equals one named "null"; a null probeName on this instance throws NullPointerException.
        return other instanceof ProbeInfo && probeName.equals(((ProbeInfo) other).probeName)
            && String.valueOf(hostName).equals(String.valueOf(((ProbeInfo) other).hostName));
    }

    public int hashCode()
    {
        return probeName.hashCode();
    }

    public String toString()
    {
        return probeName + "@" + hostName;
    }
}
