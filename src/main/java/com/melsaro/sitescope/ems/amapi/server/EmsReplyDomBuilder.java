/*
 * Serialises help-desk results into XML strings through one DomBuilder. Each public method starts
 * a fresh document with initDocument, builds the tree from a root element downward and returns
 * serializeDocument. Tickets become Ticket elements holding property and History children. A
 * create-ticket reply lists the message types, a return code, the ticket ID and the remaining
 * messages. A ticket definition lists each field with its type, text, default value and limits.
 * Staff and asset replies always throw EmsApiException. Every call works on the one domBuilder
 * field, so the document belongs to one call at a time on an instance.
 */
package com.melsaro.sitescope.ems.amapi.server;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiException;
import com.melsaro.sitescope.ems.amapi.xml.DomBuilder;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskAsset;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskMessage;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskStaff;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicket;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicketDefinition;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicketField;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicketHistory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

public class EmsReplyDomBuilder
{
	/**
	 * Element name for each ticket field in getTicketXML.
	 */
	public static final String PROPERTY_TAG = "property";

	/**
	 * Element names, attribute names and type values used by the create-ticket and definition
	 * replies.
	 */
	private static class XMLTags
	{
		public static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		public static final String TAG_PREFIX = "<";
		public static final String TAG_SUFFIX = ">";
		public static final String SLASHED_TAG_SUFFIX = "/>";
		public static final String SLASHED_TAG_PREFIX = "</";
		public static final String PROPERTY_TAG = "property";
		public static final String CDATA_PREFIX = "<![CDATA[";
		public static final String CDATA_SUFFIX = "]]>";
		public static final String CHAR_NEW_LINE = "\n";

		public static final String TAG_create_NewTicket_Result = "createNewTicketResult";
		public static final String TAG_create_NewTicket_Definition = "createNewTicketDef";
		public static final String TAG_TicketingSystemName = "TicketingSystemName";
		public static final String TAG_SchemaName = "SchemaName";
		public static final String TAG_Results = "Results";
		public static final String TAG_definition = "definition";
		public static final String TAG_type = "type";
		public static final String TAG_type_int = "int";
		public static final String TAG_type_char = "character";
		public static final String TAG_type_TicketingMessages = "TicketingMessages";
		public static final String TAG_type_Message_Type = "messageType";
		public static final String TAG_type_Type_list = "TypeList";

		public static final String TAG_FieldsName = "fields";
		public static final String TAG_IndividualFieldName = "field";
		public static final String TAG_FieldNameName = "fieldName";
		public static final String TAG_fieldId = "fieldID";
		public static final String TAG_helpText = "helpText";
		public static final String TAG_entryMode = "entryMode";
		public static final String TAG_limits = "limits";
		public static final String TAG_value = "value";
		public static final String TAG_valueList = "valueList";
		public static final String TAG_DefaultValue = "defaultValue";

		public static final String TAG_DefaultValueChar = "CharValue";
		public static final String TAG_DefaultValueEnum = "enumValue";
		public static final String TAG_DefaultValueKeyword = "keywordValue";

	}

	/**
	 * Holds the document under construction between initDocument and serializeDocument, shared by
	 * every method of this instance.
	 */
	private DomBuilder domBuilder = new DomBuilder();

	private static Log _logger = LogFactory.getEasyLog(EmsReplyDomBuilder.class);

	/**
	 * Each ticket field becomes a property child with a name attribute and a CDATA body. For
	 * example, fields {status=Open} give <Ticket><property
	 * name="status"><![CDATA[Open]]></property></Ticket>.
	 */
	public String getTicketXML(HelpDeskTicket[] hdTicketsArray, String ems) throws EmsApiException
	{
		_logger.debug(" ==> EmsReplyDomBuilder::getTicketXML");

		// A failed initialisation throws before any element is created.
		if(!domBuilder.initDocument())
		{
			throw new EmsApiException("getTicketXML", "failed initializing DOM document");
		}

		// Anything thrown while building, such as a NullPointerException from a null array or a
		// null ticket, is rethrown as EmsApiException with the thrown class and message.
		try
		{
			Element rootElement = domBuilder.createElement("Tickets", null);
			domBuilder.setRootElement(rootElement);
			for(int i = 0; i < hdTicketsArray.length; i++)
			{
				HelpDeskTicket ticket = hdTicketsArray[i];
				Element currentElement = domBuilder.createElement("Ticket", rootElement);
				Hashtable props = ticket.getFields();
				for(Enumeration enumeration = props.keys(); enumeration.hasMoreElements();)
				{
					String key = (String)enumeration.nextElement();
					// Values are written through toString, so field values of any type are
					// accepted.
					String val = props.get(key).toString();
					Element property = domBuilder.createElement(PROPERTY_TAG, currentElement);
					domBuilder.createAttribute("name", key, property);
					domBuilder.createCDATASection(val, property);
				}

				// A null history and an empty history both produce no History children.
				Vector v = ticket.getTicketHistory();
				if(null != v) // Ticket History found
				{
					for(int j = 0; j < v.size(); j++)
					{
						Element history = domBuilder.createElement("History", currentElement);
						HelpDeskTicketHistory ticketHistory = (HelpDeskTicketHistory)v.elementAt(j);
						Hashtable hashtable = ticketHistory.getFields();
						// History fields become attributes of History, whereas ticket fields
						// become property children.
						for(Enumeration enumeration = hashtable.keys(); enumeration.hasMoreElements();)
						{
							String key = (String)enumeration.nextElement();
							String val = hashtable.get(key).toString();
							domBuilder.createAttribute(key, val, history);
						}
						// The description is written as a CDATA body only when it is non-empty.
						String desc = ticketHistory.getHistoryDescription();
						if(null != desc && desc.length() != 0)
							domBuilder.createCDATASection(desc, history);
					}
				}
			}

			_logger.debug(" <== EmsReplyDomBuilder::getTicketXML");
			return domBuilder.serializeDocument();
		}
		catch(Throwable t)
		{
			throw new EmsApiException("getTicketXML", "Caught exception of type" + t.getClass().toString() + ". message: "
					+ t.getMessage());
		}
	}

	public String getStaffXML(HelpDeskStaff[] hdStaffArray, String ems) throws EmsApiException
	{
		throw new EmsApiException("EmsReplyDomBuilder.getStaffXML", "operation getStaffXML not yet implemented");
	}

	public String getAssetXML(HelpDeskAsset[] hdAssetArray, String ems) throws EmsApiException
	{
		throw new EmsApiException("EmsReplyDomBuilder.getAssetXML", "operation getAssetXML not yet implemented");
	}

	/**
	 * Builds createNewTicketResult, holding TicketingSystemName and a Results element. Results
	 * contains the message-type list and a result element with retval, ticketID and messages.
	 */
	public String createNewTicketXML(HelpDeskMessage[] returnedMessages, String ems) throws EmsApiException
	{

		_logger.debug("EmsReplyXMLBuilder::CreateNewTicketXML of ems: " + ems);

		domBuilder.initDocument();

		Element rootElement = domBuilder.createElement(XMLTags.TAG_create_NewTicket_Result, null);
		domBuilder.setRootElement(rootElement);

		// build TAG_TicketingSystemName element
		Element ticketingSystemName = domBuilder.createElement(XMLTags.TAG_TicketingSystemName, rootElement);
		domBuilder.createTextNode(ems, ticketingSystemName);

		// build Results element
		Element results = domBuilder.createElement(XMLTags.TAG_Results, rootElement);
		Element definition = domBuilder.createElement(XMLTags.TAG_definition, results);
		domBuilder.createAttribute(XMLTags.TAG_type, XMLTags.TAG_type_TicketingMessages, definition);

		// build messageType element
		Element messageType = domBuilder.createElement(XMLTags.TAG_type_Message_Type, definition);
		Element typeList = domBuilder.createElement(XMLTags.TAG_type_Type_list, messageType);
		Element type = null;
		// The bound is inclusive, so types 0 through 4 give five type elements, each named by
		// HelpDeskMessage.getMessageTypeName.
		for(int iMessageType = 0; iMessageType <= 4; iMessageType++)
		{
			type = domBuilder.createElement(XMLTags.TAG_type, typeList);

			domBuilder.createTextNode(HelpDeskMessage.getMessageTypeName(iMessageType), type);
		}

		// build result element
		Element result = domBuilder.createElement("result", results);
		Element retval = domBuilder.createElement("retval", result);
		domBuilder.createAttribute(XMLTags.TAG_type, XMLTags.TAG_type_int, retval);

		String ticketIDStr = null;
		// -1000 is written as retval when the first message is not named "id". Reading element 0
		// outside any try means an empty array throws ArrayIndexOutOfBoundsException and a null
		// first entry throws NullPointerException to the caller.
		long returnCode = -1000;

		// Take the ticketID from the first message, if it carries one.
		if("id".equals(returnedMessages[0].getMessageNameValue()))
		{
			ticketIDStr = returnedMessages[0].getMessageTextValue();
			// For example, messages [id "TK42" with ID 7, warning] give retval 7, ticketID TK42,
			// and a single message with order 1.
			returnCode = returnedMessages[0].getMessageID();
		}

		domBuilder.createTextNode(returnCode + "", retval);

		// build ticketID
		Element ticketId = domBuilder.createElement("ticketID", result);
		domBuilder.createAttribute(XMLTags.TAG_type, XMLTags.TAG_type_char, ticketId);
		// ticketID is always written with its type attribute, and it is left empty when no id
		// message came first.
		if(ticketIDStr != null)
		{
			domBuilder.createTextNode(ticketIDStr, ticketId);
		}

		// build messages elements
		Element messages = domBuilder.createElement("messages", result);

		// A null entry throws NullPointerException part way through, which leaves a partly built
		// message element in the document; the loop logs it and goes on.
		// Element 0 is skipped only when it is the id message taken above.
		for(int iMessages = "id".equals(returnedMessages[0].getMessageNameValue()) ? 1 : 0; iMessages < returnedMessages.length; iMessages++)
		{
			try
			{
				Element message = domBuilder.createElement("message", messages);
				// order is the array index, so numbering starts at 1 when the id message was
				// skipped.
				domBuilder.createAttribute("order", iMessages + "", message);
				Element messageName = domBuilder.createElement("messageName", message);
				domBuilder.createTextNode(returnedMessages[iMessages].getMessageNameValue(), messageName);
				Element messageId = domBuilder.createElement("messageID", message);
				domBuilder.createTextNode("" + returnedMessages[iMessages].getMessageID(), messageId);
				Element messageText = domBuilder.createElement("messageText", message);
				domBuilder.createTextNode(returnedMessages[iMessages].getMessageTextValue(), messageText);

				// The type value sits in enumTypeValue, nested under messageTypeValue.
				Element messageTypeVal = domBuilder.createElement("messageTypeValue", message);
				Element enumTypeVal = domBuilder.createElement("enumTypeValue", messageTypeVal);
				domBuilder.createTextNode("" + returnedMessages[iMessages].getMessageTypeValue(), enumTypeVal);
			}
			catch(NullPointerException e)
			{
				_logger.info("EmsReplyXMLBuilder::CreateNewTicketXML null HelpDeskMessage found but can't be part"
						+ " of the XML. Continue to next message.");
			}
		}

		return domBuilder.serializeDocument();
	}

	/**
	 * For each field name, writes a field element whose definition is typed with the field type.
	 * The definition holds fieldName, fieldId, helpText and entryMode, then an optional
	 * defaultValue and an optional limits element. A field that getField returns as null throws
	 * NullPointerException, which is not caught here.
	 */
	public String describeDefinitionXML(HelpDeskTicketDefinition hdNewTicketDef, String ems) throws EmsApiException
	{

		_logger.debug("EmsReplyDOMBuilder::DescribeDefinitionXML");

		domBuilder.initDocument();

		// Build root element CreateNewTicketDef
		Element rootElement = domBuilder.createElement(XMLTags.TAG_create_NewTicket_Definition, null);
		domBuilder.setRootElement(rootElement);

		// build TAG_TicketingSystemName element
		Element ticketingSystem = domBuilder.createElement(XMLTags.TAG_TicketingSystemName, rootElement);
		domBuilder.createTextNode(ems, ticketingSystem);

		// build SchemaName element
		Element schema = domBuilder.createElement(XMLTags.TAG_SchemaName, rootElement);
		domBuilder.createTextNode(hdNewTicketDef.getSchemaName(), schema);

		// build fields element
		Element fields = domBuilder.createElement(XMLTags.TAG_FieldsName, rootElement);

		HelpDeskTicketField field;
		Element fieldElement, definition, fieldName, fieldId, HelpText, EntryMode, defaultValue, limits, limit, valueList, legalValue;
		Element defaultValueType;
		Enumeration en = hdNewTicketDef.getFieldNames();
		while(en.hasMoreElements())
		{
			field = hdNewTicketDef.getField((String)en.nextElement());

			// build indiviualField element
			fieldElement = domBuilder.createElement(XMLTags.TAG_IndividualFieldName, fields);
			definition = domBuilder.createElement(XMLTags.TAG_definition, fieldElement);
			domBuilder.createAttribute(XMLTags.TAG_type, field.getFieldType(), definition);

			// build field Name element
			fieldName = domBuilder.createElement(XMLTags.TAG_FieldNameName, definition);
			domBuilder.createTextNode(field.getFieldName(), fieldName);

			// build fieldId element
			fieldId = domBuilder.createElement(XMLTags.TAG_fieldId, definition);
			domBuilder.createTextNode(field.getFieldId(), fieldId);

			// build helpText element
			HelpText = domBuilder.createElement(XMLTags.TAG_helpText, definition);
			String helpText = field.getHelpText();
			// The helpText element is always created, and it gets text only when the help text is
			// non-empty.
			if(canBeElement(helpText))
			{
				domBuilder.createTextNode(helpText, HelpText);
			}

			// build entryMode element
			EntryMode = domBuilder.createElement(XMLTags.TAG_entryMode, definition);
			domBuilder.createTextNode(field.getEntryMode(), EntryMode);

			// build defaultValue element
			String defValType = field.getDefaultValueType();
			// defaultValue is written only for a non-empty default-value type.
			if(canBeElement(defValType))
			{
				defaultValue = domBuilder.createElement(XMLTags.TAG_DefaultValue, definition);
				defaultValueType = null;
				// A type other than character, enumeration or keyword leaves defaultValueType
				// null, and no value element is written.
				if(defValType.equals(XMLTags.TAG_type_char))
				{
					defaultValueType = domBuilder.createElement(XMLTags.TAG_DefaultValueChar, defaultValue);
				}
				else if(defValType.equals("enumeration"))
				{
					defaultValueType = domBuilder.createElement(XMLTags.TAG_DefaultValueEnum, defaultValue);
				}
				else if(defValType.equals("keyword"))
				{
					defaultValueType = domBuilder.createElement(XMLTags.TAG_DefaultValueKeyword, defaultValue);
				}
				if(null != defaultValueType)
				{
					// defaultValueType was already created under defaultValue. Under DOM rules,
					// appendChild on a node already in the tree first removes it, so this only
					// keeps it as the last child.
					defaultValue.appendChild(defaultValueType);
					domBuilder.createTextNode(field.getDefaultValue(), defaultValueType);
				}
			}

			// build limits element
			String limitName;
			Enumeration limitNames = field.getLimits();
			Vector possibleValues = field.getPossibleValues();
			// With limits present, each limit name becomes its own element and a valueList
			// follows. Without limits, a limits element is written only when there are possible
			// values.
			if(canBeElement(limitNames))
			{

				limits = domBuilder.createElement(XMLTags.TAG_limits, definition);
				while(limitNames.hasMoreElements())
				{
					limitName = (String)limitNames.nextElement();

					// build limit element
					limit = domBuilder.createElement(limitName, limits);
					domBuilder.createTextNode(field.getLimit(limitName), limit);
				}

				// build valueList element
				valueList = domBuilder.createElement(XMLTags.TAG_valueList, limits);

				if(null != possibleValues)
				{
					// An empty vector removes the just-created valueList and the loop runs zero
					// times. A null vector leaves an empty valueList in place.
					if(possibleValues.size() == 0)
					{
						limits.removeChild(valueList);
					}
					for(int i = 0; i < possibleValues.size(); i++)
					{
						String s = (String)possibleValues.elementAt(i);

						// build legalValue element
						legalValue = domBuilder.createElement(XMLTags.TAG_value, valueList);
						domBuilder.createTextNode(s, legalValue);
					}
				}
			}
			else
			{
				_logger.debug("got an empty enumeration of limits");
				// attach the possibleValues to limit elements
				if(canBeElement(possibleValues))
				{
					limits = domBuilder.createElement(XMLTags.TAG_limits, definition);
					valueList = domBuilder.createElement(XMLTags.TAG_valueList, limits);

					// This branch is reached only with a non-empty vector, so every value becomes
					// a value element under valueList.
					if(null != possibleValues)
					{
						if(possibleValues.size() == 0)
						{
							limits.removeChild(valueList);
						}
						for(int i = 0; i < possibleValues.size(); i++)
						{
							String s = (String)possibleValues.elementAt(i);

							// build legalValue element
							legalValue = domBuilder.createElement(XMLTags.TAG_value, valueList);
							domBuilder.createTextNode(s, legalValue);
						}
					}
				}
			}
		}
		return domBuilder.serializeDocument();
	}

	/**
	 * True for any non-null, non-empty string. Whitespace alone counts as content.
	 */
	private static boolean canBeElement(String canBeElementStr)
	{
		if(null != canBeElementStr && !("".equals(canBeElementStr)))
			return true;
		else
			return false;
	}

	/**
	 * hasMoreElements consumes nothing, so the enumeration passed in is still whole for the loop
	 * that reads it afterwards.
	 */
	private static boolean canBeElement(Enumeration canBeElement)
	{
		if(null != canBeElement && canBeElement.hasMoreElements())
			return true;
		else
			return false;
	}

	/**
	 * True only for a non-null vector holding at least one element.
	 */
	private static boolean canBeElement(Vector v)
	{
		if(null != v && v.size() != 0)
			return true;
		else
			return false;
	}
}
