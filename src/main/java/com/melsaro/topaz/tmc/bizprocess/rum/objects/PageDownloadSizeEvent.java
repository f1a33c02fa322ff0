/*
 * Page download size event type: the constructor stores the bigger-than flag and the size
 * threshold in the protected base fields. specificXml writes them as treshold_trigger and
 * event_size elements, appended to the event element that Event.toXML is building.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class PageDownloadSizeEvent extends Event implements Serializable
{
	public PageDownloadSizeEvent (int id,
								  String name,
								  boolean bActive,
								  boolean bReportAsError,
								  int entityType,
								  int entityId,
								  boolean bBiggerThanEvent,
								  int eventSize)
	{
		super(id,
				name,
				EVENT_TYPE_PAGE_DOWNLOAD_SIZE,
				bActive,
				bReportAsError,
				entityType,
				entityId);
		this.bBiggerThanEvent = bBiggerThanEvent;
		this.eventSize = eventSize;
	}

	public void specificXml(Document doc, Element resultSet)
	{
    	// treshold_trigger holds the text true or false from the boolean flag, not the int
    	// EVENT_BIGGER_THAN constants.
    	Element biggerThanEventResult = doc.createElement("treshold_trigger");
    	biggerThanEventResult.appendChild(doc.createTextNode(String.valueOf(bBiggerThanEvent)));
    	resultSet.appendChild(biggerThanEventResult);
    	
    	Element eventTimeResult = doc.createElement("event_size");
    	eventTimeResult.appendChild(doc.createTextNode(String.valueOf(eventSize)));
    	resultSet.appendChild(eventTimeResult);
	}
}
