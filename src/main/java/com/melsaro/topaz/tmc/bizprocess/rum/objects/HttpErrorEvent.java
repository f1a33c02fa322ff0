/*
 * HTTP error event type whose only specific XML is a single category_id element.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class HttpErrorEvent extends Event implements Serializable
{
	public HttpErrorEvent (int id,
						   String name,
						   boolean bActive,
						   boolean bReportAsError,
						   int entityType,
						   int entityId)
	{
		super(id,
						name,
						EVENT_TYPE_HTTP_ERROR,
						bActive,
						bReportAsError,
						entityType,
						entityId);
	}
	public void specificXml(Document doc, Element resultSet)
	{
    	// The value written as category_id is the event's entityId.
    	Element patternResult = doc.createElement("category_id");
    	patternResult.appendChild(doc.createTextNode(String.valueOf(getEntityId())));
    	resultSet.appendChild(patternResult);
	}
	
}
