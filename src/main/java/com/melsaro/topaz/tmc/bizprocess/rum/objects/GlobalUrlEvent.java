/*
 * Global URL event type: the constructor fixes type to EVENT_TYPE_APP_GLOBAL_URL and stores the
 * URL, and specificXml writes it as a url element only when it is non-null.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class GlobalUrlEvent extends Event implements Serializable
{
	public GlobalUrlEvent (int id,
							String name,
							boolean bActive,
							boolean bReportAsError,
							int  entityType,
							int entityId,
							Url url)
	{
		super(id,
				name,
				EVENT_TYPE_APP_GLOBAL_URL,
				bActive,
				bReportAsError,
				entityType,
				entityId);
		this.url = url;
	}
	public void specificXml(Document doc, Element resultSet)
	{
		if (url != null)
			url.toXML(doc, resultSet, "url");
	}
}
