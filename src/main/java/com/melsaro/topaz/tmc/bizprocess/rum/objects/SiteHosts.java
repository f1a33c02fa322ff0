package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The site hosts (domains) of a RUM engine (RUM_SITE_HOSTS rows).
 */
public class SiteHosts implements Serializable
{
    /**
     * One site host, by its id and host (domain) name.
     */
    public static class SiteHost implements Serializable
    {
        private int id;
        private String hostName;

        public SiteHost(int id, String hostName)
        {
            this.id = id;
            this.hostName = hostName;
        }

        public int getId()
        {
            return id;
        }

        public String getHostName()
        {
            return hostName;
        }
    }

    private ArrayList hosts = new ArrayList();

    public void addHost(int id, String hostName)
    {
        // Duplicates are kept, and hosts stay in the order they were added.
        hosts.add(new SiteHost(id, hostName));
    }

    public SiteHost[] getSiteHosts()
    {
        return (SiteHost[]) hosts.toArray(new SiteHost[0]);
    }

    /**
     * Appends one site_host element per host; a null array appends nothing.
     */
    public static void toXML(Document doc, Element resultSet, SiteHost[] siteHosts)
    {
        // An empty array also appends nothing.
        if (siteHosts == null)
        {
            return;
        }
        for (int i = 0; i < siteHosts.length; i++)
        {
            // Only the host name is written and the id is dropped. A null name is written as
            // "null".
            Url.addChild(doc, resultSet, "site_host", String.valueOf(siteHosts[i].getHostName()));
        }
    }
}
