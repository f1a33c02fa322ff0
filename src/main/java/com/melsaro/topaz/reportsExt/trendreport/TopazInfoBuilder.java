/*
 * Base for agent info builders that offer trend-report filter choices. The constructor reads
 * TrendCounters.xml and registers the counters for the subclass's agent type. All counters go into
 * a map shared by every builder, and only the visible counter ids are kept on the instance.
 * getFiltersValues answers a filter request with an XML document of Profile, Counter or other
 * dimension values. It matches a case-insensitive substring, returns at most 200 entries and adds
 * a totalCount attribute. The remaining helpers turn request values into sets, maps and Dimension
 * arrays.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.reportsExt.trendreport.data.CounterObj;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.LimitExceededException;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteConstants;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class TopazInfoBuilder implements AgentInfoBuilder {

    /**
     * Dimension group id passed to getProfileInfo when listing values of other dimensions.
     */
    private String m_dimGroupId;
    /**
     * Static, so it is shared by all builders and keyed by counter id. A later load with the same
     * id overwrites the earlier entry.
     */
    static HashMap m_countersMap = new HashMap(20);
    /**
     * Only counters marked visible, in file order. It remains null if loading fails.
     */
    private String[] m_counterIds;
    private static final int[] AA_TYPES = {1, 4};

    private static final Log LOG = LogFactory.getEasyLog(TopazSite.class);


    /**
     * loadAgentCounters calls getAgentType() before any subclass constructor body has run, so that
     * method must not depend on subclass fields.
     */
    TopazInfoBuilder(String dimGroupId) {
        this.m_dimGroupId = dimGroupId;
        loadAgentCounters();
    }

    void loadAgentCounters() {
        try {
            String path = TopazConfiguration.getTopazHome() + TopazSiteConstants.CUSTOM_REPORTS_XML_PATH;
            path += "TrendCounters.xml";
            Document countersDoc = XMLUtil.parseXMLFile(path);
            XPathProcessor xp = new XPathProcessor();
            xp.prepare(countersDoc);
            // Selects the counter elements of the agent whose type attribute equals
            // getAgentType(); the type is inserted between single quotes.
            NodeList counters = xp.selectNodeList(countersDoc, "/counters/agent[@type='" + getAgentType() + "']/counter");
            int length = counters.getLength();
            ArrayList tmpCounterIds = new ArrayList();
            for (int i = 0; i < length; i++) {
                Element cont = (Element)counters.item(i);
                CounterObj cobj = new CounterObj(cont);
                String counterId = cobj.getCounterId();
                m_countersMap.put(counterId, cobj);
                // Only the exact value "true" makes a counter visible, but every counter is
                // registered in the map.
                if ("true".equals(cont.getAttribute("visible"))) {
                    tmpCounterIds.add(counterId);
                }
            }
            m_counterIds = new String[tmpCounterIds.size()];
            tmpCounterIds.toArray(m_counterIds);
        } catch (Exception e) {
            LOG.error("failed loading trend wizard counters", e);
        }
    }

    String[] getCountersIds() {
        return m_counterIds;
    }

    static CounterObj getCounterObject(String counterId) {
        return (CounterObj)m_countersMap.get(counterId);
    }

    Resource getResourceObj(Locale locale) {
        return ResourceManager.getInstance().getResource("Strings", locale);
    }

    public Document getFiltersValues(ManagementProxy mp, HashMap params, String filterDimName) throws Exception {
        Document aaDoc = XMLUtil.newXMLDocument();
        Element root = aaDoc.createElement("root");
        // Parameter values are String arrays and only the first one is used. A missing or empty
        // value means no filtering.
        String[] tmpSubstr = (String[])params.get("substr");
        String substr = null;
        if (tmpSubstr != null && tmpSubstr.length > 0 && tmpSubstr[0].length() > 0) {
            substr = tmpSubstr[0].toLowerCase();
        }
        int totalCounter = 0;
        if (filterDimName.equals("Profile")) {
            ArrayList profs = mp.getProfileBasics(AA_TYPES);
            int size = profs.size();
            // totalCount is the count before substring filtering and the 200 cap. For example, 350
            // profiles filtered by "web" give totalCount 350 and at most 200 Profile elements.
            totalCounter = size;
            int count = 0;
            for (int i = 0; i < size && count < 200; i++) {
                Profile prof = (Profile)profs.get(i);
                if (substr == null || prof.getProfileName().toLowerCase().indexOf(substr) >= 0) {
                    count++;
                    Element profElem = getProfileElement(aaDoc, prof, mp);
                    root.appendChild(profElem);
                }
            }
        } else if (filterDimName.equals("Counter")) {
            String[] countersIds = getCountersIds();
            totalCounter = countersIds.length;
            Resource rs = getResourceObj(mp.getUserSettings().getUserLocale());
            int count = 0;
            for (int i = 0; i < countersIds.length && count < 200; i++) {
                CounterObj counterObj = getCounterObject(countersIds[i]);
                // The counter's display name is a resource key, resolved in the user's locale
                // before matching.
                String counterName = rs.getString(counterObj.getCounterDisplayName());


                if (substr == null || counterName.toLowerCase().indexOf(substr) >= 0) {
                    count++;
                    Element counterElem = aaDoc.createElement("Counter");
                    counterElem.setAttribute("id", counterObj.getCounterId());
                    counterElem.setAttribute("label", counterName);
                    root.appendChild(counterElem);
                }
            }
        } else {
            // Any other name is treated as a dimension of the profile given in the Profile
            // parameter. Without that parameter the result has no children and totalCount 0.
            String[] sProfIds = (String[])params.get("Profile");
            if (sProfIds != null) {
                String profId = sProfIds[0];
                String dimId = ManagementProxy.getDimensionId(filterDimName);
                Profile prof = mp.getProfileInfo(profId, m_dimGroupId, false);
                totalCounter = addDimensionElements(aaDoc, dimId, filterDimName, prof, root, substr);
            }

        }
        root.setAttribute("totalCount", String.valueOf(totalCounter));
        aaDoc.appendChild(root);
        return aaDoc;
    }

    private Element getProfileElement(Document aaDoc, Profile prof, ManagementProxy mp) throws TopazSiteException {
        Element profElem = aaDoc.createElement("Profile");
        profElem.setAttribute("label", prof.getProfileName());
        profElem.setAttribute("id", prof.getProfileId());

        return profElem;
    }

    private int addDimensionElements(Document doc, String dimId, String dimName, Profile prof, Element parentElement, String substr) {
        Vector dims = prof.getDimension(dimId);
        int dimSize = dims.size();
        int count = 0;
        for (int i = 0; i < dimSize && count < 200; i++) {
            Dimension dim = (Dimension)dims.get(i);
            if (substr == null || dim.getValName().toLowerCase().indexOf(substr) >= 0) {
                count++;
                Element dimElem = dim.toXml(doc, dimName);
                parentElement.appendChild(dimElem);
            }
        }
        // Returns the unfiltered size, which becomes totalCount.
        return dimSize;
    }

    /**
     * Splits a comma list such as "1,3,5" into {1, 3, 5}. A non-integer token throws
     * NumberFormatException.
     */
    private int[] stringIndsToArray(String param) {
        StringTokenizer tokens = new StringTokenizer(param, ",");
        int[] inds = new int[tokens.countTokens()];
        for (int i = 0; i < inds.length; i++) {
            inds[i] = Integer.parseInt(tokens.nextToken());
        }
        return inds;
    }

    public void addGroupBySamples(ManagementProxy mp, HashMap params, ListSampleGroup listToAdd, String counterFunc) throws LimitExceededException, TopazSiteException {
        throw new UnsupportedOperationException("not implemented yet");
    }

    HashSet valuesToSet(String[] values) {
        // Returns null, meaning no restriction, when values is null, empty or starts with "all".
        // Duplicate values collapse into one entry.
        if (values != null && values.length != 0 && !values[0].equals("all")) {
            HashSet set = new HashSet(values.length);
            for (int i = 0; i < values.length; i++) {
                set.add(values[i]);
            }
            return set;
        }
        return null;
    }

    Dimension[] getDimArray(Map dimMap, String[] dimValIds, boolean allAsArray) {
        // dimValIds must have at least one element. With "all" first, it returns every map value
        // in map order, or null when allAsArray is false. Ids missing from the map leave null
        // slots in the array.
        if (dimValIds[0].equals("all")) {
            if (allAsArray) {
                Dimension[] dims = new Dimension[dimMap.size()];
                dimMap.values().toArray(dims);
                return dims;
            }
            return null;
        } else {
            Dimension[] dims = new Dimension[dimValIds.length];
            for (int i = 0; i < dimValIds.length; i++) {
                dims[i] = (Dimension)dimMap.get(dimValIds[i]);
            }
            return dims;
        }
    }

    HashMap getDimMap(Profile prof, String dimId) {
        Vector dims = prof.getDimension(dimId);
        int size = dims.size();
        // Keyed by value id; when two dimensions share an id, the later one wins.
        HashMap map = new HashMap(size + 10);
        for (int i = 0; i < size; i++) {
            Dimension dim = (Dimension)dims.get(i);
            map.put(dim.getValId(), dim);
        }
        return map;
    }

}
