/*
 * Holds an unchangeable id with its name; sorting a collection of these pairs orders them by name
 * alone.
 */
package com.melsaro.topaz.site.infra;

/**
 * An id with its name; pairs sort by name.
 */
public class IDNamePair implements Comparable
{
    private final int id;
    private final String name;

    public IDNamePair(int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public int compareTo(Object other)
    {
        // Case-sensitive String order, so equal names compare as 0 whatever their ids.
        return name.compareTo(((IDNamePair) other).name);
    }
}
