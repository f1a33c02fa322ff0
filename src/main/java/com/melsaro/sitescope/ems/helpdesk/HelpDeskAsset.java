/*
 * Holds one help-desk asset: the generic field set inherited from HdObject plus separate typed
 * string slots for description, asset ID, category, type, item, host, port, page, EMS name and EMS
 * type. The implicit constructor goes through HdObject(), so the field set starts as an empty
 * Properties and the inherited ID is null. Every typed slot stays null until its setter is called,
 * and the setters only assign, with no checks. The typed slots and the field set are independent:
 * setting one never updates the other.
 */
package com.melsaro.sitescope.ems.helpdesk;

/*  *******************************************************************************************************
    *
    * HelpDeskAsset - This class contains all the data associated with an HD asset
    *
    *********************************************************************************************************
*/


public class HelpDeskAsset extends HdObject {


    ///////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////
    public static final String    ASSET_ENTRY_ID = "Entry_ID_"; /* the Entry ID is a field
                                                                  * containing the Asset ID
                                                                 */

    ///////////////////////////////////////////////////////////////////
    // Data Members
    ///////////////////////////////////////////////////////////////////
    private    String m_sDescription;
    /**
     * Host, port and page are kept as plain strings; nothing here parses the port or checks that
     * it is numeric.
     */
    private    String m_sSiteScopeHost;
    private    String m_sSiteScopePort;
    private    String m_sSiteScopePage;
    private    String m_sEmsName;
    private    String m_sEmsType;
    /**
     * Separate from the inherited m_sID, so setAssetID does not change what getID() returns, and
     * neither ID is written into the field set.
     */
    private    String m_sAssetID;
    private    String m_sCategory;
    private    String m_sType;
    private    String m_sItem;

   /*  *********************************************************************************************************************
    * getDescription
    *
    * parameters: -
    * returns:    -
    * description: This method returns the Asset description field
    *
    *********************************************************************************************************************
   */
    public String getDescription()
    {
        // Null until setDescription is called; the field set is not consulted.
        return m_sDescription;
    }

    /*  *********************************************************************************************************************
     * setDescription
     *
     * parameters: -
     * returns:    -
     * description: This method sets the Asset description field
     *
     *********************************************************************************************************************
    */
    public void setDescription(String sDescription)
    {
        // Stored as given; null and empty strings are both accepted.
        m_sDescription = sDescription;
    }

    ///////////////////////////////////////////////////////////////////
    // methods
    ///////////////////////////////////////////////////////////////////
    public String getSiteScopeHost( ) {
			return m_sSiteScopeHost;
		}

	public void setSiteScopeHost( String sSiteScopeHost ) {
			m_sSiteScopeHost = sSiteScopeHost;
		}

	public String getSiteScopePort( ) {
			return m_sSiteScopePort;
		}

	public void setSiteScopePort( String sSiteScopePort ) {
			m_sSiteScopePort = sSiteScopePort;
		}

	public String getSiteScopePage( ) {
			return m_sSiteScopePage;
		}

	public void setSiteScopePage( String sSiteScopePage ) {
			m_sSiteScopePage = sSiteScopePage;
		}

	public String getEmsName( ) {
			return m_sEmsName;
		}

	public void setEmsName( String sEmsName ) {
			m_sEmsName = sEmsName;
		}


    public String getEmsType( ) {
        return m_sEmsType;
    }

    public void setEmsType( String sEmsType ) {
        m_sEmsType = sEmsType;
    }


    /**
     * Category, type and item are free text; nothing checks them against a fixed list of values.
     */
    public String getCategory( ) {
			return m_sCategory;
		}

	public void setCategory( String sCategory ) {
			m_sCategory = sCategory;
		}

	public String getType( ) {
			return m_sType;
		}

	public void setType( String sType ) {
			m_sType = sType;
		}

	public String getItem( ) {
			return m_sItem;
		}

	public void setItem( String sItem ) {
			m_sItem = sItem;
		}


    /*  *********************************************************************************************************************
    * getAssetID
    *
    * parameters: -
    * returns:    -
    * description: This method returns the Asset ID field
    *
    *********************************************************************************************************************
   */
   public String getAssetID()
   {
       // Returns the typed asset ID slot, which may differ from the inherited getID().
       return m_sAssetID;
   }

    /*  *********************************************************************************************************************
     * setAssetID
     *
     * parameters: -
     * returns:    -
     * description: This method sets the Asset ID field
     *
     *********************************************************************************************************************
    */
    public void setAssetID(String sAssetID)
    {
        m_sAssetID = sAssetID;
    }

   /*  *********************************************************************************************************************
    * toString
    *
    * parameters: -
    * returns:    -
    * description: This method returns the string that represents the entire content of the HelpDeskAsset.
    *              Used for printing only
    *
    *********************************************************************************************************************
   */
    public String toString()
    {
        // The parent part lists only the values of the field set, in the Properties key
        // enumeration order, each followed by ", ", with no keys shown.
        String sResult = super.toString();


        // Host, port, page, EMS name and EMS type are left out of this text, and unset slots print
        // as "null". Example: fields {a=1} with asset ID 7 and nothing else set give "1,
        // HelpDeskAsset Properties==> [  Asset ID = 7,  Description = null, ...".
        sResult += "  HelpDeskAsset Properties==> [" +
                   "  Asset ID = "   +    m_sAssetID + FIELDS_DELIMETER +
                   " Description = "+    m_sDescription + FIELDS_DELIMETER +
                   " Category = " + m_sCategory +  FIELDS_DELIMETER +
                   " Type = " + m_sType +  FIELDS_DELIMETER +
                   " Item = " + m_sItem +  " ] ";
        return sResult;

    }


}
