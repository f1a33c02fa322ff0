package com.melsaro.sitescope.ems.helpdesk;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import jgl.HashMap;

/*****************************************************************************************************************************
 * HelpDeskTicketDefinition
 * This class holds the definition of the new ticket to be created

 1. This is defined by a SCHEMA NAME (string)
    2. It is constructed from HelpDeskTicketField objects, each of those object contains a member of (some kind)
        of HelpDeskField that represent the definition/description of that specific field.
    */
 
   public class    HelpDeskTicketDefinition
   {

  /////////////////////////////////////////////////////////////////////////////////////////////////
    // DATA MEMBERS
    /////////////////////////////////////////////////////////////////////////////////////////////////

      private  String    m_sSchemaName="";
      /**
       * Null until the first addField call unless a map is passed to the constructor.
       */
      private  HashMap   m_hmFields; // maps each field name to its field

      //when ordering the fields I want to use the Vector class
         // note: to avoid mix up we DO NOT use the vector's index to access the stored data, just for the ordering.
      private        Vector      m_vFieldOrder;






  /////////////////////////////////////////////////////////////////////////////////////////////////
     // CONSTRUCTORS
    /////////////////////////////////////////////////////////////////////////////////////////////////

//*********************************************************************************************************************************
// HelpDeskTicketDefinition
//parameters:  String sSchemaName = name of the schema that defined the ticket
//             HashMap hmFields = Hashmap of all the ticket fields keyed by field name
//returns:  -
//*********************************************************************************************************************************

      public HelpDeskTicketDefinition(String sSchemaName, HashMap hmFields)
      {
          // When fields are supplied here, m_vFieldOrder stays null, so the insertion order is
          // unknown.
          m_sSchemaName = sSchemaName;
          m_hmFields    = hmFields;
     }
//*********************************************************************************************************************************
// HelpDeskTicketDefinition
//parameters: String sSchemaName
//*********************************************************************************************************************************
      public HelpDeskTicketDefinition(String sSchemaName)
      {
         // Leaves the field map null until the first addField call.
         m_sSchemaName = sSchemaName;
      }




//////////////////////////////////////////////////////////////////////////////////////////////////
// getFields
//most of te access methods input string = the name of the field required



//*********************************************************************************************************************************
// getFields
//parameter: -
//returns:   HashMap of all the ticket fields
//**********************************************************************************************************************************
       public HashMap getFields()
       {
           return m_hmFields;
       }

//***********************************************************************************************************************************
// getSchemaName
//parameters:  -
//returns
//description: the name of the schema
//*************************************************************************************************************************************
       public String getSchemaName()
       {
           return m_sSchemaName;
       }

//***********************************************************************************************************************************
// setSchemaName
//parameters:  String sSchemaName (name of the schema to set
//returns:
//description: the name of the schema
//*************************************************************************************************************************************
       public void setSchemaName(String sSchemaName)
       {
           m_sSchemaName = sSchemaName;
       }

 ////////////////////////////////////////////////////////////////////////////////////////////////////
 // Fields functions

//***********************************************************************************************************************************
// addField
//parameters:  HelpDeskTicketField field
//returns:
//description: Used to add a field to the ticket definition
//*************************************************************************************************************************************
       public void addField(HelpDeskTicketField field)
       {
            // Both containers are created lazily so that the field map and the order vector stay
            // in step.
            if (m_hmFields == null)
            {
                      m_hmFields = new HashMap();
            }

             if (m_vFieldOrder == null)
            {
                      m_vFieldOrder = new Vector();
            }


          //add element to hashmap
            m_hmFields.add (field.getFieldName(), field);
          //add element to Vector
            m_vFieldOrder.add(field.getFieldName());

       }

//***********************************************************************************************************************************
// getField
//parameters:  String sFieldName
//returns:     HelpDeskTicketField
//description:  Used to retrieve the field definition
//*************************************************************************************************************************************
       public HelpDeskTicketField getField(String sFieldName)
       {

           // Null is returned for a null name, an empty definition or an unknown field.
           if (sFieldName==null)
           {
             return null;
           }

           if (m_hmFields == null)
           {
               return null;
           }

           return (HelpDeskTicketField) m_hmFields.get(sFieldName);
       }

//***********************************************************************************************************************************
// getFieldNames
//parameters:  -
//returns:     Enumeration (of strings) of all added fields names (in the order they were inserted)
//description:  enables a user to get the field order...
//*************************************************************************************************************************************
       public Enumeration getFieldNames()
       {
             // Null when no fields exist. Fields supplied only through the constructor leave the
             // order vector null.
             if (m_hmFields == null)
            {
                return null;
            }


            if (m_vFieldOrder == null)
            {
                return m_hmFields.keys();
            }

            return Collections.enumeration(m_vFieldOrder);

       }




   }
