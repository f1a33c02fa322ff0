/*
 * Holds a resource type's numeric index and dotted ID, plus a link to its parent type. The link
 * stays null until setParent is called, which MetadataLoaderCache does when an ID prefix matches
 * another loaded type.
 */
package com.melsaro.topaz.security.authorization.engine.support.configuration;

/**
 * The class in which this package saves the most important data regarding a resource type.
 */
public class MetadataResourceTypeData
{

    private long resourceIndex;
    private String resourceID;
    private MetadataResourceTypeData parentMetadataResource;

    public MetadataResourceTypeData(long index, String id)
    {
        resourceIndex = index;
        resourceID = id;
        parentMetadataResource = null;
    }

    public long getIndex()
    {
        return (resourceIndex);
    }

    public String getID()
    {
        return (resourceID);
    }

    public MetadataResourceTypeData getParent()
    {
        return (parentMetadataResource);
    }

    public void setParent(MetadataResourceTypeData parent)
    {
        parentMetadataResource = parent;
    }
}
