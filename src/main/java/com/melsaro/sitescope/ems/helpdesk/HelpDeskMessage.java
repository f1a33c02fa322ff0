/*
 * Carries one help-desk message made of a name, a numeric ID, a text and a type code, with -1 and
 * null marking unset values. _MessageType lists the type codes 0 through 4 and their display
 * names, and getMessageTypeName maps a code to its name. isEmptyMessage uses the unset markers to
 * decide whether the message carries anything.
 */
package com.melsaro.sitescope.ems.helpdesk;

public class HelpDeskMessage
{
    /////////////////////////////////////////////////////////////////////////
    //constants
    ////////////////////////////////////////////////////////////////////////

    public class _MessageType
    {
        /**
         * Codes run consecutively from 0 to 4, and FIRST and LAST bound that range. A code added
         * after BAD_STATUS needs LAST moved to it and a matching case in getMessageTypeName.
         */
        public static final int HD_MSG_TYPE_INFO = 0;
        public static final int HD_MSG_TYPE_WARNING = 1;
        public static final int HD_MSG_TYPE_ERROR = 2;
        public static final int HD_MSG_TYPE_FATAL = 3;
        public static final int HD_MSG_TYPE_BAD_STATUS  = 4;

        public static final int HD_MSG_TYPE_FIRST =  HD_MSG_TYPE_INFO;
        public static final int HD_MSG_TYPE_LAST =  HD_MSG_TYPE_BAD_STATUS;

        /**
         * Display names returned by getMessageTypeName, one for each code above.
         */
        public static final String HD_MSG_TYPE_INFO_VAL = "Info";
        public static final String HD_MSG_TYPE_WARNING_VAL = "Warning";
        public static final String HD_MSG_TYPE_ERROR_VAL = "Error";
        public static final String HD_MSG_TYPE_FATAL_VAL = "Fatal";
        public static final String HD_MSG_TYPE_BAD_STATUS_VAL = "Bad Status";



    }

     /////////////////////////////////////////////////////////////////////////
    //members
    ////////////////////////////////////////////////////////////////////////
    protected                 int                   m_iMessageTypeValue;            //type value
    protected                 long                  m_lMessageID;                   //id of the message
    protected                 String                m_sMessageNameValue;            // name
    protected                 String                m_sMessageTextValue;            // textual description


    /////////////////////////////////////////////////////////////////////////
    //constructors
    ////////////////////////////////////////////////////////////////////////
    public HelpDeskMessage()
    {
        // -1 is the unset marker for both the ID and the type. A real ID or type of -1 therefore
        // counts as unset in isEmptyMessage.
        m_iMessageTypeValue = -1;
        m_lMessageID = -1;
        m_sMessageNameValue = null;
        m_sMessageTextValue = null;
    }

    /**
     * Values are stored without checks, so -1 or null arguments can still produce a message that
     * isEmptyMessage reports as empty.
     */
    public HelpDeskMessage(String sMessageNameValue,  long lMessageID,     String sMessageTextValue,  int iMessageTypeValue)
    {
        m_sMessageNameValue = sMessageNameValue;
        m_lMessageID = lMessageID;
        m_sMessageTextValue = sMessageTextValue;
        m_iMessageTypeValue = iMessageTypeValue;
    }

//***************************************************************************************************************************
// isEmptyMessage
//returns: false if both name and text are set, or both id and type are set
//***************************************************************************************************************************


    public boolean isEmptyMessage()
    {
        // && binds tighter than ||, so this reads as (name and text set) or (ID and type set).
        // Example: name "x", text null, ID 5, type 2 is not empty; the same message with type -1
        // is empty.
        if (m_sMessageNameValue != null && m_sMessageTextValue != null  ||
            m_lMessageID != -1 && m_iMessageTypeValue != -1)

            return false;
        else
            return true;

    }

//*****************************************************************************************************************************
// getMessageTypeName
//returns: the display name of the given message type, or "Unknown Message"
//*******************************************************************************************************************************
    public static String getMessageTypeName(int iMessageType)
    {
        // Kept for any code without a case, for example -1 or 5.
        String sMessageTypenName = "Unknown Message";

        switch (iMessageType)
        {
            case _MessageType.HD_MSG_TYPE_INFO:
                sMessageTypenName = _MessageType.HD_MSG_TYPE_INFO_VAL;
                 break;
            case _MessageType.HD_MSG_TYPE_WARNING:
                 sMessageTypenName = _MessageType.HD_MSG_TYPE_WARNING_VAL;
                 break;
            case _MessageType.HD_MSG_TYPE_ERROR:
                 sMessageTypenName = _MessageType.HD_MSG_TYPE_ERROR_VAL;
                 break;
            case _MessageType.HD_MSG_TYPE_FATAL:
                 sMessageTypenName = _MessageType.HD_MSG_TYPE_FATAL_VAL;
                 break;
            case _MessageType.HD_MSG_TYPE_BAD_STATUS:
                 sMessageTypenName = _MessageType.HD_MSG_TYPE_BAD_STATUS_VAL;
                 break;

        }

        return sMessageTypenName;
        
    }

    public String getMessageNameValue()
    {
        return m_sMessageNameValue;
    }

public void setMessageNameValue(String sMessageNameValue)
{
  m_sMessageNameValue = sMessageNameValue;
}

public long getMessageID()
{
    return m_lMessageID;
}

public void setMessageID(long lMessageID)
{
    m_lMessageID = lMessageID;
}

public String getMessageTextValue()
{
   return m_sMessageTextValue;
}

public void setMessageTextValue(String sMessageTextValueValue)
{
   m_sMessageTextValue = sMessageTextValueValue;
}

public int getMessageTypeValue()
{
   return m_iMessageTypeValue;
}

/**
 * Any int is accepted; a code outside 0 to 4 is stored as is and later gets "Unknown Message" from
 * getMessageTypeName.
 */
public void setMessageTypeValue(int iMessageTypeValue)
{
    m_iMessageTypeValue = iMessageTypeValue;
}

}
