package com.melsaro.topaz.tmc.response;

import java.io.Serializable;

/**
 * @serial exclude
 * @charter Encapsulates the description of why something failed.
 * 
 */
public class FailureInfo implements Serializable
{
    /**
     * Plain value holder; the description may be null, and toString() then prints 'null'.
     */
    private long _id;

    private String _description;

    /**
     * @charter Constructor for the FailureInfo object.
     */
    public FailureInfo(long failureID, String failureDescription)
    {
        _id = failureID;
        _description = failureDescription;
    }

    /**
     * @charter Gets the ID.
     */
    public long getID()
    {
        return _id;
    }

    /**
     * @charter Gets the description.
     */
    public String getDescription()
    {
        return _description;
    }

    /**
     * @charter Converts this instance into a useful toString.
     */
    public String toString()
    {
        // Example: id 7 and description "timeout" give ID=7, Description is 'timeout'.
        return "ID=" + _id + ", Description is '" + _description + "'";
    }
}
