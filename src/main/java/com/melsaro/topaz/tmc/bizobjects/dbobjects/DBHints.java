package com.melsaro.topaz.tmc.bizobjects.dbobjects;

/**
 * The pending change of a DBObject (the value of getModified()), as DBVector reads it when saving
 * its table.
 */
public interface DBHints
{
    /** no pending change */
    int ELM_NOCHANGE = DBObject.MODIFY_NONE;
    /** changed, to be updated */
    int ELM_CHANGED = DBObject.MODIFY_UPDATE;
    /** new, to be inserted */
    int ELM_NEW = DBObject.MODIFY_NEW;
    /** to be deleted */
    int ELM_TODEL = DBObject.MODIFY_DELETE;
}
