package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Event of type EVENT_TYPE_APP_SESSION_FAILED_PAGES; it is triggered when the number of failed pages in a session passes maxPagesInSession.
 */
class SessionFailedPagesEvent extends Event implements Serializable
{
	public SessionFailedPagesEvent (int id,
							String name,
							boolean bActive,
							boolean bReportAsError,
							int entityType,
							int entityId,
							int maxPagesInSession)
	{
		// The event type is fixed here, so callers cannot create this class with any other type.
		super(id,
				name,
				EVENT_TYPE_APP_SESSION_FAILED_PAGES,
				bActive,
				bReportAsError,
				entityType,
				entityId);
		// maxPagesInSession is an inherited field, and it is set only after the super call.
		this.maxPagesInSession = maxPagesInSession;
	}

	public void specificXml(Document doc, Element resultSet)
	{
		// Only the max_pages_in_session element is written, as integer text.
		Element maxPagesResult = doc.createElement("max_pages_in_session");
		maxPagesResult.appendChild(doc.createTextNode(String.valueOf(maxPagesInSession)));
		resultSet.appendChild(maxPagesResult);
	}
}
