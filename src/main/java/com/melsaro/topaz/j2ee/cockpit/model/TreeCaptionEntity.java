package com.melsaro.topaz.j2ee.cockpit.model;

/**
 * One step of the caption trail of a cockpit tree page: the encoded path of the tree node
 * (as built by CockpitActionUtils) and the caption shown for it.
 */
public class TreeCaptionEntity
{
    private final String path;
    private final String caption;

    /**
     * Both values are kept as given, and neither is checked for null.
     */
    public TreeCaptionEntity(String path, String caption)
    {
        this.path = path;
        this.caption = caption;
    }

    public String getPath()
    {
        return path;
    }

    public String getCaption()
    {
        return caption;
    }
}
