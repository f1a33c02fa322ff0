/*
 * Defines two shared sort-direction constants, labelled by toString. clone returns the same
 * instance, so identity comparisons with ASCENDING still hold for copies.
 */
package com.melsaro.topaz.site.prism.enums;

public class SortDirection
{

    private SortDirection(String direction)
    {
        this.direction = direction;
    }

    public String toString()
    {
        return direction;
    }

    public Object clone()
    {
        return this;
    }

    /**
     * ASCENDING gives 0 and any other instance gives 1.
     */
    public int toOapiOrder()
    {
        if(this == ASCENDING)
            return 0;
        return 1;
    }

    /**
     * Returns DESCENDING only for ASCENDING. Anything else, including null, gives ASCENDING.
     */
    public static SortDirection swap(SortDirection sortDirection)
    {
        return sortDirection != ASCENDING ? ASCENDING : DESCENDING;
    }

    private String direction;
    public static final SortDirection ASCENDING = new SortDirection("ascending");
    public static final SortDirection DESCENDING = new SortDirection("descending");

}
