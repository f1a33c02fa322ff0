/*
 * Edits a profile's web trace definitions by switching between two views: per-host defs whose
 * destination lists several destinations separated by commas, and a map from each destination to
 * its host names. addWebtraces and deleteWebtrace turn the current defs into the map with
 * wtdefs2map, change one destination's entry, and rebuild per-host defs with map2wtdefs. That
 * rebuild looks up each host's id through LocationsAdapter, and keepHostStates then copies policy
 * and enabled state back from the current defs by host name. Also groups defs by profile id and
 * tests whether a host is present.
 */
package com.melsaro.topaz.admincenter.adapters.webtrace;

import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.admincenter.adapters.LocationsAdapter;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

public class WebtraceHelper {

    static private Category _category =
        Log4jCategoryFactory.getInstance(WebtraceHelper.webtraceHelperClass == null ?
                (WebtraceHelper.webtraceHelperClass = classForName("com.melsaro.topaz.admincenter.adapters.webtrace.WebtraceHelper"))
                : WebtraceHelper.webtraceHelperClass);

    public static WebTraceDefs[] addWebtraces(WebTraceDefs[] currentWebtraces, int profileId, String destination, String[] hosts) throws TACApiException {
        // Trimmed so it matches the trimmed tokens that wtdefs2map produces as keys.
        destination = destination.trim();
        ArrayList al = new ArrayList (Arrays.asList(hosts));
        // Hosts are appended without removing duplicates, so a host already listed for this
        // destination ends up with the destination twice in its rebuilt string. Every rebuilt def
        // gets the given profileId.
        Map dest2hosts = wtdefs2map(currentWebtraces);
        if(dest2hosts.containsKey(destination))
            ((ArrayList)dest2hosts.get(destination)).addAll(al);
        else
            dest2hosts.put(destination, al);
        return keepHostStates(map2wtdefs(dest2hosts, profileId), currentWebtraces);
    }

    public static WebTraceDefs[] deleteWebtrace(String destination, WebTraceDefs[] currentWebtraces, int profileId)
            throws TACApiException {
        destination = destination.trim();
        Map dest2hosts = wtdefs2map(currentWebtraces);
        // A destination that is not present is only logged; the defs are rebuilt and returned
        // anyway.
        if (null == dest2hosts.remove(destination))
            _category.error(MessageRepository.getMessage("120015", new Object[]{"destination",destination}));
        // Rebuilt defs keep the policy and enabled state of their host's current def.
        return keepHostStates(map2wtdefs(dest2hosts, profileId), currentWebtraces);
    }

    public static WebTraceDefs location2def(int profileId, String destination, String host)
            throws TACApiException {
        int hostid = 0;
        try {
            // Any lookup failure is logged and rethrown as TACApiException carrying only the
            // cause's message.
            hostid = LocationsAdapter.getHostId(host);
        } catch (Exception e) {
            _category.error("failed to get host id for host: " + host, e);
            throw new TACApiException(e.getMessage());
        }
        return new WebTraceDefs(host, hostid, profileId, destination);
    }

    /**
     * Example: defs h1 with "A, B" and h2 with "B" give {A=[h1], B=[h1, h2]}. Blank tokens, as
     * from ",,", are skipped, so a host whose destination holds no real token does not appear in
     * the map at all.
     */
    public static Map wtdefs2map(WebTraceDefs[] wtdefs) {
        HashMap hash = new HashMap();
        for (int i = 0; i < wtdefs.length; i++) {
            WebTraceDefs wtdef = wtdefs[i];
            StringTokenizer st = new StringTokenizer(wtdef.getDestination(), ",");
            while (st.hasMoreTokens()) {
                String token = st.nextToken().trim();
                if (token.equals(""))
                    continue;
                if (hash.containsKey(token)) {
                    ArrayList list = (ArrayList) hash.get(token);
                    list.add(wtdef.getHostName());
                    continue;
                }
                ArrayList list = new ArrayList();
                list.add(wtdef.getHostName());
                hash.put(token, list);
            }
        }
        return hash;
    }

    /**
     * Inverse of wtdefs2map: {A=[h1], B=[h1, h2]} gives h1 "A,B" or "B,A" and h2 "B". The join
     * order and the array order follow HashMap iteration, so neither is stable. The first time a
     * host appears it costs one host-id lookup.
     */
    public static WebTraceDefs[] map2wtdefs(Map map, int profileId) throws TACApiException {
        HashMap host2dest = new HashMap();
        for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
            String dest = (String) iter.next();
            ArrayList value = (ArrayList) map.get(dest);
            for (int i = 0; i < value.size(); i++) {
                String host = (String) value.get(i);
                if (host2dest.containsKey(host)) {
                    WebTraceDefs def = (WebTraceDefs) host2dest.get(host);
                    def.setDestination((new StringBuffer()).append(def.getDestination()).append(",").append(dest).toString());
                } else {
                    WebTraceDefs def = location2def(profileId, dest, host);
                    host2dest.put(host, def);
                }
            }

        }

        return (WebTraceDefs[]) host2dest.values().toArray(new WebTraceDefs[0]);
    }

    /**
     * Gives each rebuilt def the policy and enabled state of the current def of the same host; a
     * new host keeps the defaults.
     */
    private static WebTraceDefs[] keepHostStates(WebTraceDefs[] defs, WebTraceDefs[] currentWebtraces) {
        // When several current defs share a host name, the last match wins.
        for (int i = 0; i < defs.length; i++) {
            for (int j = 0; j < currentWebtraces.length; j++) {
                if (currentWebtraces[j].getHostName().equals(defs[i].getHostName())) {
                    defs[i].setPolicy(currentWebtraces[j].getPolicy());
                    defs[i].setIsEnabled(currentWebtraces[j].getIsEnabled());
                }
            }
        }
        return defs;
    }

    public static boolean containsHost(String host, WebTraceDefs[] defs) {
        for(int i=0; i<defs.length; i++){
            WebTraceDefs def = defs[i];
            if (def.getHostName().equals(host))
                return true;
        }
        return false;
    }
    
    /**
     * Creates and returns a map of profile id to all webtraces define for the profile id
     */
    public static Map webtracesToProfilesMap(WebTraceDefs[] wdefs) {
    	// Null or empty input yields an empty map. Within each list, defs keep their input order.
    	HashMap map = new HashMap();
    	
    	if ((wdefs != null) && (wdefs.length != 0)) {
    		for (int i = 0; i < wdefs.length; i++) {
    			Integer id = new Integer(wdefs[i].getProfileId());
    			List list = (List) map.get(id);
    			
    			if (list == null)
    				list = new ArrayList();
    			
    			list.add(wdefs[i]);
    			map.put(id, list);
    		}
    	}
    	
    	return map;
    }

    /**
     * Same helper as in User: a missing class becomes an unchecked NoClassDefFoundError so it can
     * be used in the static initializer.
     */
    static Class classForName(String className)
    {
      try
      {
        return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }

    static Class webtraceHelperClass;

}
