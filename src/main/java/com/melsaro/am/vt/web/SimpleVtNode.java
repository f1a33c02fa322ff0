package com.melsaro.am.vt.web;

/**
 * This is a class intended to hold two fields:
 * <ul>
 *  <li>symbolId: the symbol id. </li>
 *  <li>cmdbId: the cmdb id. </li>
 * </ul>
 */
public class SimpleVtNode {
    /** Symbol id.*/
    private String symbolId;

    /** Cmdb id.*/
    private String cmdbId;


    /**
     * Constructor.
     * @param symbolId The symbol id.
     * @param cmdbId The cmdb id.
     */
    public SimpleVtNode(String symbolId, String cmdbId) {
        // Both ids are stored as given, with no null or format check. Callers should not expect
        // this class to reject empty or null ids.
        this.symbolId = symbolId;
        this.cmdbId = cmdbId;
    }

    /**
     * Returns the symbolId.
     * @return the symbolId.
     */
    public String getSymbolId() {
        return symbolId;
    }

    /**
     * Sets the symbolId.
     * @param symbolId The symbolId.
     */
    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    /**
     * Returns the cmdbId.
     * @return the cmdbId.
     */
    public String getCmdbId() {
        // May be null if the node was built or later set with a null cmdb id.
        return cmdbId;
    }

    /**
     * Sets the cmdbId.
     * @param cmdbId The cmdbId.
     */
    public void setCmdbId(String cmdbId) {
        this.cmdbId = cmdbId;
    }
}//end class
