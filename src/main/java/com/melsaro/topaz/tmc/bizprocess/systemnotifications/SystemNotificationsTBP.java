/*
 * Remote interface for managing system tickets, ticket subscriptions, ticket types, recipient
 * lookup and ticket templates. Every method declares RemoteException.
 */
package com.melsaro.topaz.tmc.bizprocess.systemnotifications;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;
import java.util.List;

public interface SystemNotificationsTBP extends TopazBizProcess
{
	/**
	 * Sort key codes for listing tickets by start date or by severity, passed as plain ints.
	 */
	public static final int ORDER_BY_START_DATE = 0;
    public static final int ORDER_BY_SEVERITY = 1;
    
    /**
     * Sort direction codes, 0 for ascending and 1 for descending.
     */
    public static final int ORDER_ASC = 0;
    public static final int ORDER_DESC = 1;
    
    public void addSystemTicket(SystemTicket ticket) throws RemoteException;
    public void updateSystemTicket(SystemTicket ticket) throws RemoteException;
    public List getSystemTickets(SystemTicket example, int[] statuses, int[] severities, int orderBy, int orderType) throws RemoteException;

    public TicketSubscription[] getTicketSubscriptions(TicketSubscription ticket) throws RemoteException;
    public void setTicketSubscriptions(int customerID, TicketSubscription[] subscriptions) throws RemoteException;

    public TicketType[] getTicketTypes(int[] ticketTypes) throws RemoteException;

    /**
     * Has the same shape as the helper's recipient lookup, but it is declared to throw
     * RemoteException rather than SQLException.
     */
    public String[] getTicketRecipients(SystemTicket ticket) throws RemoteException;

    // Ticket templates related methods
    public TicketTemplate[] getTicketTemplates(int[] templateIDs) throws RemoteException;
    public void addTicketTemplate(TicketTemplate template) throws RemoteException;
    public void deleteTicketTemplate(TicketTemplate template) throws RemoteException;
    public void updateTicketTemplate(TicketTemplate template) throws RemoteException;
}
