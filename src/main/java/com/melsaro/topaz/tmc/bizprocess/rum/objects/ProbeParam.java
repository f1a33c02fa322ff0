package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a BAC probe param object.
 */
public class ProbeParam implements ActiveConsts, Serializable
{
    /**
     * POST parameter type.
     */
    public static final int TYPE_POST               = 0;
    
    /**
     * XML parameter type.
     */
    public static final int TYPE_XML                = 1;
    
    /**
     * Client HTTP header parameter type.
     */
    public static final int TYPE_CLIENT_HTTP_HEADER = 2;

    /**
     * Server HTTP header parameter type.
     */
    public static final int TYPE_SERVER_HTTP_HEADER = 3;

    /**
     * Cookie parameter type.
     */
    public static final int TYPE_COOKIE = 4;

    private int id;
    private int active;
    private String prefix;
    private String description;
    private int type;

    /**
     * Creates a ProbeParam object.
     * @param active        1 for active, 0 otherwise
     * @param prefix        may be one of: POST, XML, ClientHttpHeader.Name:Value, or ServerHttpHeader.Name:Value, Cookie
     * @param type          the type
     * @param description   the description
     */
    public ProbeParam(int active, String prefix, int type, String description)
    {
        // -1 marks a param that has no ID assigned yet; the ID constructor overwrites it
        // afterwards.
        this.id = -1;
        this.active = active;
        this.prefix = prefix;
        this.description = description;
        this.type = type;
    }

    /**
     * Creates a ProbeParam object.
     *
     * @param id            the ID
     * @param active        1 for active, 0 otherwise
     * @param prefix        the prefix
     * @param type          the type
     * @param description   the description
     */
    public ProbeParam(int id, int active, String prefix, int type, String description)
    {
        this(active, prefix, type, description);
        this.id = id;
    }

    /**
     * Gets the ID.
     */
    public int getId()
    {
        return id;
    }

    /**
     * Sets the ID.
     * @param id the ID
     */
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Gets the status (active/inactive).
     */
    public int getActive()
    {
        return active;
    }

    /**
     * Gets a prefix.
     */
    public String getPrefix()
    {
        return prefix;
    }

    /**
     * Gets the description.
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Gets the param type.
     */
    public int getType()
    {
        return type;
    }

    /**
     * Adds this param XML representation to the given XML document.
     * @param doc           the XML document
     * @param resultSet     the result set tag the param will be added to
     */
    public void toXML(Document doc, Element resultSet)
    {
        Element result = doc.createElement("Result");
        // An unassigned param is written with ID "-1".
        result.setAttribute("ID", String.valueOf(id));
        // PROBE_IP, POSTFIX and the TYPE1 to TYPE4 and STRING1 and STRING2 attributes are always
        // written with fixed values, 0 or empty, regardless of the object's state.
        result.setAttribute("PROBE_IP", String.valueOf(0));
        result.setAttribute("ACTIVE", String.valueOf(active));
        result.setAttribute("TYPE", String.valueOf(type));
        // A null description is replaced in the field itself, so after this call getDescription
        // returns "" rather than null.
        if (description == null)
        {
            description = "";
        }
        try
        {
            // URL form encoding turns spaces into "+" and other reserved characters into %XX
            // escapes, e.g. "a b&c" becomes "a+b%26c".
            result.setAttribute("DESC", URLEncoder.encode(description, "UTF-8"));
        }
        catch (UnsupportedEncodingException uee)
        {
        }

        // The prefix is written without encoding; setAttribute rejects a null value depending on
        // the DOM implementation.
        result.setAttribute("PREFIX", prefix);
        result.setAttribute("POSTFIX", "");
        result.setAttribute("TYPE1", String.valueOf(0));
        result.setAttribute("TYPE2", String.valueOf(0));
        result.setAttribute("TYPE3", String.valueOf(0));
        result.setAttribute("TYPE4", String.valueOf(0));
        result.setAttribute("STRING1", "");
        result.setAttribute("STRING2", "");

        resultSet.appendChild(result);
    }
}
