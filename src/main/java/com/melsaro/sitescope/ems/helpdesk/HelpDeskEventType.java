/*
 * Gathers shared constants: two integer event kinds, the names of the keys that carry an event's
 * kind and parameter, the object kinds Ticket, Asset and Staff, the section and tag names for
 * users, assets and tickets, and a set of attribute names. The class only defines these values;
 * none of its own code reads them.
 */
package com.melsaro.sitescope.ems.helpdesk;

/*  *******************************************************************************************************
    *
    * HelpDeskEventType - HelpDesk event types, section/tag names and attribute names
    *
    **********************************************************************************************************
*/


public class HelpDeskEventType {

    ///////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////
    public static final int EVENT_TYPE_STATUS_CHANGE          = 1;
    /**
     * Kinds start at 1, so no event kind has the value 0.
     */
    public static final int EVENT_TYPE_CONFIGURATION_CHANGE   = 2;
    public static final String EVENT_TYPE_NAME                = "_EmsEventType";
    public static final String EVENT_PARAM_NAME               = "_EmsParam";

    /**
     * The Ticket and Asset values are the same strings as TAG_TICKETS and TAG_ASSETS but are
     * declared separately, so changing one does not change the other.
     */
    public static final String EVENT_TYPE_Object_Ticket = "Ticket";
    public static final String  EVENT_TYPE_Object_Asset = "Asset";
    public static final String  EVENT_TYPE_Object_Staff = "Staff";

    public static final String SECTION_USERS = "Users";
    public static final String TAG_USERS   = "User";
    public static final String SECTION_ASSETS = "Assets";
    public static final String TAG_ASSETS = "Asset";
    public static final String SECTION_TICKETS = "Tickets";
    public static final String TAG_TICKETS = "Ticket";
    public static final String TAG_TICKET_HISTORY = "History";

    public static final String ATTR_NAME             = "name";
    public static final String ATTR_ID               = "id";
    public static final String ATTR_STATUS           = "status";
    public static final String ATTR_PRIORITY         = "priority";
    public static final String ATTR_SEVERITY         = "severity";
    public static final String ATTR_DESCRIPTION      = "description";
    public static final String ATTR_ETTR             = "ettr";
    public static final String ATTR_ASSET            = "asset";
    /**
     * Several names here equal HelpDeskTicket's field-name constants (assigned.to,
     * short.description, status, priority, ettr, id). ATTR_CREATE_DATE is "created", while
     * HelpDeskTicket uses "creation.date".
     */
    public static final String ATTR_ASSIGNED2        = "assigned.to";
    public static final String ATTR_TIMESTAMP        = "timestamp";
    public static final String ATTR_SHORT_DESCRIPTION = "short.description";
    public static final String ATTR_OWNER             = "owner";
    public static final String ATTR_CREATE_DATE       = "created";
    public static final String ATTR_SUBMITTER         = "submitter";


}
