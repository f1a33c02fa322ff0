package com.melsaro.sitescope.ems.helpdesk;

import COM.freshtech.Utils.TextUtils;

import com.melsaro.infra.utils.logger.Log;

import java.util.Properties;
import java.util.Vector;

/*  *************************************************************************************************************************
    *
    * HelpDeskTicket -  This class contains all the data associated with an HD ticket
    *
*/

public class HelpDeskTicket extends HdObject {

   ///////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    //field names used internally
    public static final String NAME_HISTORY           = "case.history";
    public static final String NAME_CREATE_DATE       = "creation.date";
    public static final String NAME_SHORT_DESC        = "short.description";
    public static final String NAME_STATUS            = "status";
    public static final String NAME_PRIORITY          = "priority";
    public static final String NAME_SEVERITY          = "severity";
    public static final String NAME_ASSIGNED_TO       = "assigned.to";
    public static final String NAME_SUBMITTER         = "submitter";
    public static final String NAME_ID                = "id";
    public static final String NAME_ASSET_ID          = "assetID";
    public static final String NAME_NEW_ASSET_ID      = "asset_id";
    public static final String NAME_ETTR              = "ettr";
    public static final String NAME_MODIFIED_BY       = "modifiedBy";
    public static final String NAME_MODIFIED_DATE     = "modifiedDate";



    ///////////////////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////////////////
    protected long m_lCreateDate;
    protected long m_lModifiedDate;
    protected long m_lEstimatedTotalTime;
    protected long m_lEttr;

    protected String m_sAssetID;
    protected String m_sShortDescription;
    protected String m_sStatus;
    protected String m_sPriority;
    protected String m_sSubmitter;
    protected String m_sAssignedTo;
    protected String m_sModifiedBy;

    /**
     * Null until addToAssets or setTicketAssetIDs is called.
     */
    protected Vector m_vTicketAssetIDs;  /* stores all the possible asset IDs relevant for this ticket */
    protected Vector m_vTicketHistory;

    /**
     * Static, so setLogger on any ticket replaces the logger used by every ticket.
     */
    protected  static Log s_Logger = null;


    /**
     * The base fields, and therefore the ID, come from HdObject(): empty properties and a null ID.
     */
    public HelpDeskTicket() {
    }


    public HelpDeskTicket(Log newLogger)
    {
       setLogger(newLogger);
    }

  /*  *****************************************************************************************************************************
   * HelpDeskTicket -  copy C'tor
    *
    *
   -- **************************************************************************************************************************
   */
    public HelpDeskTicket(HelpDeskTicket obj)
    {
        // Shares the source's Properties and ID rather than copying them.
        super (obj);

          this.m_lCreateDate  = obj.m_lCreateDate;
          this.m_lModifiedDate = obj.m_lModifiedDate;
          this.m_lEstimatedTotalTime = obj.m_lEstimatedTotalTime;
          // The date, time and ETTR fields are copied as primitive values.
          this.m_lEttr = obj.m_lEttr;

         // strings....
          this.m_sAssetID = obj.m_sAssetID;
          this.m_sSubmitter = obj.m_sSubmitter;
          this.m_sAssignedTo = obj.m_sAssignedTo;
          this.m_sStatus   =  obj.m_sStatus;
          this.m_sPriority = obj.m_sPriority;
          this.m_sShortDescription = obj.m_sShortDescription;
          this.m_sModifiedBy = obj.m_sModifiedBy;

        // vectors....
          this.m_vTicketHistory  = obj.m_vTicketHistory != null ? new Vector(obj.m_vTicketHistory) : null;
          this.m_vTicketAssetIDs = obj.m_vTicketAssetIDs != null ? new Vector(obj.m_vTicketAssetIDs) : null;

    }


   /*  *********************************************************************************************************************
    * setLogger
    *
    * parameters: -
    * returns:
    * description: This method sets a logger.
    *
    *********************************************************************************************************************
   */
   public void setLogger(Log newLogger)
   {
        // Affects all tickets, because the logger is static.
        s_Logger = newLogger;
   }

//////////////////////////////////////////////////////////////////////////////////////////////////////////
// getter/setters


    /*  *********************************************************************************************************************
    * getCreateDate :

    *
    * parameters:   -
    * returns:     the Ticket create date field
    *
    *********************************************************************************************************************
   */
   public long getCreateDate( )
   {
        return  m_lCreateDate;
   }

    /*  *********************************************************************************************************************
       * setCreateDate :

       *
       * parameters:   lCreateDate = the created date to be used for this ticket
       * returns:     -
       * description: sets the Ticket create date field
       *
       *
       *********************************************************************************************************************
      */
    public void setCreateDate(long m_lCreateDate )
    {
         this.m_lCreateDate = m_lCreateDate;
    }


    /*  *********************************************************************************************************************
       * getModifiedDate :

       *
       * parameters:   -
       * returns:     -
       * description: returns the Ticket's last modified date field
       *
       *
       *********************************************************************************************************************
      */
      public long getModifiedDate( )
      {
           return  m_lModifiedDate;
      }

       /*  *********************************************************************************************************************
          * setModifiedDate :

          *
          * parameters:   -
          * returns:     -
          * description: sets the Ticket's last modified date field
          *
          *
          *********************************************************************************************************************
         */
        public void setModifiedDate(long m_lModifiedDate )
        {
             this.m_lModifiedDate = m_lModifiedDate;
        }


    /*  *********************************************************************************************************************
    * getEttr :

    *
    * parameters:   -
    * returns:     -
    * description: returns the Ticket's ETTR (estimated total time to repair )
    *
    *********************************************************************************************************************
   */


   public long getEttr(  )
   {
        return  m_lEttr;
   }

    /*  *********************************************************************************************************************
       * setEttr :

       *
       * parameters:   -
       * returns:     -
       * description: sets the Ticket's ETTR (estimated total time to repair )
       *
       *********************************************************************************************************************
      */

    public void setEttr(  long m_lEttr)
     {
          this.m_lEttr =  m_lEttr;
     }
   /*  *********************************************************************************************************************
    * getEstimatedTotalTime :
    *
    * parameters:   -
    * returns:     -
    * description: gets the Ticket's estimated total time field
    *
    *********************************************************************************************************************
   */


   public long getEstimatedTotalTime(  )
   {
        return  m_lEstimatedTotalTime;
   }


     /*  *********************************************************************************************************************
        * setEstimatedTotalTime :

        *
        * parameters:   -
        * returns:     -
        * description: sets the Total estimated time
        *
        *********************************************************************************************************************
       */
       public void setEstimatedTotalTime(  long m_lEstimatedTotalTime)
       {
            this.m_lEstimatedTotalTime = m_lEstimatedTotalTime;
       }

   /*  *********************************************************************************************************************
    * getAssetID :

    *
    * parameters:   -
    * returns:     -
    * description: Returns the Ticket's Asset ID
    *
    *********************************************************************************************************************
   */


   public String getAssetID()
   {
        return  m_sAssetID;
   }
   /*  *********************************************************************************************************************
    * setAssetID :

    *
    * parameters:   -
    * returns:     -
    * description: sets the Ticket's Asset ID
    *
    *********************************************************************************************************************
   */
   public void setAssetID(String m_sAssetID)
   {
        this.m_sAssetID = m_sAssetID;
   }

    /*  *********************************************************************************************************************
    * getShortDescription :

    *
    * parameters:   -
    * returns:     -
    * description: Returns the Ticket's Short Description field
    *
    *********************************************************************************************************************
   */


   public String getShortDescription()
   {
        return  m_sShortDescription;
   }
   /*  *********************************************************************************************************************
    * setShortDescription :

    *
    * parameters:   -
    * returns:     -
    * description: sets the Ticket's short Description field
    *
    *********************************************************************************************************************
   */
   public void setShortDescription(String m_sShortDescription)
   {
        this.m_sShortDescription = m_sShortDescription;
   }

    /*  *********************************************************************************************************************
    * getStatus :

    *
    * parameters:   -
    * returns:     -
    * description: Returns the Ticket's status field
    *
    *********************************************************************************************************************
   */


   public String getStatus ()
   {
        return  m_sStatus;
   }
   /*  *********************************************************************************************************************
    * setStatus :

    *
    * parameters:   -
    * returns:     -
    * description: sets the Ticket's status field
    *
    *********************************************************************************************************************
   */
   public void setStatus (String m_sStatus)
   {
        this.m_sStatus = m_sStatus;
   }

    /*  *********************************************************************************************************************
    * getPriority :

    *
    * parameters:   -
    * returns:     -
    * description: Returns the Ticket's Priority field
    *
    *********************************************************************************************************************
   */


   public String getPriority ()
   {
        return  m_sPriority;
   }
   /*  *********************************************************************************************************************
    * setPriority :

    *
    * parameters:   -
    * returns:     -
    * description: sets the Ticket's Priority field
    *
    *********************************************************************************************************************
   */
   public void setPriority (String m_sPriority)
   {
        this.m_sPriority = m_sPriority;
   }



 public String getSubmitter ()
   {
        return  m_sSubmitter;
   }

   public void setSubmitter (String m_sSubmitter)
   {
        this.m_sSubmitter = m_sSubmitter;
   }

     /*  *********************************************************************************************************************
    * getAssignedTo :

    *
    * parameters:   -
    * returns:     -
    * description: Returns the Ticket's Assigned To field
    *
    *********************************************************************************************************************
   */


   public String getAssignedTo ()
   {
        return  m_sAssignedTo;
   }
   /*  *********************************************************************************************************************
    * setAssignedTo:

    *
    * parameters:   -
    * returns:     -
    * description: sets the Ticket's Assigned To field
    *
    *********************************************************************************************************************
   */
   public void setAssignedTo (String m_sAssignedTo)
   {
        this.m_sAssignedTo = m_sAssignedTo;
   }


    /*  *********************************************************************************************************************
     * getModifiedBy :

     *
     * parameters:   -
     * returns:     -
     * description: Returns the Ticket Modification field
     *
     *********************************************************************************************************************
    */


    public String getModifiedBy ()
    {
         return  m_sModifiedBy;
    }
    /*  *********************************************************************************************************************
     * setModifiedBy:

     *
     * parameters:   -
     * returns:     -
     * description: sets the Ticket's modification field
     *
     *********************************************************************************************************************
    */
    public void setModifiedBy (String m_sModifiedBy)
    {
         this.m_sModifiedBy = m_sModifiedBy;
    }



    ///////////////////////////////////////////////////////////////////
    // methods
    ///////////////////////////////////////////////////////////////////

   /*  *********************************************************************************************************************
    * addToAssets :

    *
    * parameters:   sAssetID = the new Asset ID to add to the vector of IDs (Vector of string)
    * returns:     -
    * description: enters a new value to the Asset ID vector, the asset ID is relevant for this ticket...
    *
    *
    *********************************************************************************************************************
   */
    public void addToAssets( String sAssetID)
    {
         // Created lazily, so getTicketAssetIDs returns null until the first call here.
         if (m_vTicketAssetIDs == null)
         {
              m_vTicketAssetIDs = new Vector(); // the vector will always be of strings
              if (s_Logger != null)
                  s_Logger.debug("HelpDeskTicket::addToAssets: creating new vector of assets");
         }

        // A null ID creates the vector but adds nothing.
        if (sAssetID != null)
        {
             m_vTicketAssetIDs.add(sAssetID);
             // The primary asset ID is always the first one added, so later additions do not
             // change it.
             setAssetID((String) m_vTicketAssetIDs.elementAt(0));        // set the ASSET ID to the first one.
        }

        if (s_Logger != null)
            s_Logger.debug("HelpDeskTicket::addToAssets: add asset = " + sAssetID);

    }

    /*  *********************************************************************************************************************
    * getTicketAssetIDs :

    *
    * parameters:   -
    * returns:     vector of string containing the desired asset IDs
    * description: returns the Asset ID vector, the asset IDs are relevant for this ticket...
    *
    *
    *********************************************************************************************************************
   */
    public Vector getTicketAssetIDs()
    {
         return m_vTicketAssetIDs;
    }
     /*  *********************************************************************************************************************
      * setTicketAssetIDs :

      *
      * parameters:   vTicketAssetIDs = vector of string containing the desired asset IDs
      * returns:
      * description: sets the Asset ID vector, the asset IDs are relevant for this ticket...
      *
      *
      *********************************************************************************************************************
     */
    public void setTicketAssetIDs(Vector vTicketAssetIDs)
    {
        m_vTicketAssetIDs = vTicketAssetIDs;
    }

    /*  *********************************************************************************************************************
    * addToHistory :

    *
    * parameters:  HelpDeskTicketHistory contains one element of the ticket history
    * returns:     -
    * description: Adds one new HelpDeskTicketHistory elemnet to the ticket's history
    *
    *
    *********************************************************************************************************************
   */
    public void addToHistory(HelpDeskTicketHistory newElement)
    {
         // Created lazily, so getTicketHistory returns null until something is added.
         if (m_vTicketHistory == null)
         {
              m_vTicketHistory = new Vector();
         }
  
        m_vTicketHistory.add(newElement);

    }

    /*  *********************************************************************************************************************
    * getTicketHistory :

    *
    * parameters:   -
    * returns:     vector of HelpDeskTicketHistory containing all the different history fields
    * description: returns the Ticket's history
    *
    *
    *********************************************************************************************************************
   */
    public Vector getTicketHistory()
    {
         return m_vTicketHistory;
    }

     /*  *********************************************************************************************************************
      * setTicketHistory :

      *
      * parameters:   vTicketHistory = vector of HelpDeskTicketHistory containing all the different history fields
      * returns:     -
      * description:  sets the Ticket's history
      *
      *
      *********************************************************************************************************************
     */
    public void setTicketHistory(Vector vTicketHistory)
    {
        m_vTicketHistory = vTicketHistory;
    }


    // splits the histories by the delimiter and adds each one to the ticket's history
    public void setTicketHistory(String histories, Character delimiter) {
        HelpDeskTicketHistory history;
        int iHistoriesCount = 0;

        // The delimiter is turned into a one-character separator string. A null delimiter becomes
        // the text "null".
        String[] aHistories = TextUtils.split(histories, delimiter + "");

        // Entries are appended to any history already present; nothing is cleared first.
        if (aHistories != null && aHistories.length > 0) {
            for (iHistoriesCount = 0; iHistoriesCount < aHistories.length; iHistoriesCount++) {
                history = new HelpDeskTicketHistory(aHistories[iHistoriesCount]);

                addToHistory(history);
            }
        }

    }


    ///////////////////////////////////////////////////////////////////
    // methods
    ///////////////////////////////////////////////////////////////////

    /*  *********************************************************************************************************************
    * isEqual:

    *
    * parameters:
    * returns:     -
    * description: compares one ticket to another returns true if one = another
    *
    *
    *********************************************************************************************************************
.

      the object fields are compared with java.lang.Object.equals()
 */

    public boolean isEqual(HelpDeskTicket anotherTicket)
    {
      // Compares fields one by one. ETTR and the asset ID string are not included, and the generic
      // properties are not compared.
      if (anotherTicket == null)
           return false;

      return (
                m_lCreateDate   == anotherTicket.getCreateDate() &&
                m_lModifiedDate == anotherTicket.getModifiedDate() &&
                m_lEstimatedTotalTime    == anotherTicket.m_lEstimatedTotalTime &&
                areObjectsEqual(m_sID, anotherTicket.getID()) &&
                areObjectsEqual(m_sStatus, anotherTicket.getStatus()) &&
                areObjectsEqual(m_sAssignedTo, anotherTicket.getAssignedTo()) &&
                areObjectsEqual(m_sPriority, anotherTicket.getPriority()) &&
                areObjectsEqual(m_sShortDescription, anotherTicket.getShortDescription()) &&
                areObjectsEqual(m_sModifiedBy, anotherTicket.getModifiedBy()) &&
                areObjectsEqual(m_sSubmitter, anotherTicket.getSubmitter()) &&
                areObjectsEqual(m_vTicketAssetIDs, anotherTicket.getTicketAssetIDs()) &&
                areObjectsEqual(m_vTicketHistory, anotherTicket.getTicketHistory())
            );

    }

      /*  *********************************************************************************************************************
       * toString:

       *
       * parameters:
       * returns:     -
       * description: Outputs the ticket's values...
       *
       *
       *********************************************************************************************************************
    */


    public  String  toString (   )
    {
         String sResult = super.toString();

         // Vectors print with their own toString. A null vector prints "null".
         sResult += " HelpDeskTicket Properties==> [" +
                       "  Asset ID = "   +    m_sAssetID + FIELDS_DELIMETER +
                       " Submitter = "+    m_sSubmitter + FIELDS_DELIMETER +
                       " Create Date = " + m_lCreateDate +  FIELDS_DELIMETER +
                       " Estimated Total Time = " +    m_lEstimatedTotalTime + FIELDS_DELIMETER +
                       " Ettr = " + m_lEttr +  FIELDS_DELIMETER +
                       " Assigned To = " +   m_sAssignedTo + FIELDS_DELIMETER +
                       " Status = " + m_sStatus +  FIELDS_DELIMETER +
                       " Priority = " + m_sPriority +  FIELDS_DELIMETER +
                       " Short Description = " + m_sShortDescription + FIELDS_DELIMETER +
                       " Ticket History = " + m_vTicketHistory +  FIELDS_DELIMETER +
                       " Ticket Asset IDs = " + m_vTicketAssetIDs + FIELDS_DELIMETER +
                       " Modified Date = " + m_lModifiedDate+  FIELDS_DELIMETER +
                       " Modified By = " + m_sModifiedBy+  " ] ";

           return sResult ;


    }

    /**
     *
     * The given object can be null
     *
     * @param properties
     * @param sName
     * @param sValue
     */
    protected void putProperty(Properties properties, String sName, String sValue)
        {
            // A null map, name or value is only logged, never stored, because Properties rejects
            // nulls.
            if ((properties != null) && (sName != null ) && (sValue != null)) {
                try {
                    properties.put(sName,sValue);
                } catch (Exception e) {
                    if (s_Logger != null)
                        s_Logger.info("Warning: HelpDeskTicket::putProperty: couldn't set property " + sName + " to " + sValue +
                                                " per ticket: " + getID() + ", exception " + e, e);
                }
            } else {
                if (s_Logger != null)
                s_Logger.info("Warning: HelpDeskTicket::putProperty: trying to set property " + sName + " to " + sValue +
                        " per ticket: " + getID());
            }
        }


        /**
         * The given object can be null
         *
         * @param allFields
         * @param sName
         * @param lValue
         */
        protected void putProperty(Properties allFields, String sName, Long lValue)
        {
            // A null Long becomes null, so the call is logged and skipped by the string overload.
            String    sValue = lValue != null ? lValue.toString() : null;

            putProperty(allFields,sName,sValue);

        }


        /**
         * Null-safe equality: two nulls are equal, and null is never equal to a non-null object.
         */
        protected boolean areObjectsEqual( Object obj, Object anotherObject )
        {
            if (  obj != null )
                return obj.equals(anotherObject);
             else
                return (anotherObject == null);
        }





}
