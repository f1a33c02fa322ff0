/*
 * Holds one system notification ticket as a mutable bean, with a pair of static helpers that turn
 * its entity ID list into a comma-joined string and back. A ticket is built either empty or
 * through the nine-argument constructor, and the remaining fields are filled through setters. No
 * setter checks its value against the constants, so any int is stored.
 */
package com.melsaro.topaz.tmc.bizprocess.systemnotifications;

import com.melsaro.topaz.util.EnhString;

import java.util.Date;

public class SystemTicket
{
    //status
    public static final int TICKET_STATUS_OPEN = 1;
    public static final int TICKET_STATUS_CLOSED = 2;

    //severity
    public static final int TICKET_SEVERITY_INFO = 1;
    public static final int TICKET_SEVERITY_WARNING = 2;
    public static final int TICKET_SEVERITY_FATAL = 3;

    //ticket types
    public static final int TICKET_TYPE_LOCATION = 1;
    public static final int TICKET_TYPE_GENERAL = 2;

    //notification scope:
    public static final int NOTIFICATION_SCOPE_ALL_CUSTOMERS=1;
    public static final int NOTIFICATION_SCOPE_NO_CUSTOMERS=2;
    public static final int NOTIFICATION_SCOPE_RELEVANT_CUSTOMERS=3;

    /**
     * Every int field starts at -1, which none of the constants use, so -1 shows a value was never
     * set. _ticketID stays -1 unless setTicketID is called, because neither constructor assigns
     * it.
     */
    private int _ticketID = -1;
    private int _severity = -1;
    private int _ticketType = -1;
    private int _status = -1;
    private Date _lastUpdated = null;

    private Date _startDate = null;
    private Date _endDate = null;

    private String _description = null;
    private String _emailMessage = null;

    /**
     * Starts as an empty array rather than null, so convertIDsToString works on a default ticket.
     * The full constructor and setEntityID can still store null here.
     */
    private int[] _entityID = {};
    private int _notificationScope = -1;

    private int _updateUser = -1;

    private String _emailSubject = null;

    private String _SRNumber = null;

    /**
     * Defaults to true and neither constructor changes it, so a ticket counts as internal until
     * setInternalProblem(false) is called.
     */
    private boolean _internalProb = true;

    public SystemTicket(){}

    /**
     * Sets only the nine passed fields. _ticketID, _notificationScope, _updateUser, _emailSubject,
     * _SRNumber and _internalProb keep their defaults.
     */
    public SystemTicket(int severity, int ticketType, int status,
        Date lastUpdated,
        Date startDate, Date endDate,
        String description, String emailMessage,
        int[] entityID){

        _severity = severity;
        _ticketType = ticketType;
        _status = status;
        _lastUpdated = lastUpdated;

        _startDate = startDate;
        _endDate = endDate;

        _description = description;
        _emailMessage = emailMessage;

        // Stores the caller's array itself, not a copy, and getEntityID hands out the same array,
        // so writes on either side change the ticket.
        _entityID = entityID;

    }

    public String getEmailSubject(){
        return _emailSubject;
    }

    public void setEmailSubject(String emailSubject){
        _emailSubject = emailSubject;
    }

    public int getTicketID(){
        return _ticketID;
    }
    public void setTicketID(int ticketID){
        _ticketID = ticketID;
    }

    public int getSeverity(){
        return _severity;
    }
    public void setSeverity(int severity){
        _severity = severity;
    }

    public int getTicketType(){
        return _ticketType;
    }
    public void setTicketType(int ticketType){
        _ticketType = ticketType;
    }

    public int getStatus(){
        return _status;
    }
    public void setStatus(int status){
        _status = status;
    }

    public Date getLastUpdated(){
        return _lastUpdated;
    }
    public void setLastUpdated(Date lastUpdated){
        _lastUpdated = lastUpdated;
    }

    public int getUpdateUser(){
        return _updateUser;
    }
    public void setUpdateUser(int updateUser){
        _updateUser = updateUser;
    }

    public Date getStartDate(){
        return _startDate;
    }
    public void setStartDate(Date startDate){
        _startDate = startDate;
    }

    public Date getEndDate(){
        return _endDate;
    }
    public void setEndDate(Date endDate){
        _endDate = endDate;
    }

    public String getDescription(){
        return _description;
    }
    public void setDescription(String description){
        _description = description;
    }

    public String getEmailMessage(){
        return _emailMessage;
    }
    public void setEmailMessage(String emailMessage){
        _emailMessage = emailMessage;
    }

    public int[] getEntityID(){
        return _entityID;
    }
    public void setEntityID(int[] entityID){
        _entityID = entityID;
    }

    public int getNotificationScope(){
        return _notificationScope;
    }
    public void setNotificationScope(int notificationScope){
        _notificationScope = notificationScope;
    }

    // Getter and Setter for _SRNumber
    public String getSRNumber(){
        return _SRNumber;
    }
    public void setSRNumber(String SRNumber){
        _SRNumber = SRNumber;
    }

    // Getter and Setter for _internalProb
    public boolean isInternalProblem(){
        return _internalProb;
    }
    public void setInternalProblem(boolean internalProb){
        _internalProb = internalProb;
    }

    /**
     * Joins the IDs with commas and no spaces: {4, 7, 9} gives '4,7,9' and {5} gives '5'. An empty
     * array gives the empty string, and a null array throws NullPointerException at
     * entityIDs.length.
     */
    public static String convertIDsToString(int[] entityIDs){
        String seperatedIDs = "";
        for(int i=0;i<entityIDs.length;i++){
            if(i!=0){
                seperatedIDs += ",";
            }
            seperatedIDs += entityIDs[i];
        }
        return seperatedIDs;
    }
    public static int[] convertStringToIDs(String separatedIDs){
        // Null and empty input both give an empty array, which matches what convertIDsToString
        // produces for no IDs, so that case never reaches the splitter.
        if((separatedIDs==null) || (separatedIDs.length() == 0)){
            return new int[0];
        }else {
            String[] strIDs =	EnhString.split(separatedIDs, ",");
            int[] IDs = new int[strIDs.length];
            for(int i=0;i<strIDs.length;i++){
                // Integer.parseInt does not trim, so any piece that is not a plain, optionally
                // signed integer, such as ' 7', throws NumberFormatException and no partial array
                // is returned.
                IDs[i] = Integer.parseInt(strIDs[i]);
            }
            return IDs;
        }
    }

}
