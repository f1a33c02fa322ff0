package com.melsaro.sitescope.ems.amapi.xml;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiException;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskMessage;

import org.w3c.dom.Element;

/**
 * class responsible of creating the XML in the proper format that an external program expects as a result of create new ticket.
 * The XML will be sent to an external program that reads the result of the create ticket sequence from it.
 */
 
public class CreateTicketXMLBuilder extends ReplyXMLBuilder
{
	private static Log _logger = LogFactory.getEasyLog(CreateTicketXMLBuilder.class);
	
	/**
	 * Generates the XML the caller will retrieve the create ticket results in.
	 * @param data this contains an <code>HelpDeskMessage</code> array of the messages saved during the sequence of events. If the first message is named "id", it holds the Ticket ID.
	 * @param ems the name of the EMS
	 
	 * @return the XML format <code>String</code> that the caller will recognize, or null if building the XML failed.
	 * @throws EmsApiException
	 */
	 
	@Override
	public String getXML(Object[] data, String ems)  throws EmsApiException 
	{
		try
		{
			// Any exception from here on, including a failed cast of data or an empty message
			// array, is logged and turned into a null return, so callers must check for null
			// rather than rely on EmsApiException.
			_logger.debug("CreateTicketXMLBuilder::getXML of ems: " + ems);
			Element rootElement = CreateRootElement();
			Element results = createResultsElement(rootElement, ems);
			
			// The cast needs the runtime array type to be HelpDeskMessage[]; an Object[] that
			// merely holds messages fails here and ends in a null return.
			HelpDeskMessage[] returnedMessages = (HelpDeskMessage[]) data;
			_logger.debug("CreateTicketXMLBuilder::getXML get messages: " + returnedMessages.length);
			
			// Reads element 0 without a length check; an empty array throws here and the whole
			// call returns null.
			Element result = createSingleResultElement(results, returnedMessages);
			Element messages = domBuilder.createElement("messages", result);

			// Starts at 1 when element 0 is the id message consumed by createSingleResultElement,
			// otherwise at 0; for 4 messages with an id first, elements 1 to 3 become
			// message entries with order 1 to 3.
			for (int iMessages = "id".equals(returnedMessages[0].getMessageNameValue()) ? 1 : 0; iMessages < returnedMessages.length; iMessages++)
			{
				try
				{
					// The message element is attached before it is filled, so a null entry leaves
					// an empty message element in the output.
					Element message = domBuilder.createElement("message", messages);
					HelpDeskMessage currentMessage = returnedMessages[iMessages];
					FillMessageElement(message, currentMessage, iMessages);
				}
				
				catch (java.lang.NullPointerException npe)
				{
					// Only a NullPointerException is skipped per entry; any other failure escapes
					// to the outer catch and discards the whole document.
					_logger.info("CreateTicketXMLBuilder::getXML null HelpDeskMessage found but can't be part of the XML. Continue to next message.");
				}
			}
		
			// The shared domBuilder is re-initialized on every call, so one builder instance
			// cannot produce two documents at once.
			String s = domBuilder.serializeDocument();
			return s;
		}
		
		catch (Exception e)
		{
			_logger.info("CreateTicketXMLBuilder::getXML exception thrown - return null", e);
			return null;
		}
	}
	
	/**
	 * creates the ticketing system name element and the Results element, including the definition of the message types.
	 * @param rootElement the root element of the XML
	 * @param ems the name of the EMS
	 * @return the Results element
	 */
	private Element createResultsElement(Element rootElement, String ems)
	{
		Element ticketingSystemName = domBuilder.createElement(XMLTags.TAG_TicketingSystemName, rootElement);
		domBuilder.createTextNode(ems, ticketingSystemName);
		Element results = domBuilder.createElement(XMLTags.TAG_Results, rootElement);
		Element definition = domBuilder.createElement(XMLTags.TAG_definition, results);
		domBuilder.createAttribute(XMLTags.TAG_type, XMLTags.TAG_type_TicketingMessages, definition);

		Element messageType = domBuilder.createElement(XMLTags.TAG_type_Message_Type, definition);
		Element typeList = domBuilder.createElement(XMLTags.TAG_type_Type_list, messageType);
		
		// The bound is inclusive, so five type names are written, for indices 0 through 4 of
		// HelpDeskMessage.getMessageTypeName.
		for (int iMessageType=0; iMessageType<=4; ++iMessageType){
			Element type = domBuilder.createElement(XMLTags.TAG_type, typeList);
			domBuilder.createTextNode(HelpDeskMessage.getMessageTypeName(iMessageType),type);
		}
		return results;
	}

	/**
	 * creates the single result element that consists the bulk of caller tests
	 * @param results the result Element where this result will be embedded
	 * @param returnedMessages an array of <code>HelpDeskMessage</code> containing all messages appeared during the create ticket sequence of events
	 * @return an element containing the result information that goes to the caller
	 */

	private Element createSingleResultElement(Element results, HelpDeskMessage[] returnedMessages)
	{
		String ticketIDStr = null;
		// Stays -1000 when the first message is not named "id", so the caller sees that value as
		// retval and an empty ticketID.
		long returnCode = -1000L;
		Element result = domBuilder.createElement("result", results);
		Element retval = domBuilder.createElement("retval", result);
		domBuilder.createAttribute(XMLTags.TAG_type, XMLTags.TAG_type_int, retval);
		// Only element 0 is checked; an "id" message anywhere else is reported as an ordinary
		// message.
		if ("id".equals(returnedMessages[0].getMessageNameValue()))
		{
			ticketIDStr = returnedMessages[0].getMessageTextValue();
			returnCode = returnedMessages[0].getMessageID();
		}
		
		// Concatenating with "" turns the long into its decimal text, for example -1000 becomes
		// "-1000".
		domBuilder.createTextNode("" + returnCode, retval);
		Element ticketId = domBuilder.createElement("ticketID", result);
		domBuilder.createAttribute(XMLTags.TAG_type, XMLTags.TAG_type_char, ticketId);
		// The ticketID element is always written; it only gets text when an id was found.
		if (ticketIDStr != null)
		{
			domBuilder.createTextNode(ticketIDStr, ticketId);
		}
		return result;
	}

	/**
	 * fills a single message element with the corresponding attributes of this message.
	 * @param message the message Element that will be embedded in this result
	 * @param currentMessage the current <code>HelpDeskMessage</code> appeared during the create ticket sequence of events
	 * @param index an int representing the location of this message in the sequence of events
	 */

	private void FillMessageElement(Element message, HelpDeskMessage currentMessage, int index)
	{
		// The order attribute is the array index, not a count of written messages, so skipped null
		// entries leave gaps.
		domBuilder.createAttribute("order", "" + index, message);
		Element messageName = domBuilder.createElement("messageName", message);
		domBuilder.createTextNode(currentMessage.getMessageNameValue(), messageName);
		Element messageId = domBuilder.createElement("messageID", message);
		domBuilder.createTextNode("" + currentMessage.getMessageID(), messageId);
		Element messageText = domBuilder.createElement("messageText", message);
		domBuilder.createTextNode(currentMessage.getMessageTextValue(), messageText);
		Element messageTypeVal = domBuilder.createElement("messageTypeValue", message);
		Element enumTypeVal = domBuilder.createElement("enumTypeValue", messageTypeVal);
		domBuilder.createTextNode("" + currentMessage.getMessageTypeValue(), enumTypeVal);
	}
	
	/**
	 * creates the root element of the XML that will be returned to the caller.
	 * @return the root element
	 * @throws EmsApiException when the DOM document could not be initialized.
	 */
	private Element CreateRootElement()
			throws EmsApiException
	{		
			// Starts a fresh document, discarding whatever the shared domBuilder held before.
			if (!domBuilder.initDocument())
			{
				throw new EmsApiException("CreateTicketXMLBuiler.CreateRootElement", "Failed initializing DOM document");
			}

			Element rootElement = domBuilder.createElement(XMLTags.TAG_create_NewTicket_Result, null);
			domBuilder.setRootElement(rootElement);
			return rootElement;
	}

	
	/**
	 * private class defining the XML caller expects to recieve as a result of create ticket. This XML will contain all relevant create ticket message result information.
	 */

	private class XMLTags {
		
		/** An XML tag representing the root element of the XML */
		public static final String TAG_create_NewTicket_Result = "createNewTicketResult";
		/** An XML tag representing the ticketing system name element. */
		public static final String TAG_TicketingSystemName = "TicketingSystemName";
		/** An XML tag representing the Results element. */
		public static final String TAG_Results = "Results";
		/** An XML tag representing the definition element. */
		public static final String TAG_definition = "definition";

		/** An XML tag representing the type element. */
		public static final String TAG_type = "type";
		/** An XML tag representing the TicketingMessages element. */
		public static final String TAG_type_TicketingMessages = "TicketingMessages";
		/** An XML tag representing the messageType element. */
		public static final String TAG_type_Message_Type = "messageType";
		/** An XML tag representing the TypeList element. */
		public static final String TAG_type_Type_list = "TypeList";
		
		/** An XML tag representing the type int element. */
		public static final String TAG_type_int = "int";
		/** An XML tag representing the type char element. */
		public static final String TAG_type_char = "character";
	}
}
