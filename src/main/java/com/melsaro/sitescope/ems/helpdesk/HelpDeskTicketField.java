package com.melsaro.sitescope.ems.helpdesk;

import java.util.Enumeration;
import java.util.Vector;

import jgl.HashMap;

/**
 * <p>Class: HelpDeskTicketField</p>
 * <p><B> Abstract: </B>HelpDeskTicketField representaions a single field type of a ticket
 *
 */

public class HelpDeskTicketField {
    
    /**
     * The TICKET_TYPE_ constants name field types; the DEFAULT_TYPE_ constants below repeat two of
     * the same strings and add "keyword" for the default value's type.
     */
    public static final String TICKET_TYPE_CHAR = "character";
    public static final String TICKET_TYPE_ENUM = "enumeration";
    
    public static final java.lang.String DEFAULT_TYPE_ENUM = "enumeration";
    public static final java.lang.String DEFAULT_TYPE_CHAR = "character";
    public static final java.lang.String DEFAULT_TYPE_KEYWORD = "keyword";
    
    public static final java.lang.String ENTRY_MODE_REQ = "required";
    public static final java.lang.String ENTRY_MODE_OPT = "optional";
    
    
    /**
     * Every field starts null, so each getter can return null until its setter or the
     * five-argument constructor has run.
     */
    private String m_sFieldType = null;
    private String m_sFieldID = null;
    private String m_sFieldName = null;
    private String m_sHelpText = null;
    private String m_sEntryMode = null;
    private String m_sDefaultValue = null;
    private String m_sDefaultValueType = null;    
    /**
     * Created lazily by addLimit, so it stays null until the first limit is added or setLimits is
     * called.
     */
    private HashMap m_hmLimits = null;
    private Vector m_vPossibleValues = null;    
    
    
    public String getDefaultValueType() {
        return m_sDefaultValueType;
    }

    public void setDefaultValueType(String sDefaultValueType) {
        this.m_sDefaultValueType = sDefaultValueType;
    }
    
    
    /**
     * Help text, default value type, limits and possible values are not set here and stay null.
     */
    public HelpDeskTicketField(String sFieldType,String sFieldId,String sFieldName,String sEntryMode,String sDefaultValue){
        m_sFieldType = sFieldType;
        m_sFieldID = sFieldId;
        m_sFieldName = sFieldName;
        m_sEntryMode = sEntryMode;
        m_sDefaultValue = sDefaultValue;
    }
    
    /**
     * Leaves every property null, for callers that fill the field through setters.
     */
    public HelpDeskTicketField(){
    }

    /**
     * Getter for property m_sFieldType.
     * @return Value of property m_sFieldType.
     */
    public String getFieldType() {
        return m_sFieldType;
    }
    
    /**
     * Setter for property m_sFieldType.
     * @param sFieldType New value of property m_sFieldType.
     */
    public void setFieldType(String sFieldType) {
        this.m_sFieldType = sFieldType;
    }
    
    /**
     * Getter for property m_sFieldID.
     * @return Value of property m_sFieldID.
     */
    public String getFieldId() {
        return m_sFieldID;
    }
    
    /**
     * Setter for property m_sFieldID.
     * @param sFieldId New value of property m_sFieldID.
     */
    public void setFieldId(String sFieldId) {
        this.m_sFieldID = sFieldId;
    }
    
    /**
     * Getter for property m_sFieldName.
     * @return Value of property m_sFieldName.
     */
    public String getFieldName() {
        return m_sFieldName;
    }
    
    /**
     * Setter for property m_sFieldName.
     * @param sFieldName New value of property m_sFieldName.
     */
    public void setFieldName(String sFieldName) {
        this.m_sFieldName = sFieldName;
    }
    
    /**
     * Getter for property m_sHelpText.
     * @return Value of property m_sHelpText.
     */
    public String getHelpText() {
        return m_sHelpText;
    }
    
    /**
     * Setter for property m_sHelpText.
     * @param sHelpText New value of property m_sHelpText.
     */
    public void setHelpText(String sHelpText) {
        this.m_sHelpText = sHelpText;
    }
    
    /**
     * Getter for property m_sEntryMode.
     * @return Value of property m_sEntryMode.
     */
    public String getEntryMode() {
        return m_sEntryMode;
    }
    
    /**
     * Setter for property m_sEntryMode.
     * @param sEntryMode New value of property m_sEntryMode.
     */
    public void setEntryMode(String sEntryMode) {
        this.m_sEntryMode = sEntryMode;
    }
    
    
    /**
     * Getter for property m_sDefaultValue.
     * @return Value of property m_sDefaultValue.
     */
    public String getDefaultValue() {
        return m_sDefaultValue;
    }
    
    /**
     * Setter for property m_sDefaultValue.
     * @param sDefaultValue New value of property m_sDefaultValue.
     */
    public void setDefaultValue(String sDefaultValue) {
        this.m_sDefaultValue = sDefaultValue;
    }
    
    /**
     * Getter for property m_vPossibleValues.
     * @return Value of property m_vPossibleValues.
     */
    public Vector getPossibleValues() {
        // Returns the live Vector rather than a copy, or null if no value was ever added or set.
        return m_vPossibleValues;
    }
    
    /**
     * Setter for property m_vPossibleValues.
     * @param vPossibleValues New value of property m_vPossibleValues.
     */
    public void setPossibleValues(Vector vPossibleValues) {
        // Keeps the caller's Vector itself, so later changes by the caller show up here, and a
        // later addPossibleValue writes into it.
        this.m_vPossibleValues = vPossibleValues;
    }
    
    public void addPossibleValue(String sPossibleValue){
        // The Vector is created on first add, so a field with no possible values keeps reporting
        // null.
        if (null==m_vPossibleValues)
            m_vPossibleValues = new Vector();
        
        m_vPossibleValues.add(sPossibleValue);
    }
    /**
     * Getter for the limit names in property m_hmLimits.
     * @return Names of the limits, or null if none are set.
     */
    public Enumeration getLimits() {
        // Null, not an empty enumeration, when no limit was ever added, so callers must check for
        // it.
        if (m_hmLimits==null)
            return null;
        else
        return m_hmLimits.keys();
    }
    
    /**
     * Setter for property m_hmLimits.
     * @param hmLimits New value of property m_hmLimits.
     */
    public void setLimits(HashMap hmLimits) {
        // Replaces every limit already stored; passing null returns the field to the no-limits
        // state.
        this.m_hmLimits = hmLimits;
    }
    
    
    
    public void addLimit(String sName, String sValue){
        // Null names or values are dropped silently instead of being stored.
        if (sName==null || sValue==null)
            return;
        
        if (null==m_hmLimits)
            m_hmLimits = new HashMap();
        
        // Uses the jgl HashMap add method, not put.
        m_hmLimits.add(sName,sValue);
    }
    
    /**
     * Returns null for a null name, for a field without limits and for an unknown name alike, so
     * callers cannot tell these cases apart.
     */
    public String getLimit(String sLimitName){
        if (sLimitName==null)
            return null;
        
        if (null==m_hmLimits)
            return null;
        
        return (String)m_hmLimits.get(sLimitName);        
    }
    

}
