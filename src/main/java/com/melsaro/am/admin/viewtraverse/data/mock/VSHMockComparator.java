/*
 * Orders VSHNodeMockImpl nodes by the string value of one named field, compared with
 * String.compareTo, optionally reversed.
 */
package com.melsaro.am.admin.viewtraverse.data.mock;

import java.util.Comparator;

public class VSHMockComparator implements Comparator
{
    String strCompareFiled = null;
    boolean bAscending = true;

    VSHMockComparator(String strCompareFiled, boolean bAscending)
    {
        this.strCompareFiled = strCompareFiled;
        this.bAscending = bAscending;
    }

    public boolean equals(Object obj)
    {
        return super.equals(obj);
    }

    /**
     * A null or absent field counts as "", so it sorts first when ascending; for example null vs
     * "b" gives "".compareTo("b") < 0. Non-VSHNodeMockImpl arguments fail the cast.
     */
    public int compare(Object o1, Object o2)
    {
        VSHNodeMockImpl node1 = (VSHNodeMockImpl) o1;
        VSHNodeMockImpl node2 = (VSHNodeMockImpl) o2;

        String str1 = node1.getValue(strCompareFiled);
        if(null == str1)
        {
            str1 = "";
        }
        String str2 = node2.getValue(strCompareFiled);
        if(null == str2)
        {
            str2 = "";
        }
        int res = str1.compareTo(str2);
        // Negating the result reverses the order for descending sorts.
        if(false == bAscending)
        {
            res = -res;
        }
        return res;
    }
}
