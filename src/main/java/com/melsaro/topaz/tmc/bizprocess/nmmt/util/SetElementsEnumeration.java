package com.melsaro.topaz.tmc.bizprocess.nmmt.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Enumeration over the elements of a set (or any collection), given by its iterator.
 */
public class SetElementsEnumeration implements Enumeration
{

    /**
     * Enumerating advances the given iterator. nextElement past the end throws as Iterator.next
     * does.
     */
    public SetElementsEnumeration(Iterator iterator)
    {
        this.iterator = iterator;
    }

    public boolean hasMoreElements()
    {
        return iterator.hasNext();
    }

    public Object nextElement()
    {
        return iterator.next();
    }

    private final Iterator iterator;
}
