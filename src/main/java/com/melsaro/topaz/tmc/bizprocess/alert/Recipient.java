/*
 * Holds one notification recipient as a mutable bean: name, time difference, id, session id and
 * customer id, plus the notifications queued for it. Each int field starts at -1 and the name
 * starts null until a setter runs. Notifications accumulate through addNotification and are read
 * back through getNotifications.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import java.io.Serializable;
import java.util.ArrayList;

public class Recipient implements Serializable
{
	// time difference between me and recipient
	private int			m_timeDiff = -1;					
	// recipient id
	private int			m_id = -1;					
	// recipient session id
	private int			m_sessionId = -1;					
	// recipient customer id
	private int			m_customerId = -1;					
	// recipient name
	private String		m_name = null;														
	// recipient notification objects
	private ArrayList	m_notifications = new ArrayList();		

	public
	String 
	getName()
	{
		return m_name;
	}

	public
	void
	setName( String p_name )
	{
		m_name = p_name;
	}

	public
	int
	getTimeDiff()
	{
		return m_timeDiff;
	}

	public
	void
	setTimeDiff( int p_timeDiff )
	{
		m_timeDiff = p_timeDiff;
	}
        
        public
	int
	getId()
	{
		return m_id;
	}

	public
	void
	setId( int p_id )
	{
		m_id = p_id;
	}

        public
	int
	getSessionId()
	{
		return m_sessionId;
	}

	public
	void
	setSessionId( int p_sessionId )
	{
		m_sessionId = p_sessionId;
	}

        public
	int
	getCustomerId()
	{
		return m_customerId;
	}

	public
	void
	setCustomerId( int p_customerId )
	{
		m_customerId = p_customerId;
	}

        public
	void
	addNotification( Notification ntf )
	{
		// Appends with no null or duplicate check, so the same notification can be queued twice.
		m_notifications.add( ntf );
	}

	public
	ArrayList
	getNotifications()
	{
		// Returns the live list rather than a copy, so changes made by a caller show up in this
		// recipient.
		return m_notifications;
	}
}
