package com.melsaro.sitescope.ems.amapi.xml;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiException;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicket;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicketHistory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Builds Tickets XML
 */
 
public class TicketXMLBuilder extends ReplyXMLBuilder
{

	public static final String PROPERTY_TAG = "property";
	
	private static Log _logger = LogFactory.getEasyLog(TicketXMLBuilder.class);
	
	/**
	 * Generates the XML describing the given tickets. 
	 * @param data an array of <code>HelpDeskTicket</code> objects to be described
	 * @param ems the name of the EMS.
	 * @return the XML format <code>String</code> that the caller will recognize.
	 * @throws EmsApiException when encountered an error building the XML
	 */
 
	@Override
	public String getXML(Object[] data, String ems) throws EmsApiException
	{
		_logger.debug(" ==> TicketXMLBuilder::getXML");
		// Unlike the create-ticket builder, init failure and later errors are both reported by
		// throwing EmsApiException, never by returning null.
		if (!domBuilder.initDocument())
		{
			throw new EmsApiException("getTicketXML", "failed initializing DOM document");
		}
		    
		try 
		{
			Element rootElement = domBuilder.createElement("Tickets", null);
			domBuilder.setRootElement(rootElement);

			// Needs a runtime array type of HelpDeskTicket[]; a mismatch becomes an
			// EmsApiException through the catch below.
			HelpDeskTicket[] hdTicketsArray = (HelpDeskTicket[]) data;
			
			for (int i=0; i<hdTicketsArray.length; i++)
			{
				addTicketElement(rootElement, hdTicketsArray[i]);
			}
				
			_logger.debug(" <== TicketXMLBuilder::getXML");
			return domBuilder.serializeDocument();
		}

		catch (Throwable t)
		{
			throw new EmsApiException("getTicketXML",
								      "Caught exception of type" + t.getClass().toString() +
								      ". message: " + t.getMessage());
		}
	}
	
	/**
	 * creates a ticket element with its properties and history
	 * @param rootElement the root element of the XML
	 * @param ticket the <code>HelpDeskTicket</code> that will be added as a ticket element in the XML
	 *
	 */

	private void addTicketElement(Element rootElement, HelpDeskTicket ticket)
	{
		Element currentElement = domBuilder.createElement("Ticket", rootElement);
		Hashtable props = ticket.getFields();

		Enumeration enumeration = props.keys();
		while (enumeration.hasMoreElements()) 
		{
			String key = (String) enumeration.nextElement();
			// A null value throws NullPointerException, which the outer catch turns into
			// EmsApiException.
			String val = props.get(key).toString();
			Element property = domBuilder.createElement(PROPERTY_TAG, currentElement);
			domBuilder.createAttribute("name", key, property);
			// Values go into CDATA so markup characters need no escaping; a value containing "]]>"
			// still cannot be held in one section.
			domBuilder.createCDATASection(val, property);
		}

		Vector v = ticket.getTicketHistory();

		if (null != v)
		{
			buildHistory(v, currentElement);
		}
	}
	
	/**
	 * builds the ticket history of the ticket
	 * @param v the ticket history vector of <code>HelpDeskTicketHistory</code> objects
	 * @param currentElement the ticket element the history should be attached to.
	 *
	 */

	private void buildHistory(Vector v, Element currentElement) 
	{
		for (
		int j=0; j < v.size(); j++) 
		{
			HelpDeskTicketHistory ticketHistory = (HelpDeskTicketHistory) v.elementAt(j);
			Element history = createHistoryElement(currentElement, ticketHistory);

			String desc = ticketHistory.getHistoryDescription();
			// An empty or null description leaves the History element with attributes only.
			if (null != desc && desc.length() != 0)
			{
				domBuilder.createCDATASection(desc, history);
			}
		}
	}	

	/**
	 * creates a history element whose attributes are the fields of the ticket history entry
	 * @param currentElement the ticket element the history should be attached to.
	 * @param ticketHistory the history entry to describe
	 * @return the history element of the XML.
	 *
	 */

	private Element createHistoryElement(Element currentElement, HelpDeskTicketHistory ticketHistory) 
	{
		Element history = domBuilder.createElement("History", currentElement);		
		Hashtable hashtable = ticketHistory.getFields();
		
		Enumeration enumeration = hashtable.keys();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			String val = hashtable.get(key).toString();
			// Each history field key becomes an attribute name, so keys must be valid XML names.
			domBuilder.createAttribute(key, val, history);
		}
		return history;
	}
}
