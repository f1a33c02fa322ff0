/*
 * Describes one IP range of a domain with its host resolution settings, a latency threshold and a
 * location, and can compare or serialize it. getDifferingField does the comparison: it checks
 * every field in a fixed order and builds a ';'-separated list of the names that differ, which
 * alike reduces to a yes or no. toXML writes the same fields as children of a sub_net element
 * through Url.addChild.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A sub net (IP range) of a RUM domain (a RUM_DOMAIN_SUB_NETS row), with how its hosts are
 * resolved and its geographical location.
 */
public class Subnet implements Serializable
{
    private String name;
    private String startIp;
    private String stopIp;
    private int resolutionType;
    private int resolutionBits;
    private boolean bForceHostResolution;
    /**
     * The location is kept as three separate strings; comparisons use their joined form from
     * getLocation, while toXML writes each part on its own.
     */
    private String country;
    private String state;
    private String city;
    private int latencyTH;
    private boolean bUseLocation;

    public Subnet(String name, String startIp, String stopIp, int resolutionType, int resolutionBits,
                  boolean bForceHostResolution, String country, String state, String city, int latencyTH,
                  boolean bUseLocation)
    {
        this.name = name;
        this.startIp = startIp;
        this.stopIp = stopIp;
        this.resolutionType = resolutionType;
        this.resolutionBits = resolutionBits;
        this.bForceHostResolution = bForceHostResolution;
        this.country = country;
        this.state = state;
        this.city = city;
        this.latencyTH = latencyTH;
        this.bUseLocation = bUseLocation;
    }

    public String getName()
    {
        return name;
    }

    public String getStartIp()
    {
        return startIp;
    }

    public String getStopIp()
    {
        return stopIp;
    }

    public int getResolutionType()
    {
        return resolutionType;
    }

    public int getResolutionBits()
    {
        return resolutionBits;
    }

    public boolean isbForceHostResolution()
    {
        return bForceHostResolution;
    }

    public int getLatencyTH()
    {
        return latencyTH;
    }

    public boolean isbUseLocation()
    {
        return bUseLocation;
    }

    /**
     * @return the location as stored, "country;state;city" (the form Domain.addSubnet splits)
     */
    public String getLocation()
    {
        // String concatenation turns a null part into "null", so country "US", state null and city
        // "Boston" give "US;null;Boston".
        return country + ";" + state + ";" + city;
    }

    public boolean alike(Subnet other)
    {
        // A null argument yields a non-empty message, so alike(null) returns false rather than
        // throwing.
        return getDifferingField(other).length() == 0;
    }

    /**
     * Lists the differing fields, each preceded by ';', or "" when the two are alike.
     */
    public String getDifferingField(Subnet other)
    {
        if (other == null) return "subnet is null";
        String diff = "";
        // String.valueOf wraps both sides, so a null name on either side is compared without a
        // NullPointerException.
        if (!String.valueOf(name).equals(String.valueOf(other.name))) diff += ";Name";
        if (!String.valueOf(startIp).equals(String.valueOf(other.startIp))) diff += ";StartIp";
        if (!String.valueOf(stopIp).equals(String.valueOf(other.stopIp))) diff += ";StopIp";
        if (resolutionType != other.resolutionType) diff += ";ResolutionType";
        if (resolutionBits != other.resolutionBits) diff += ";ResolutionBits";
        if (bForceHostResolution != other.bForceHostResolution) diff += ";ForceHostResolution";
        // A mismatch in country, state or city shows up as a single ";Location"; for example, a
        // different name and city give ";Name;Location".
        if (!getLocation().equals(other.getLocation())) diff += ";Location";
        if (latencyTH != other.latencyTH) diff += ";LatencyTH";
        if (bUseLocation != other.bUseLocation) diff += ";UseLocation";
        // The result is non-empty exactly when a field differs; only the null case returns text
        // without a leading ';'.
        return diff;
    }

    public void toXML(Document doc, Element resultSet)
    {
        Element result = doc.createElement("sub_net");
        Url.addChild(doc, result, "name", String.valueOf(name));
        Url.addChild(doc, result, "start_ip", String.valueOf(startIp));
        Url.addChild(doc, result, "stop_ip", String.valueOf(stopIp));
        Url.addChild(doc, result, "resolution_type", String.valueOf(resolutionType));
        Url.addChild(doc, result, "resolution_bits", String.valueOf(resolutionBits));
        // Booleans are written as "true" or "false", and a null country, state or city as "null".
        Url.addChild(doc, result, "force_host_resolution", String.valueOf(bForceHostResolution));
        Url.addChild(doc, result, "country", String.valueOf(country));
        Url.addChild(doc, result, "state", String.valueOf(state));
        Url.addChild(doc, result, "city", String.valueOf(city));
        Url.addChild(doc, result, "latency_threshold", String.valueOf(latencyTH));
        Url.addChild(doc, result, "use_location", String.valueOf(bUseLocation));
        resultSet.appendChild(result);
    }
}
