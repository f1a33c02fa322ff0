/*
 * Page monitoring settings: ids, thresholds, monitor type, URL and a list of attached event ids.
 * toXML writes the settings, and toEventsXML writes only the id and the event ids.
 * getDifferingField compares the settings field by field so alike can test equality; the event
 * list plays no part in that comparison.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Page implements ActiveConsts, Serializable
{
	/**
	 * Values for monitorType.
	 */
	public static final int MONITOR_TYPE_RULE_ONLY				= 0;
	public static final int MONITOR_TYPE_ALWAYS				= 1;
	public static final int MONITOR_TYPE_NEVER					= 2;
	public static final int MONITOR_PART_OF_TX					= 3;
	
	private int id;
	private int applicationId;
	private int containerId;
	private String name;
	private String description;
	/**
	 * Kept as an int; toXML writes active as true only when it equals 1.
	 */
	private int bActive;
	private int monitorType;
	private int pageTimeTH;
	private int serverTimeTH;
	private double availabilityTH;
	private int timeOut;
	/**
	 * Raw list of Integer event ids added through addEvent; only toEventsXML reads it.
	 */
	private ArrayList events;
	/**
	 * Starts at 0, and the class has no setter for it, so every page reports page type 0.
	 */
	private int pageType = 0;
	private Url url;
	
	/**
	 * Leaves id at 0 until setId or the other constructor sets it. url starts null and must be set
	 * through setUrl before toXML or getDifferingField, which use it without a null check.
	 */
	public Page (int applicationId,
							int containerId,
							String name,
							String description,
							int bActive,
							int monitorType,
							int pageTimeTH,
							int serverTimeTH,
							double availabilityTH,
							int timeOut)
	{
		this.applicationId = applicationId;
		this.containerId = containerId;
		this.name = name;
		this.description = description;
		this.bActive = bActive;
		this.monitorType = monitorType;
		this.pageTimeTH = pageTimeTH;
		this.serverTimeTH = serverTimeTH;
		this.availabilityTH = availabilityTH;
		this.timeOut = timeOut;
		this.events = new ArrayList();
	}

	/**
	 * Delegates to the constructor without an id first, because a this(...) call must come first,
	 * and then sets id.
	 */
	public Page (int id,
							int applicationId,
							int containerId,
							String name,
							String description,
							int bActive,
							int monitorType,
							int pageTimeTH,
							int serverTimeTH,
							double availabilityTH,
							int timeOut)
	{
		this(applicationId,
					containerId,
					name,
					description,
					bActive,
					monitorType,
					pageTimeTH,
					serverTimeTH,
					availabilityTH,
					timeOut);
		this.id = id;
	}

	public int getApplicationId()
	{
		return applicationId;
	}
	
	public int getContainerId()
	{
		return containerId;
	}
	
	public int getId()
	{
		return id;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setUrl(Url url)
	{
		this.url = url;
	}
	
	public Url getUrl()
	{
		return url;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public String getName()
	{
		return name;
	}

	public String getDesc()
	{
		return description;
	}
	
	public int getActive()
	{
		return bActive;
	}
	
	public int getMonitorType()
	{
		return monitorType;
	}
	
	/**
	 * Thresholds are returned boxed so getDifferingField can compare them with equals.
	 */
	public Integer getPageTime()
	{
		return new Integer (pageTimeTH);
	}
	
	public Integer getServerTime()
	{
		return new Integer (serverTimeTH);
	}
	
	/**
	 * Double.equals compares bit patterns, so NaN matches NaN while 0.0 and -0.0 count as
	 * different.
	 */
	public Double getAvailability()
	{
		return new Double (availabilityTH);
	}
	
	public int getTimeOut()
	{
		return timeOut;
	}
	
	public int getPageType()
	{
		return pageType;
	}
	
	public String toString()
	{
		return name;
	}

	public void addEvent (Integer eventId)
	{
		events.add(eventId);
	}

	public boolean alike(Page page)
    {
		return (getDifferingField (page).length () == 0);
    }

	/**
	 * Builds the same semicolon-prefixed list of differing field names as Event does, e.g.
	 * ";TimeOut;Name" when only those differ and "" when all match. Description, name and URL are
	 * dereferenced on this page, so they must be non-null here.
	 */
	public String getDifferingField (Page page)
	{
		// A null input gives a non-empty message, which makes alike false.
		if (page == null)
			{
				return "null page";
			}

		String differences = "";

		if (getId() != page.getId())
		{
			differences = differences+";ID";
		}

		if (getMonitorType() != page.getMonitorType())
		{
			differences = differences+";MonitorType";
		}

		if (getPageType() != page.getPageType())
		{
			differences = differences+";PageType";
		}

		if (!getServerTime().equals (page.getServerTime()))
		{
			differences = differences+";ServerTime";
		}

		if (getActive() != page.getActive())
		{
			differences = differences+";Active";
		}

		if (getApplicationId() != page.getApplicationId())
		{
			differences = differences+";ApplicationId";
		}
		if (!getAvailability().equals(page.getAvailability()))
		{
			differences = differences+";Availability";
		}
		if (getContainerId() != page.getContainerId())
		{
			differences = differences+";ContainerId";
		}
		if (!getPageTime().equals (page.getPageTime()))
		{
			differences = differences+";PageTime";
		}
		if (getTimeOut() != page.getTimeOut())
		{
			differences = differences+";TimeOut";
		}
		
		if (!getDesc().equals(page.getDesc()))
		{
			differences = differences+";Description";
		}
		
		if (!getName().equals (page.getName()))
		{
			differences = differences+";Name";
		}

		// The URL detail follows the ";URL." prefix and is built from this page's URL.
		if (!getUrl().alike(page.getUrl()))
		{
				differences = differences+";URL."+getUrl().getDifferingField(page.getUrl());
		}

		return differences;
	}
	
	/**
	 * Attaches the page element to resultSet first and fills it afterwards, since DOM children can
	 * be added after attachment. It writes the page id and one id element per attached event, in
	 * the order they were added.
	 */
	public void toEventsXML(Document doc, Element resultSet)
	{
    	Element result = doc.createElement("page");
    	resultSet.appendChild(result);
    	
    	Element idResult = doc.createElement("id");
    	idResult.appendChild(doc.createTextNode(String.valueOf(id)));
    	result.appendChild(idResult);
    	
    	Element eventsResult = doc.createElement("events");
    	result.appendChild(eventsResult);
    	
    	Integer event = null;
    	Iterator itr = events.iterator();
    	while (itr.hasNext())
    	{
    		event = (Integer)itr.next();
        	Element eventIdResult = doc.createElement("id");
        	eventIdResult.appendChild(doc.createTextNode(String.valueOf(event.intValue())));
        	eventsResult.appendChild(eventIdResult);
    	}
	}

	/**
	 * Unlike toEventsXML, this builds the whole page element before attaching it, and it writes a
	 * null name or description as empty text.
	 */
	public void toXML(Document doc, Element resultSet)
	{
    	Element result = doc.createElement("page");
    	
    	Element idResult = doc.createElement("id");
    	idResult.appendChild(doc.createTextNode(String.valueOf(id)));
    	result.appendChild(idResult);

    	Element applicationIdResult = doc.createElement("application_id");
    	applicationIdResult.appendChild(doc.createTextNode(String.valueOf(applicationId)));
    	result.appendChild(applicationIdResult);

    	Element activeResult = doc.createElement("active");
    	activeResult.appendChild(doc.createTextNode(String.valueOf(bActive == 1)));
    	result.appendChild(activeResult);

    	Element nameResult = doc.createElement("name");
    	nameResult.appendChild(doc.createTextNode(name == null ? "" : name));
    	result.appendChild(nameResult);

    	Element descResult = doc.createElement("description");
    	descResult.appendChild(doc.createTextNode(description == null ? "" : description));
    	result.appendChild(descResult);

    	Element monitoredTypeResult = doc.createElement("monitored_type");
    	monitoredTypeResult.appendChild(doc.createTextNode(String.valueOf(monitorType)));
    	result.appendChild(monitoredTypeResult);

    	Element pageTypeResult = doc.createElement("page_type");
    	pageTypeResult.appendChild(doc.createTextNode(String.valueOf(pageType)));
    	result.appendChild(pageTypeResult);

    	Element pageTimeTHResult = doc.createElement("page_time_threshold");
    	pageTimeTHResult.appendChild(doc.createTextNode(String.valueOf(pageTimeTH)));
    	result.appendChild(pageTimeTHResult);

    	Element serverTimeTHResult = doc.createElement("server_time_threshold");
    	serverTimeTHResult.appendChild(doc.createTextNode(String.valueOf(serverTimeTH)));
    	result.appendChild(serverTimeTHResult);

    	Element availabilityTHResult = doc.createElement("availability_threshold");
    	availabilityTHResult.appendChild(doc.createTextNode(String.valueOf(availabilityTH)));
    	result.appendChild(availabilityTHResult);

    	Element timeoutResult = doc.createElement("timeout");
    	timeoutResult.appendChild(doc.createTextNode(String.valueOf(timeOut)));
    	result.appendChild(timeoutResult);
    	
    	Element urlsResult = doc.createElement("uniform_resource_locators");
    	result.appendChild(urlsResult);
    	
		// The single URL is nested inside the uniform_resource_locators wrapper; url must be
		// non-null here.
		url.toXML(doc, urlsResult,"uniform_resource_locator");		
		
		resultSet.appendChild(result);
	}
}
