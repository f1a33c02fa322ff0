package com.melsaro.sitescope.ems.helpdesk;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

/*  *************************************************************************************************************************
    *
    * HdObject -  The main purpose of this class is to store all fields of an object returned by a query.
    *             In order to make a HelpDesk object (e.g. a Ticket, or Asset, etc) related
    *             to a specific java object, the HdObject class has been extracted.
    *             Each HdObject contains a Properties set of fields (key - is the field name, value is the field value).
    *
    *             The reason we need this class, is to Hold flexible data and not all HelpDesks have
    *             exactly the same fields, so what we keep the data, we have to keep it in the not fix properties
    *             format...
    *
    *************************************************************************************************************************
*/


public class HdObject implements Cloneable, Serializable {

    ///////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////

    protected  String       m_sID;
    /**
     * Shared by reference with whatever object was passed in. Changes made through either
     * reference are visible to both.
     */
    protected  Properties   m_Fields; /* each object contains all fields as name/value properties */

    /**
     * Also used by the subclasses' toString output.
     */
    public  static final String FIELDS_DELIMETER = ", ";
    /**
     * Property key read as the ID when no explicit ID is given.
     */
    private final String FIELD_NAME_ID  = "fieldNameID";

    /**
     * Starts with an empty field set and, therefore, a null ID.
     */
    HdObject()
    {
        this(null, new Properties());
    }

    /**
     * A null sID makes the ID come from the FIELD_NAME_ID property. With a null sID and null
     * sFields, this throws NullPointerException.
     */
    HdObject(String sID, Properties sFields)
    {
        if(sID == null)
           m_sID = sFields.getProperty(FIELD_NAME_ID);
        else
            m_sID = sID;
         // The Properties object is not copied, so callers and clones share one field set.
         m_Fields = sFields;   // assignment by reference...
    }

   /*  *********************************************************************************************************************
    * HdObject
    *
    * parameters: Properties contains all the values (String,String)
    * returns:    -
    * description: This method sets the object's fields.
    *
    *********************************************************************************************************************
   */
    HdObject(Properties sFields)
    {
        this (null, sFields);
    }

     /*  *********************************************************************************************************************
    * HdObject
    *
    * parameters: -
    * returns:    -
    * description: This is the copy constructor
    *
    *
    *********************************************************************************************************************
   */
    HdObject (HdObject obj)
    {
        // A null obj still throws, because obj.getFields() is evaluated regardless. The copy
        // shares obj's Properties instance.
        this(obj != null ?  obj.getID() : null, obj.getFields() );
    }

    /*  *********************************************************************************************************************
     * Method: getFields
     *
     * parameters: -
     * returns:    -
     * description: This method returns all the Object fields
     *
     *
     *********************************************************************************************************************
    */
    public Properties getFields()
    {
        return m_Fields;
    }

    /*  *********************************************************************************************************************
     * Method: setFields
     *
     * parameters: -
     * returns:    -
     * description: This method sets all the Object fields
     *
     *
     *********************************************************************************************************************
    */
    public void setFields(Properties sFields)
    {
        m_Fields = sFields;
    }

    /*  *********************************************************************************************************************
    * addField:
    *
    * parameters:   sName =  new field name
    *               sValue = new field value
    * returns:    -
    * description: This method adds a new field name (and value) to the Object fields
    *
    *
    *********************************************************************************************************************
   */
   public void addField(String sName, String sValue)
   {
       // Allows fields to be added after setFields(null).
       if (m_Fields == null)
       {
           m_Fields = new Properties();
       }

      m_Fields.setProperty(sName, sValue);
   }

    /*  *********************************************************************************************************************
     * Method: getID
     *
     * parameters: -
     * returns:    -
     * description: This method returns the Object ID
     *
     *
     *********************************************************************************************************************
    */
    public String getID()
    {
        return  m_sID;
    }

    /*  *********************************************************************************************************************
     * Method: setID
     *
     * parameters: -
     * returns:    -
     * description: This method sets the Object ID
     *
     *
     *********************************************************************************************************************
    */
     public void setID(String sID)
    {
         m_sID = sID;
    }
   /*  *********************************************************************************************************************
    * toString
    *
    * parameters: -
    * description: This method returns the string that represents the field values of this Object,
    *              each followed by the fields delimiter
    * returns:    a string that describes the content of this Object
    *
    *********************************************************************************************************************
   */
    public String toString()
    {
        String      sResult = "";
        String      sKey = "";
        String      sValue = "";

        // Output order follows the Properties hash order, not insertion order. Every value,
        // including the last, is followed by ", ". Empty fields give "", and null m_Fields throws.
        for(Enumeration eFields = m_Fields.keys(); eFields.hasMoreElements();)
            {
                /* go over all the fields */
                sKey = (String) eFields.nextElement();
                sValue = m_Fields.getProperty(sKey);
                // Only the values are included; the keys are left out.
                sResult += sValue + FIELDS_DELIMETER;
            }


        return sResult;
    }

    public int size()
    {
        // Throws NullPointerException if the fields were set to null.
        return m_Fields.size();
    }

    /**
     * Always returns a plain HdObject, even for subclasses, and shares the same Properties.
     */
    protected  Object clone()
    {
        return (new HdObject(this));
    }

}
