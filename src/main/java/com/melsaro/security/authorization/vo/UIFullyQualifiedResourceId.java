package com.melsaro.security.authorization.vo;

import java.io.Serializable;

/**
 * Check the fullyQualifiedResourceId for documentation, but the presentationString
 * is simply a UIfriendly way to represent the resource as a string in case there is
 * a difference and complexity involved in using its instance representation.
 * @see com.melsaro.security.authorization.vo.FullyQualifiedResourceId
 *
 */
public abstract class UIFullyQualifiedResourceId extends FullyQualifiedResourceId implements Serializable
{
    protected final String presentationString;
    private static final long serialVersionUID = -6192710015077268632L;

    public UIFullyQualifiedResourceId(FullyQualifiedResourceId parentPath,
                            ResourceId resourceId,
                            String presentationString)
    {
        super(parentPath, resourceId);
        this.presentationString = presentationString;
    }

    public UIFullyQualifiedResourceId(ResourceId resourceId, String presentationString)
    {
        super(resourceId);
        this.presentationString = presentationString;
    }
    
    public UIFullyQualifiedResourceId(ResourceId parentId,
                            ResourceId resourceId,
                            String presentationString)
    {
        super(parentId, resourceId);
        this.presentationString = presentationString;
    }

    /**
     * Construct a new UIFullyQualifiedResource thats hooked to a parent.
     * @param parent a parent containing for instance .root
     */
    protected UIFullyQualifiedResourceId(FullyQualifiedResourceId parent,String resourceType,String presentationString,ResourceType type)
    {
        // The ResourceType object itself, not its name string, is stored as the element id, and
        // the given string becomes the resource type. getPath therefore shows the type's name, for
        // example ".TYPE.".
        super(parent,new ResourceId(type, resourceType),type);                    
        this.presentationString = presentationString;
    }

    /**
     * @return Returns the presentationString.
     */
    public String getPresentationString()
    {
        return presentationString;
    }
    
    /**
     * Final, so every subclass shows the presentation string rather than the path.
     */
    public final String toString()
    {
        return getPresentationString();
    }

}
