/*
 * Holds one URL both as the full string and split into protocol, port, host, path and params, and
 * can compare or serialize it. getDifferingField compares the parts in a fixed order and lists the
 * names that differ, and alike reduces that list to a boolean. toXML writes the fields under a tag
 * the caller chooses. RepHost, Server, Subnet, SiteHosts and SessionResetConfiguration also use
 * the package-level addChild helper to append text children.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A URL of the RUM configuration (a RUM_URLS row): the whole URL and its parts.
 */
public class Url implements Serializable
{
    private int id;
    private String url;
    private int protocol;
    private String port;
    private String host;
    private String path;
    private String params;

    public Url(int id, String url, int protocol, String port, String host, String path, String params)
    {
        this.id = id;
        this.url = url;
        this.protocol = protocol;
        this.port = port;
        this.host = host;
        this.path = path;
        this.params = params;
    }

    public int getId()
    {
        return id;
    }

    /**
     * The id is the only mutable field and comparison ignores it, so changing it never changes the
     * result of alike.
     */
    public void setId(int id)
    {
        this.id = id;
    }

    public String getUrl()
    {
        return url;
    }

    public int getProtocol()
    {
        return protocol;
    }

    public String getPort()
    {
        return port;
    }

    public String getHost()
    {
        return host;
    }

    public String getPath()
    {
        return path;
    }

    public String getParams()
    {
        return params;
    }

    public boolean alike(Url other)
    {
        return getDifferingField(other).length() == 0;
    }

    /**
     * Lists the differing fields (the id is not compared), each preceded by ';', or "" when the
     * two are alike.
     */
    public String getDifferingField(Url other)
    {
        // A null argument yields a fixed message instead of throwing, so alike(null) is false.
        if (other == null) return "url is null";
        String diff = "";
        // Names are appended in field order; for example, a differing port and path give
        // ";Port;Path".
        if (!equal(url, other.url)) diff += ";Url";
        if (protocol != other.protocol) diff += ";Protocol";
        if (!equal(port, other.port)) diff += ";Port";
        if (!equal(host, other.host)) diff += ";Host";
        if (!equal(path, other.path)) diff += ";Path";
        if (!equal(params, other.params)) diff += ";Params";
        return diff;
    }

    private static boolean equal(String first, String second)
    {
        // Null-safe: two nulls are equal, but a null and any string are not.
        return (first == null) ? second == null : first.equals(second);
    }

    /**
     * Appends an element named tagName with the URL fields to the parent element.
     */
    public void toXML(Document doc, Element parent, String tagName)
    {
        // The caller picks the tag name, for example reset_url; null string fields are written as
        // "null".
        Element result = doc.createElement(tagName);
        addChild(doc, result, "id", String.valueOf(id));
        addChild(doc, result, "url", String.valueOf(url));
        addChild(doc, result, "protocol", String.valueOf(protocol));
        addChild(doc, result, "port", String.valueOf(port));
        addChild(doc, result, "host", String.valueOf(host));
        addChild(doc, result, "path", String.valueOf(path));
        addChild(doc, result, "params", String.valueOf(params));
        parent.appendChild(result);
    }

    /**
     * Creates a child element holding one text node and appends it as the last child of parent.
     */
    static void addChild(Document doc, Element parent, String name, String text)
    {
        Element child = doc.createElement(name);
        child.appendChild(doc.createTextNode(text));
        parent.appendChild(child);
    }
}
