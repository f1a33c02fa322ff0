package com.melsaro.topaz.site.prism;

/**
 * PrismEntity is a simple class that will hold the
 * engine id and entity name (entity can be page, transaction, user or server)
 *
 */

public class PrismEntity
{
    /**
     * Constructor
     */
    public PrismEntity( int engineId, String entityName )
    {
        this.engineId = engineId;
        this.entityName = entityName;
    }

    /**
     * Gets the engine id number.
     */
    public int getEngineId() {
        // This is the engine the entity belongs to.
        return engineId;
    }

    /**
     * Gets the entity name, usually used for human interface.
     */
    public String getEntityName() {
        return entityName;
    }


    ////////////////////////////////////////////////////
    // private data
    ////////////////////////////////////////////////////

    private int engineId;
    private String entityName;

}
// end of PrismEntity.java
