/*
 * Holds one monitored end-user group (a name, description, location, latency and flags) together
 * with an ordered list of IP ranges, and writes it out as a single DOM "Result" element. Ranges
 * can only be added through addRange, which numbers each range by its position in the list, so
 * range ids run 0, 1, 2 in insertion order. toXML flattens the group into attributes, writing one
 * block of "UR_<n>_" attributes per range with n counted in the same order. toString gives a short
 * label built from the first range and the name.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class EndUser implements ActiveConsts, Serializable
{
    /**
     * Of the user type codes, toXML writes only USER_TYPE_RANGE, whatever else was set on the
     * object.
     */
    public static final int USER_TYPE_RANGE = 0;
    public static final int USER_TYPE_FROM_IP = 1;
    public static final int USER_TYPE_HOST = 2;
    public static final int USER_TYPE_CLIENT = 3;

    public static final int MONITORED_TYPE_THROW = 0;
    public static final int MONITORED_TYPE_VIP = 1;

    /**
     * toXML writes NAME_TYPE_SPECIFIC as the name type of every range, independent of the group's
     * own nameType.
     */
    public static final int NAME_TYPE_SPECIFIC = 0;
    public static final int NAME_TYPE_WHOIS = 1;
    public static final int NAME_TYPE_INTRANET = 2;

    public static final int LOCATION_TYPE_SPECIFIC = 0;
    public static final int LOCATION_TYPE_WHOIS    = 1;

    private int id;
    private String description;
    private int active;
    private int monitoredType;
    private int nameType;
    private String name;
    private int locationType;
    private String location;
    /**
     * Boxed so it can be absent; toXML passes it through String.valueOf(Object), so a null latency
     * is written as the text "null".
     */
    private Integer latency;
    /**
     * Raw list holding only EndUserRange objects, appended to by addRange and never removed from
     * here, so each element's id equals its index.
     */
    private ArrayList ranges;

    /**
     * The other constructor runs first and fills every field except id, then the id is set; ranges
     * start out empty either way.
     */
    public EndUser(int id, String description, int active, int monitoredType
    	, int nameType, String name, int locationType, String location, Integer latency) 
    {
        this(description, active, monitoredType, nameType, name,  locationType, location, latency);        
        this.id = id;
    }

    /**
     * Leaves id at 0, which is what a new group carries until setId is called.
     */
    public EndUser(String description, int active, int monitoredType
    	, int nameType, String name, int locationType, String location, Integer latency) 
    {
    	this.description = description;
    	this.active = active;
    	this.monitoredType = monitoredType;
    	this.nameType = nameType;
    	this.name = name;
    	this.locationType = locationType;
    	this.location = location;
    	this.latency = latency;
    	this.ranges = new ArrayList();
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getDescription() { return description; }
    public int getActive() { return active; }
    public int getMonitoredType() { return monitoredType; }
    public int getNameType() { return nameType; }
    public String getName() { return name; }
    public int getLocationType() { return locationType; }
    public String getLocation() { return location; }
    public Integer getLatency() { return latency; }

    /**
     * With ranges "a" to "b" as the first range and name "Branch", this returns "a-b (Branch)".
     * With no ranges and an empty or null name it returns "". With no ranges but a name it returns
     * " (Branch)" with a leading space. Later ranges never appear.
     */
    public String toString()
    {
        EndUserRange[] ranges = getRanges();
        String str = "";
        if (ranges.length>0) {
            str = new StringBuffer()
                .append(ranges[0].getFromIp())
                .append("-").append(ranges[0].getToIp())
                .toString();
        }
        if (name != null && name.length()>0)
            str = new StringBuffer().append(str)
                .append(" (").append(name).append(")").toString();
        return str;
    }

    /**
     * Inner class, so each range is tied to the EndUser that made it. Its private constructor
     * means ranges are only created through addRange.
     */
    public class EndUserRange implements Serializable
    {
        public static final int RANGE_TYPE_AS_IS = 0;
        public static final int RANGE_TYPE_ACCORDING_RFC = 1;

        public static final int RANGE_TYPE_CLASS_A = 2;
        public static final int RANGE_TYPE_CLASS_B = 3;
        public static final int RANGE_TYPE_CLASS_C = 4;

        public static final int RANGE_TYPE_SINGLE = 5;
        public static final int RANGE_TYPE_MASK = 6;

        public static final int RANGE_MERCURY_FILE = 7;

        private int id;
        /**
         * Starts at 1 and has no setter, so every range reports itself as active.
         */
        private int active = 1;
        private String fromIp;
        private String toIp;
        private int resolutionType;
        private Integer bits;

        private EndUserRange(int id, String fromIp, String toIp, int resolutionType, Integer bits)
        {
            this.id = id;
            this.fromIp = fromIp;
            this.toIp = toIp;
            this.resolutionType = resolutionType; 
            this.bits = bits;
        }

        public int getId() { return id; }
        public String getFromIp() { return fromIp; }
        public String getToIp() { return toIp; }
        public int getResolutionType() { return resolutionType; }
        public Integer getBits() { return bits; }
        public int getActive() { return active; }
    }

    /**
     * The id is the list size before the add: the first range gets 0 and the second gets 1.
     */
    public void addRange(String fromIp, String toIp, int resolutionType, Integer bits)
    {
        EndUserRange range = new EndUserRange(ranges.size(), fromIp, toIp, resolutionType, bits);
        ranges.add(range);
    }
    
    /**
     * Copies the current list into a new array, so callers can reorder or null out entries without
     * touching the stored list; the range objects themselves are shared.
     */
    public EndUserRange[] getRanges()
    {
        return (EndUserRange[]) ranges.toArray(new EndUserRange[0]);
    }

    /**
     * Builds one "Result" element, fills in the group attributes and then one attribute block per
     * range, and appends it to resultSet only at the end. Several attributes, such as the TYPE and
     * STRING slots, are always written as 0 or "".
     */
    public void toXML(org.w3c.dom.Document doc, org.w3c.dom.Element resultSet)
    {
        org.w3c.dom.Element result = doc.createElement("Result");

        result.setAttribute("ID", String.valueOf(id));
        result.setAttribute("ACTIVE", String.valueOf(active));
        result.setAttribute("USER_TYPE", String.valueOf(USER_TYPE_RANGE));
        result.setAttribute("MONITORED_TYPE", String.valueOf(monitoredType));
        result.setAttribute("NAME_TYPE", String.valueOf(nameType));
        // Null name and description are replaced in the fields themselves, not just in the output,
        // so after a toXML call getName and getDescription return "" instead of null.
        if (name == null)
            name = "";
        if (description == null)
            description = "";

        try
        {
            // URL-encoding turns, for example, "New York" into "New+York", so consumers of NAME
            // and DESCRIPTION must decode them.
            result.setAttribute("NAME", java.net.URLEncoder.encode(name,"UTF-8"));
            result.setAttribute("DESCRIPTION",  java.net.URLEncoder.encode(description,"UTF-8"));
        }
        catch (java.io.UnsupportedEncodingException e) {};

        result.setAttribute("LOCATION_TYPE", String.valueOf(locationType));
        result.setAttribute("LOCATION", location);
        result.setAttribute("LATENCY", String.valueOf(latency));
        result.setAttribute("LATENCY_WAR_THRESHOLD", String.valueOf(0));
        result.setAttribute("TYPE1", String.valueOf(0));
        result.setAttribute("TYPE2", String.valueOf(0));
        result.setAttribute("TYPE3", String.valueOf(0));
        result.setAttribute("TYPE4", String.valueOf(0));
        result.setAttribute("TYPE5", String.valueOf(0));
        result.setAttribute("STRING1", "");
        result.setAttribute("STRING2", "");
        result.setAttribute("STRING3", "");

        // The count lets a reader know how many UR_<n>_ blocks follow. With two ranges it is "2",
        // and the blocks are UR_0_ and UR_1_.
        result.setAttribute("NUM_OF_USER_RANGES", String.valueOf(ranges.size())); 

        // cnt tracks the position during iteration. Because ids equal positions, UR_<n>_ID carries
        // the same n as the prefix.
        int cnt = 0;
        Iterator itr = ranges.iterator();
        while(itr.hasNext()) {
            EndUserRange range = (EndUserRange) itr.next();
            
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_ID").toString(),
                String.valueOf(range.getId()));
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_ACTIVE").toString(),
                String.valueOf(range.getActive()));
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_START_IP").toString(),
                range.getFromIp());
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_END_IP").toString(),
                range.getToIp());
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_RES_TYPE").toString(),
                String.valueOf(range.getResolutionType()));

            // A null bit count is written as the text "null" by String.valueOf(Object).
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_BITS").toString(),
                String.valueOf(range.getBits()));
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_NAME_TYPE").toString(),
                String.valueOf(NAME_TYPE_SPECIFIC));
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_NAME").toString(),
                "");
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_TYPE1").toString(),
                String.valueOf(0));
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_TYPE2").toString(),
                String.valueOf(0));
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_TYPE3").toString(),
                String.valueOf(0));
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_TYPE4").toString(),
                String.valueOf(0));
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_TYPE5").toString(),
                String.valueOf(0));
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_STRING1").toString(),
                "");
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_STRING2").toString(),
                "");    
            result.setAttribute(new StringBuffer().append("UR_").append(String.valueOf(cnt)).append("_STRING3").toString(),
                "");

            cnt++;
        }
        resultSet.appendChild(result);
    }
}
