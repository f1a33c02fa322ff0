/*
 * Abstract base for configured monitoring event rules. It holds the identity fields every event
 * shares, plus type-specific fields (pattern, size, time, session limit, URL) that subclasses fill
 * in. The static createEvent methods choose a subclass from the type code and pass only the
 * arguments that type uses, so the other fields keep their Java defaults. toXML writes the shared
 * elements and then calls the subclass's specificXml on the same element. getDifferingField
 * compares every field, and alike uses it to test two events for equality.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class Event implements ActiveConsts, Serializable
{
	//policy
	public static final int EVENT_TYPE_HTTP_ERROR 			= 0;
	public static final int EVENT_TYPE_TEXT_PATTERN 		= 1;
	public static final int EVENT_TYPE_PAGE_DOWNLOAD_TIME 	= 2;
	public static final int EVENT_TYPE_PAGE_DOWNLOAD_SIZE 	= 3;
	//application
	public static final int EVENT_TYPE_APP_GLOBAL_URL 		= 4;
	public static final int EVENT_TYPE_APP_SESSION_PAGES 	= 5;
	public static final int EVENT_TYPE_APP_SESSION_FAILED_PAGES = 6;
	
	// for pattern event
	public static final int SEARCH_TYPE_HTTP_HEADER			= 0;
	public static final int SEARCH_TYPE_POST_GET_PARAMS		= 1;
	public static final int SEARCH_TYPE_CONTENT				= 2;

	// for triggered event
	public static final int ENTITY_TYPE_PAGE 				= 1;
	public static final int ENTITY_TYPE_APPLICATION  		= 2;
	public static final int ENTITY_TYPE_CONTAINER 			= 3;
	public static final int ENTITY_TYPE_HTTP_HEADER 		= 4;

	// for PageDownloadTime AND PageDownloadSize 
	public static final int EVENT_BIGGER_THAN_TRUE 			= 1;
	public static final int EVENT_BIGGER_THAN_FALSE 		= 0;
	
	// for TextPattern
	public static final int EVENT_NOT_IN_PATTERN_TRUE 		= 1;
	public static final int EVENT_NOT_IN_PATTERN_FALSE 		= 0;

	private int id;
	private String name;
	private int type;
	private boolean bActive;
	private boolean bReportAsError;
	private int entityType;
	private int entityId;
	
	/**
	 * Protected so subclass constructors can set them directly; each subclass fills only the group
	 * that fits its type, and the rest stay null, 0 or false.
	 */
	protected String pattern;
	protected int matchInType;
	protected String matchIn;
	protected String store;
	protected int notInPattern;
	protected boolean regularExpression;

	/**
	 * Stored as a whole number, although getEventTime returns a double and one setter accepts a
	 * double.
	 */
	protected long eventTime;

	protected int maxPagesInSession;

	protected Url url;

	//for performance event
	protected boolean bBiggerThanEvent;
	protected int eventSize;

	public Event (int id,
			  						String name,
			  						int type,
			  						boolean bActive,
			  						boolean bReportAsError,
			  						int  entityType,
			  						int entityId)
	{
		this.id = id;
		this.name = name;
		this.type = type;
		this.bActive = bActive;
		this.bReportAsError = bReportAsError;
		this.entityType = entityType;
		this.entityId = entityId;
	}
	
	/**
	 * Printing an event in a list or log shows only its name.
	 */
	public String toString()
	{
		return name;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	public boolean isbActive()
	{
		return bActive;
	}

	public boolean isbReportAsError()
	{
		return bReportAsError;
	}

	public int getEntityType()
	{
		return entityType;
	}

	public int getEntityId()
	{
		return entityId;
	}

	public String getPattern() {
		return pattern;
	}
	
	public int getMatchInType() {
		return matchInType;
	}
	
	public String getMatchIn() {
		return matchIn;
	}
	
	public String getStore() {
		return store;
	}
	
	/**
	 * Widens the stored long to a double, so 1500 comes back as 1500.0.
	 */
	public double getEventTime() {
		return eventTime;
	}
	
	public int getMaxPagesInSession() {
		return maxPagesInSession;
	}
	
	public Url getUrl() {
		return url;
	}
	
	public boolean isBiggerThanEvent() 
	{
		return bBiggerThanEvent;
	}
	
	public int getEventSize()
	{
		return eventSize;
	}

	public int getNotInPattern()
	{
		return notInPattern;
	}
	
	public boolean isRegularExpression() {
		return regularExpression;
	}
	
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	public void setMatchInType(int matchInType) {
		this.matchInType = matchInType;
	}
	public void setMatchIn(String matchIn) {
		this.matchIn = matchIn;
	}
	public void setStore(String store) {
		this.store = store;
	}
	public void setNotInPattern(int notInPattern) {
		this.notInPattern = notInPattern;
	}

	public void setEventTime(long eventTime)
	{
		this.eventTime = eventTime;
	}

	/**
	 * The cast drops the fraction toward zero, so 2.9 is stored as 2 and -2.9 as -2; getEventTime
	 * then returns 2.0.
	 */
	public void setEventTime(double eventTime)
	{
		this.eventTime = (long) eventTime;
	}

	public void setMaxPagesInSession(int maxPagesInSession)
	{
		this.maxPagesInSession = maxPagesInSession;
	}

	public void setUrl(Url url)
	{
		this.url = url;
	}

	public void setBiggerThanEvent(boolean bBiggerThanEvent)
	{
		this.bBiggerThanEvent = bBiggerThanEvent;
	}

	public void setEventSize(int eventSize)
	{
		this.eventSize = eventSize;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setbActive(boolean bActive)
	{
		this.bActive = bActive;
	}

	public void setbReportAsError(boolean bReportAsError)
	{
		this.bReportAsError = bReportAsError;
	}

	public void setEntityType(int entityType)
	{
		this.entityType = entityType;
	}

	public void setEntityId(int entityId)
	{
		this.entityId = entityId;
	}

	/**
	 * True only when getDifferingField returns an empty string; a null argument yields a non-empty
	 * message, so alike(null) is false.
	 */
	public boolean alike(Event event)
    {
		return (getDifferingField (event).length () == 0);
    }

	/**
	 * Returns the names of the fields that differ, each prefixed with a semicolon, in the fixed
	 * order of the checks below. For example, events that differ only in ID and Name give
	 * ";ID;Name", and identical events give "".
	 */
	public String getDifferingField (Event event)
	{
		// A null argument is reported as a message rather than thrown as an exception.
		if (event == null)
			{
				return "event is null";
			}

		String differences = "";

		if (getId() != event.getId ())
		{
			differences = differences+";ID" ;
		}

		if (getEntityId() != event.getEntityId ())
		{
			differences = differences+";EntityId" ;
		}

		if (getEntityType() != event.getEntityType ())
		{
			differences = differences+";EntityType" ;
		}

		if (getEventSize () != event.getEventSize())
		{
			differences = differences+";EventSize" ;
		}

		// Both sides are doubles widened from the stored longs, so this compares the truncated
		// whole values.
		if (getEventTime() != event.getEventTime())
		{
			differences = differences+";EventTime" ;
		}

		if (getMatchInType() != event.getMatchInType())
		{
			differences = differences+";MatchInType" ;
		}

		if (getMaxPagesInSession() != event.getMaxPagesInSession())
		{
			differences = differences+";MaxPagesInSession" ;
		}

		if (getNotInPattern() != event.getNotInPattern())
		{
			differences = differences+";NotInPattern" ;
		}

		if (getType() != event.getType())
		{
			differences = differences+";Type" ;
		}

		if (isbActive() != event.isbActive())
		{
			differences = differences+";Active" ;
		}

		if (isBiggerThanEvent() != event.isBiggerThanEvent())
		{
			differences = differences+";isBiggerThanEvent" ;
		}

		if (isbReportAsError() != event.isbReportAsError())
		{
			differences = differences+";isbReportAsError" ;
		}

		if (isRegularExpression() != event.isRegularExpression())
		{
			differences = differences+";isRegularExpression" ;
		}

		if (getMatchInType() != event.getMatchInType())
		{
			differences = differences+";MatchInType" ;
		}
		
		// Strings are compared in two steps. This check catches two non-null values that differ,
		// and the next one catches the case where exactly one side is null. Two nulls count as
		// equal, and Pattern and Store follow the same pattern.
		if ((getMatchIn() != null) && (event.getMatchIn() != null) && !getMatchIn().equals(event.getMatchIn()))
		{
			differences = differences+";MatchIn" ;
		}

		if (((getMatchIn() == null) && (event.getMatchIn() != null))
			|| ((getMatchIn() != null) && (event.getMatchIn() == null))
			)
		{
			differences = differences+";MatchIn" ;
		}

		// This is called on this event's name with no null guard, so this event's name must be
		// non-null; a null name on the argument simply counts as a difference.
		if (!getName().equals(event.getName()))
		{
			differences = differences+";Name" ;
		}
		
		if ((getPattern() != null) && (event.getPattern() != null) && !getPattern().equals(event.getPattern()))
		{
			differences = differences+";Pattern" ;
		}

		if (((getPattern() != null) && (event.getPattern() == null))
			|| ((getPattern() == null) && (event.getPattern() != null))
			)
		{
			differences = differences+";Pattern" ;
		}

		if ((getStore() != null) && (event.getStore() != null) && !getStore().equals(event.getStore()))
		{
			differences = differences+";Store" ;
		}
		
		if (((getStore() == null) && (event.getStore() != null))
			|| ((getStore() != null) && (event.getStore() == null))
			)
		{
			differences = differences+";Store" ;
		}

		// alike runs in both directions, each time on whichever URL is non-null, so it is never
		// called on a null URL. When both URLs are null, neither clause holds and no difference is
		// recorded.
		if (((getUrl() != null) && !getUrl().alike(event.getUrl()))
			|| ((event.getUrl() != null) && !event.getUrl().alike(getUrl())))
		{
			// Builds the detail from this event's URL, or from the other event's URL when this
			// event has none.
			differences = differences+";URL-"+((getUrl() != null) ? getUrl().getDifferingField(event.getUrl()) : event.getUrl().getDifferingField(getUrl())) ;
		}

		return differences;

	}

    /**
     * Builds one event element with id, type, active, name and report_as_error children in that
     * order. It then lets the subclass append its own children through specificXml, and only after
     * that attaches the element to resultSet.
     */
    public void toXML(Document doc, Element resultSet)
	{
    	Element result = doc.createElement("event");
    	Element idResult = doc.createElement("id");
    	idResult.appendChild(doc.createTextNode(String.valueOf(id)));
    	result.appendChild(idResult);

    	Element typeResult = doc.createElement("type");
    	typeResult.appendChild(doc.createTextNode(String.valueOf(type)));
    	result.appendChild(typeResult);
    	
    	Element activeResult = doc.createElement("active");
    	activeResult.appendChild(doc.createTextNode(String.valueOf(bActive)));
    	result.appendChild(activeResult);

    	Element nameResult = doc.createElement("name");
    	nameResult.appendChild(doc.createTextNode(name));
    	result.appendChild(nameResult);

		Element reportAsErrorResult = doc.createElement("report_as_error");
		reportAsErrorResult.appendChild(doc.createTextNode(String.valueOf(bReportAsError)));
		result.appendChild(reportAsErrorResult);
		
    	specificXml(doc, result);
    	
    	resultSet.appendChild(result);
	}
    
    /**
     * Subclasses receive the event element being built, not the outer result set, whatever the
     * parameter name suggests.
     */
    public abstract void specificXml(Document doc, Element resultSet);
    
    /**
     * Forwards every argument to the full overload with regularExpression fixed to true.
     */
    public static Event createEvent(	int id,
											String name,
											int type,
											boolean bActive,
											int entityType,
											int entityId,
											boolean bReportAsError, 
											boolean bBiggerThanEvent,
											int eventTimeOrSize,
											int maxPagesInSession,
											Url url,
											String pattern,
											int matchInType,
											String matchIn,
											String store,
											int notInPattern)
	{
		return createEvent( 	id,
										 name,
										 type,
										 bActive,
										 entityType,
										 entityId,
										 bReportAsError, 
										 bBiggerThanEvent,
										 eventTimeOrSize,
										 maxPagesInSession,
										 url,
										 pattern,
										 matchInType,
										 matchIn,
										 store,
										 notInPattern,
										 true);
	}

    /**
     * Picks the subclass from type and passes only the arguments that type reads. eventTimeOrSize
     * feeds both download time and download size events, maxPagesInSession feeds both session
     * events, and the pattern arguments go only to text pattern events.
     */
    public static Event createEvent(	int id,
											String name,
											int type,
											boolean bActive,
											int entityType,
											int entityId,
											boolean bReportAsError, 
											boolean bBiggerThanEvent,
											int eventTimeOrSize,
											int maxPagesInSession,
											Url url,
											String pattern,
											int matchInType,
											String matchIn,
											String store,
											int notInPattern,
											boolean regularExpression)
	{
    	switch (type)
    	{
			case EVENT_TYPE_HTTP_ERROR:
				return new HttpErrorEvent(id,
														name,
														bActive,
														bReportAsError,
														entityType,
														entityId);
			case EVENT_TYPE_PAGE_DOWNLOAD_TIME:
				return new PageDownloadTimeEvent(id,
																		name,
																		bActive,
																		bReportAsError,
																		entityType,
																		entityId,
																		bBiggerThanEvent,
																		eventTimeOrSize);
			case EVENT_TYPE_PAGE_DOWNLOAD_SIZE:
				return new PageDownloadSizeEvent(id,
																		name,
																		bActive,
																		bReportAsError,
																		entityType,
																		entityId,
																		bBiggerThanEvent,
																		eventTimeOrSize);
			case EVENT_TYPE_APP_GLOBAL_URL:
				return new GlobalUrlEvent(id,
														name,
														bActive,
														bReportAsError,
														entityType,
														entityId,
														url);
			case EVENT_TYPE_APP_SESSION_PAGES:
				return new SessionPagesEvent(id,
														name,
														bActive,
														bReportAsError,
														entityType,
														entityId,
														maxPagesInSession);
			
			case EVENT_TYPE_APP_SESSION_FAILED_PAGES:
				return new SessionFailedPagesEvent(id,
																name,
																bActive,
																bReportAsError,
																entityType,
																entityId,
																maxPagesInSession);
    	
			case EVENT_TYPE_TEXT_PATTERN:
				return new TextPatternEvent(id,
														name,
														bActive,
														bReportAsError,
														entityType,
														entityId,
														pattern,
														matchInType,
														matchIn,
														store,
														notInPattern,
														regularExpression);	
			// Any type code outside 0 to 6 falls through to return null, so callers must check the
			// result.
			default:
	    	}
    	return null;

    	}
}
