/*
 * Holds one representative host with an ordered list of alias names and writes them as a
 * site_rep_host XML element. addHostAlias adds aliases by name and numbers them. They are read
 * back as a HostAlias array, or written by toXML under host_aliases through Url.addChild.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A representative site host (a RUM_SITE_REP_HOSTS row) with its host aliases
 * (RUM_SITE_HOST_ALIASES rows).
 */
public class RepHost implements Serializable
{
    /**
     * One alias of the host; its id is its 1-based position in the host's alias list.
     */
    public static class HostAlias implements Serializable
    {
        private int id;
        private String name;

        public HostAlias(int id, String name)
        {
            this.id = id;
            this.name = name;
        }

        public int getId()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }
    }

    private int id;
    private String name;
    /**
     * Raw list of HostAlias objects in insertion order; nothing checks for duplicates, so the same
     * name can be added twice and get two ids.
     */
    private ArrayList hostAliases = new ArrayList();

    public RepHost(int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public void addHostAlias(String alias)
    {
        // The id comes from the current size: the first alias gets id 1 and the third gets 3.
        hostAliases.add(new HostAlias(hostAliases.size() + 1, alias));
    }

    public HostAlias[] getHostAliases()
    {
        return (HostAlias[]) hostAliases.toArray(new HostAlias[0]);
    }

    public void toXML(Document doc, Element resultSet)
    {
        Element result = doc.createElement("site_rep_host");
        Url.addChild(doc, result, "id", String.valueOf(id));
        Url.addChild(doc, result, "name", String.valueOf(name));
        // Only alias names are written, never alias ids, and host_aliases is appended even when
        // the list is empty.
        Element aliases = doc.createElement("host_aliases");
        for (int i = 0; i < hostAliases.size(); i++)
        {
            Url.addChild(doc, aliases, "host_alias", ((HostAlias) hostAliases.get(i)).getName());
        }
        result.appendChild(aliases);
        resultSet.appendChild(result);
    }
}
