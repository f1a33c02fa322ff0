package com.melsaro.optane.core.db.convertor;

import java.util.Comparator;

/**
* Case-insensitive comparator of table names
*/
class CTableDescriptorComparator implements Comparator
{
    /**
    * compare two objects
    */
    public int compare(Object obj1, Object obj2)
    {
        String td1 = (String)obj1;
        String td2 = (String)obj2;
        // Both arguments are table names as Strings, e.g. "Abc" versus "abc" gives 0.
        return (td1.toLowerCase().compareTo(td2.toLowerCase()));
    }
}
