package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.topaz.reportsExt.trendreport.data.CounterObj;
import com.melsaro.topaz.site.exceptions.LimitExceededException;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.util.XMLUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * WebTraceInfoBuilder is a TopazInfoBuilder for web trace samples.
 */
public class WebTraceInfoBuilder extends TopazInfoBuilder
{
    /**
     * Constructor.
     */
    public WebTraceInfoBuilder()
    {
        // The type code "1007" is passed to TopazInfoBuilder unchanged.
        super("1007");
    }

    /**
     * Get agent type.
     * @return agent type constant
     */
    public String getAgentType()
    {
        return "webtrace";
    }

    /**
     * Get filters values of specific filter.
     * @param mp The ManagementProxy class containing the connection to the server
     * @param params holds the filter parameters.
     * @param filterDimName The filter name.
     * @return Document
     * @throws Exception Exception
     */
    public Document getFiltersValues(ManagementProxy mp, HashMap params, String filterDimName) throws Exception
    {
        // Dimension "40" is the agent location; only that filter is answered here, and all others
        // go to the superclass.
        String dimName = ManagementProxy.getDimensionName("40");

        // If agent
        if (filterDimName.equals(dimName))
        {
            Document doc = XMLUtil.newXMLDocument();
            // create root node
            Element root = doc.createElement("root");
            doc.appendChild(root);

            String[] tmpSubstr = (String []) params.get("substr");
            String substr = null;
            // Matching ignores case; a missing or empty substring means no filter.
            if (tmpSubstr != null && tmpSubstr.length >0 && tmpSubstr[0].length()>0)
                substr = tmpSubstr[0].toLowerCase();

            int totalCounter = 0;
            String[] sProfIds = (String [])params.get("Profile");
            // Without a Profile parameter the root is returned empty with totalCount 0.
            if (null != sProfIds)
            {
                String profId = sProfIds[0];
                Map locations = mp.getProfileAgents(profId);
                Iterator iter = locations.keySet().iterator();
                // totalCount reports every agent of the profile, even when the list is cut or
                // filtered.
                totalCounter = locations.size();
                // The counter grows only for matches, so at most 200 matching agents are listed;
                // skipped ones do not count.
                for (int i=0; iter.hasNext() && i<200; )    // limit to 200 results
                {
                    Object id = iter.next();
                    String val = locations.get(id).toString();
                    if (substr!=null && val.toLowerCase().indexOf(substr)<0)// filter out
                        continue;
                    i++;
                    Dimension dim = new Dimension("40", id.toString(), val);
                    Element dimElem = dim.toXml(doc, dimName);
                    root.appendChild(dimElem);
                }
            }

            root.setAttribute("totalCount", String.valueOf(totalCounter));
            return doc;
        }

        return super.getFiltersValues(mp, params, filterDimName);
    }

    /**
     * Create empty sample.
     * @param type sample type
     * @return empty sample
     */
    public AbstractSample createEmptySample(String type)
    {
        return new WebtraceSample(getAgentType());
    }

    /**
     * Add samples by grouping params to listToAdd.
     * @param mp ManagementProxy
     * @param params parameters map
     * @param listToAdd samples list
     * @param counterFunc counter function
     * @throws LimitExceededException (samples limit)
     * @throws TopazSiteException TopazSiteException
     */
    public void addGroupBySamples(ManagementProxy mp, HashMap params, ListSampleGroup listToAdd, String counterFunc)
        throws LimitExceededException, TopazSiteException
    {
        // Profile and Counter must be present; if either is missing this throws
        // NullPointerException.
        String profileId = ((String [])params.get("Profile"))[0];
        String[] locations = (String[])params.get(ManagementProxy.getDimensionName("40"));
        String[] counters = (String[])params.get("Counter");
        String profName = mp.getProfileName(profileId);
        // The selected location IDs are resolved against the profile's current agents, keyed by
        // their string form.
        Dimension[] dims = getDimArray(getLocationsMap(mp, profileId), locations, true);
        String agentType = getAgentType();
        Resource rc = getResourceObj(mp.getUserSettings().getUserLocale());

        // One sample is added for each counter and location pair, so 2 counters and 3 locations
        // make 6 samples; listToAdd may throw LimitExceededException partway through.
        for (int c=0; c<counters.length; c++)
        {
            CounterObj counter = getCounterObject(counters[c]);
            String counterName = rc.getString(counter.getCounterDisplayName());

            for (int i=0; i<dims.length; i++)
            {
                WebtraceSample samp = new WebtraceSample(agentType, profileId, profName, dims[i], counterName, counter);
                samp.setCounterFunction(counterFunc);
                listToAdd.addSample(samp);
            }
        }
    }

    /**
     * Get the web trace locations of a specific profile.
     * @param mp ManagementProxy
     * @param profId profile Id
     * @return map of location id to location dimension
     */
    private Map getLocationsMap(ManagementProxy mp, String profId)
    {
        Map locations = mp.getProfileAgents(profId);
        Iterator iter = locations.keySet().iterator();
        HashMap result = new HashMap(locations.size());
        while(iter.hasNext())
        {
            Object id = iter.next();
            String val = locations.get(id).toString();
            String sid = id.toString();
            Dimension dim = new Dimension("40", sid, val);
            // Keys are stored as strings so they match the string IDs sent in the request
            // parameters.
            result.put(sid, dim);
        }

        return result;
    }
}
