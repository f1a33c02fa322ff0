/*
 * Orders DCSampleGroup objects by display name, falling back to the plain name when the display
 * name is null or empty, using case-sensitive String.compareTo.
 */
package com.melsaro.topaz.appcore.expression.beans;

import com.melsaro.infra.config.metadata.dc.DCSampleGroup;

import java.util.Comparator;

public class SamplesComparator implements Comparator
{
    public int compare (Object o1, Object o2)
    {
        if(o1 instanceof DCSampleGroup && o2 instanceof DCSampleGroup)
        {
            String name1 = ((DCSampleGroup)o1).getDisplayName();
            if (name1 == null || name1.length() == 0)
                name1 = ((DCSampleGroup)o1).getName();
            
            String name2 = ((DCSampleGroup)o2).getDisplayName();
            if (name2 == null || name2.length() == 0)
                name2 = ((DCSampleGroup)o2).getName();
            return name1.compareTo(name2);
        }
        // Any pair in which either object is not a DCSampleGroup compares as equal.
        return 0;
    }
}
