/*
 * Defines the fixed quality filter levels, each pairing a display label (returned by toString)
 * with a numeric id. getQuality maps an id back to the same shared instance.
 */
package com.melsaro.topaz.site.prism.enums;

public class Quality
{

    private Quality(String subReport, int id)
    {
        quality = subReport;
        this.id = id;
    }

    public String toString()
    {
        return quality;
    }

    /**
     * Ids run from 0 to 5 and any other value returns null. For example, getQuality(2) returns
     * POOR_PERFORMANCE and getQuality(6) returns null.
     */
    public static Quality getQuality(int id)
    {
        switch(id)
        {
        case 0:
            return ALL;

        case 1:
            return LOW_AVAILABILITY;

        case 2:
            return POOR_PERFORMANCE;

        case 3:
            return POOR_SERVER_PERFORMANCE;

        case 4:
            return POOR_GROSS_PERFORMANCE;

        case 5:
            return POOR_NET_PERFORMANCE;
        }
        return null;
    }

    public int getId()
    {
        return id;
    }

    /**
     * Display label, returned by toString.
     */
    private String quality;
    private int id;
    public static final Quality ALL = new Quality("All", 0);
    public static final Quality LOW_AVAILABILITY = new Quality("Low availability", 1);
    public static final Quality POOR_PERFORMANCE = new Quality("Poor performance", 2);
    public static final Quality POOR_SERVER_PERFORMANCE = new Quality("Poor server performance", 3);
    public static final Quality POOR_GROSS_PERFORMANCE = new Quality("Poor gross performance", 4);
    public static final Quality POOR_NET_PERFORMANCE = new Quality("Poor net performance", 5);

}
