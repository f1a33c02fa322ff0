/*
 * Wraps one object as an Enumeration that yields it exactly once; after the first nextElement call
 * hasMoreElements reports false and later calls return null instead of throwing.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.util;

import java.util.Enumeration;

public class OneElementEnumeration implements Enumeration
{

    public OneElementEnumeration(Object obj)
    {
        this.obj = obj;
    }

    public boolean hasMoreElements()
    {
        return hasMoreElements;
    }

    public Object nextElement()
    {
        Object rc = null;
        if(hasMoreElements)
        {
            rc = obj;
            hasMoreElements = false;
        }
        return rc;
    }

    Object obj = null;
    private boolean hasMoreElements = true;
}
