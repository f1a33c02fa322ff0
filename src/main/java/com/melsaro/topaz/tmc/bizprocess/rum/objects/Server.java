/*
 * Carries one monitored server's settings and writes them as a server XML element. The constructor
 * sets every value once and the getters only read them. toXML turns each value into text with
 * String.valueOf and appends the element to the given result set through Url.addChild.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A server monitored by a RUM engine (a RUM_SERVERS row).
 */
public class Server implements Serializable
{
    private int id;
    private String ip;
    /**
     * Stored as an int flag rather than a boolean; toXML converts it.
     */
    private int autoName;
    private String name;
    private String description;
    private float availabilityThreshold;
    private float availabilityWarningThreshold;

    /**
     * @param autoName 1 when the name is resolved automatically from the IP, 0 otherwise
     */
    public Server(int id, String ip, int autoName, String name, String description,
                  float availabilityThreshold, float availabilityWarningThreshold)
    {
        this.id = id;
        this.ip = ip;
        this.autoName = autoName;
        this.name = name;
        this.description = description;
        this.availabilityThreshold = availabilityThreshold;
        this.availabilityWarningThreshold = availabilityWarningThreshold;
    }

    public int getId()
    {
        return id;
    }

    public String getIp()
    {
        return ip;
    }

    public int getAutoName()
    {
        return autoName;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public float getAvailabilityThreshold()
    {
        return availabilityThreshold;
    }

    public float getAvailabilityWarningThreshold()
    {
        return availabilityWarningThreshold;
    }

    public void toXML(Document doc, Element resultSet)
    {
        Element result = doc.createElement("server");
        Url.addChild(doc, result, "id", String.valueOf(id));
        // String.valueOf writes a null ip as the text "null", and the same applies to name and
        // description below.
        Url.addChild(doc, result, "ip", String.valueOf(ip));
        // Only the value 1 gives "true"; 0, 2 or -1 all give "false".
        Url.addChild(doc, result, "auto_name", String.valueOf(autoName == 1));
        Url.addChild(doc, result, "name", String.valueOf(name));
        Url.addChild(doc, result, "description", String.valueOf(description));
        // Floats print in Java's float form, so 95.5f becomes "95.5" and 90f becomes "90.0".
        Url.addChild(doc, result, "availability_threshold", String.valueOf(availabilityThreshold));
        Url.addChild(doc, result, "availability_warning_threshold", String.valueOf(availabilityWarningThreshold));
        resultSet.appendChild(result);
    }
}
