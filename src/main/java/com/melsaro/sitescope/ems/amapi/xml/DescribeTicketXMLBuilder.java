package com.melsaro.sitescope.ems.amapi.xml;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiException;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicketDefinition;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicketField;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Class responsible of creating the XML in the proper format that an external program expects as definition.
 * The definition is then parsed by the caller and evaluated for questions sent to the user
 * 
 *
*/
public class DescribeTicketXMLBuilder extends ReplyXMLBuilder
{

	private static Log _logger = LogFactory.getEasyLog(DescribeTicketXMLBuilder.class);

	/**
	 * Generates XML with Caller specific definition. 
	 * @param data an array of <code>objects</code>. The first element (and only one) should be the ticket definition
	 * @param ems the name of the EMS the caller would want to attach the ticket.
	 * @return the XML format <code>String</code> that the caller will recognize.
	 * @throws EmsApiException when encountered an error building the XML
	 */
	@Override
	public String getXML(Object[] data, String ems) throws EmsApiException 
	{
		// Only data[0] is used; an empty array throws ArrayIndexOutOfBoundsException, and a
		// non-definition object throws ClassCastException, neither wrapped in EmsApiException.
		_logger.debug("EmsReplyDOMBuilder::DescribeDefinitionXML");
		
		HelpDeskTicketDefinition hdNewTicketDef = (HelpDeskTicketDefinition) data[0];
		// The result of initDocument is ignored here, unlike in the create-ticket builder.
		Element rootElement = createRootDocument();
		Element fields = createFieldsElement(rootElement, ems, hdNewTicketDef);
		
		// traverse the rest of the definition of each field.
		for (
					Enumeration e = hdNewTicketDef.getFieldNames();
					e.hasMoreElements();
					)
		{
			// Fields come out in the order the definition's enumeration yields them.
			HelpDeskTicketField field =
				hdNewTicketDef.getField((String) e.nextElement());
			Element fieldElement = domBuilder.createElement(XMLTags.TAG_IndividualFieldName, fields);
			// The definition child must exist before the default value and limits are appended
			// under it.
			Element definition = addFieldAttributes(fieldElement, field);
			addDefaultValueElement(field, definition);
			// Limits and value lists are exclusive paths: when the field has limits the values go
			// under those limits, otherwise a separate limits element is made only for non-empty
			// values.
			addLimitsAndValueListElements(field, definition);
		}
		return domBuilder.serializeDocument();
	}

	/**
	 * adds general information (helptext, getFieldName and getFieldID no matter the type of element).
	 * @param fieldElement a single field element
	 * @param field the <code>HelpDeskTicketField</code> containing the definition of this field in the XML
	 * @return an element containing the field information that goes to the caller
	 */
	
	private Element addFieldAttributes(Element fieldElement, HelpDeskTicketField field)
	{
		Element definition = domBuilder.createElement(XMLTags.TAG_definition, fieldElement);
		domBuilder.createAttribute(XMLTags.TAG_type, field.getFieldType(), definition);
		Element fieldName = domBuilder.createElement(XMLTags.TAG_FieldNameName, definition);
		domBuilder.createTextNode(field.getFieldName(), fieldName);
		Element fieldId = domBuilder.createElement(XMLTags.TAG_fieldId, definition);
		domBuilder.createTextNode(field.getFieldId(), fieldId);
		Element HelpText = domBuilder.createElement(XMLTags.TAG_helpText, definition);
		String helpText = field.getHelpText();
		// An empty helpText element is still written when the text is null or empty; only its text
		// node is left out.
		if (canBeElement(helpText))
		{
			domBuilder.createTextNode(helpText, HelpText);
		}
		Element EntryMode = domBuilder.createElement(XMLTags.TAG_entryMode, definition);
		domBuilder.createTextNode(field.getEntryMode(), EntryMode);
		return definition;
	}

	/**
	 * adds the limits and the possible values for this field, if they exist.
	 * @param field the field <code>HelpDeskTicketField</code>
	 * @param definition the field element.
	 */
	
	private void addLimitsAndValueListElements(HelpDeskTicketField field, Element definition)
	{
		Enumeration limitNames = field.getLimits();
		Vector possibleValues = field.getPossibleValues();
		
		// Calling hasMoreElements on the enumeration does not consume it, so addLimitsList still
		// sees every limit name.
		if (canBeElement(limitNames))
		{
			addLimitsList(definition, limitNames, field, possibleValues);
		} 
	
		else 
		{
			addPossibleValues(possibleValues, definition);
		}
	}

	/**
	 * adds the limits to a field element.
	 * @param definition the field element.
	 * @param limitNames enumeration of limit types (maximum value minimum value)
	 * @param field <code>HelpDeskTicketField</code> the field that contains the limit values
	 * @param possibleValues an array containing the values of the field, if provided.
	 *
	 */

	private void addLimitsList(Element definition, Enumeration limitNames, HelpDeskTicketField field, Vector possibleValues) 
	{	
		Element limits = domBuilder.createElement(XMLTags.TAG_limits, definition);
		while (limitNames.hasMoreElements()) 
		{
			String name = ((String) limitNames.nextElement());
			// Each limit name becomes an element name, so names must be valid XML names or
			// createElement throws.
			Element limit = domBuilder.createElement(name, limits);
			domBuilder.createTextNode(field.getLimit(name), limit);
		}
		
		// valueList is added under limits so it can be removed again when the list is empty.
		Element valueList = domBuilder.createElement(XMLTags.TAG_valueList, limits);
		if (null != possibleValues) 
		{
			if (possibleValues.size() == 0) 
			{
			// Removing the empty valueList leaves the limits without it; a null list keeps an
			// empty valueList element instead.
			limits.removeChild(valueList);
			}
			
			for (int i=0; i< possibleValues.size() ; i++ ) 
			{
				// Each possible value must be a String, or this cast throws.
				String s = (String) possibleValues.elementAt(i);

				Element legalValue = 
					domBuilder.createElement(XMLTags.TAG_valueList_Value, valueList);
				domBuilder.createTextNode(s, legalValue);
			}
			
		}
	}

	/**
	 * adds the possible values to a field element.
	 * @param possibleValues an array containing the values of the field, if provided.
	 * @param definition the limits element.
	 * 
	 */

	private void addPossibleValues(Vector possibleValues, Element definition) 
	{
		// Nothing is written when the list is null or empty, so the inner null and size checks
		// never change the result.
		if (canBeElement(possibleValues)) 
		{ 
		Element limits = domBuilder.createElement(XMLTags.TAG_limits, definition);
		Element valueList =
				domBuilder.createElement(XMLTags.TAG_valueList, limits);
			if (null != possibleValues) 
			{
				if (possibleValues.size() == 0) 
				{
				limits.removeChild(valueList);
				}
			
				for (int i=0; i< possibleValues.size() ; i++ ) 
				{
					String s = (String) possibleValues.elementAt(i);
					Element legalValue = domBuilder.createElement(XMLTags.TAG_valueList_Value, valueList);
					domBuilder.createTextNode(s, legalValue);
				}
			}
		}
	}

	/**
	 * adds the default value if this exists, wrapped in an element named after the default value type.
	 * @param field <code>HelpDeskTicketField</code> the field that contains the default value
	 * @param definition the field element.
	 * 
	 */

	private void addDefaultValueElement(HelpDeskTicketField field, Element definition) 
	{
		String defValType = field.getDefaultValueType();
		if (canBeElement(defValType)) 
		{
			Element defaultValue = domBuilder.createElement(XMLTags.TAG_DefaultValue, definition);
			Element defaultValueType = null;
			
			// Only these three types map to a child tag; any other non-empty type leaves
			// defaultValueType null and no value is written under defaultValue.
			if (defValType.equals("character")) 
			{
				defaultValueType =
					domBuilder.createElement(XMLTags.TAG_DefaultValueChar, defaultValue);
			} 
			
			else if (defValType.equals("enumeration")) 
			{
				defaultValueType = 
					domBuilder.createElement(XMLTags.TAG_DefaultValueEnum, defaultValue);
			} 
			
			else if (defValType.equals("keyword")) 
			{
				defaultValueType = 
					domBuilder.createElement(XMLTags.TAG_DefaultValueKeyword, defaultValue);
			}
			// The element is already a child of defaultValue, so appending it again only moves it
			// to the end.
			if (null != defaultValueType)
			{
				defaultValue.appendChild(defaultValueType);
				domBuilder.createTextNode(field.getDefaultValue(), defaultValueType);
			}
		}
	}

	/**
	 * creates the elements containing the system information and Schema name, and the fields element.
	 * @param rootElement the root element of the XML.
	 * @param ems the name of the EMS the caller would want to attach the ticket.
	 * @param hdNewTicketDef the ticket definition providing the schema name
	 * @return the fields element
	 */
	private Element createFieldsElement(Element rootElement, String ems, HelpDeskTicketDefinition hdNewTicketDef) {
		Element ticketingSystem = domBuilder.createElement(XMLTags.TAG_TicketingSystemName, rootElement);
		// add system name to root
		domBuilder.createTextNode(ems, ticketingSystem);
		Element schema = domBuilder.createElement(XMLTags.TAG_SchemaName, rootElement);
		domBuilder.createTextNode(hdNewTicketDef.getSchemaName(), schema);
		Element fields = domBuilder.createElement(XMLTags.TAG_FieldsName, rootElement);
		return fields;
	}

	/**
	 * creates the root element of the XML that will be returned to the caller.
	 * @return the root element
	 */
	private Element createRootDocument() {
		domBuilder.initDocument();
		Element rootElement = domBuilder.createElement(XMLTags.TAG_create_NewTicket_Definition, null);
		domBuilder.setRootElement(rootElement);
		return rootElement;
	}
	
	/**
	 * is the string <code>canBeElementStr</code> parameter qualifies as an element. Basically checks it is not null or empty;
	 * @param canBeElementStr the string to examined
	 * @return true or false based on the state of canBeElementStr
	 * 
	 */

	private static boolean canBeElement(String canBeElementStr) 
	{
		// Treats null and "" alike; whitespace-only text still counts as content.
		if (null != canBeElementStr && !"".equals(canBeElementStr))
		{
			return true;
		}
		return false;
	}

	/**
	 * is the enumeration object <code>canBeElement</code> parameter qualifies as an element. Basically checks if it has more elements;
	 * @param canBeElement the enumeration to examined
	 * @return true or false based on the state of canBeElement
	 * 
	 */
	
	private static boolean canBeElement(Enumeration canBeElement) 
	{
		if (null != canBeElement && canBeElement.hasMoreElements()) 
		{
			return true;
		}
		return false;
	}

	/**
	 * is the Vector object <code>v</code> parameter qualifies as an element. Basically checks if has more than 0 elements;
	 * @param v the vector to examined
	 * @return true or false based on the state of v
	 * 
	 */

	private static boolean canBeElement(Vector v) 
	{
		if (null != v && v.size() != 0) 
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Tag names are part of the format the caller parses, so renaming any value changes the output
	 * it expects.
	 */
	private class XMLTags {

		// create New Ticket defnition element ("createNewTicketDef" -->)
		public static final String TAG_create_NewTicket_Definition = "createNewTicketDef";

		// ticketing system name
		public static final String TAG_TicketingSystemName = "TicketingSystemName";

		// schema name ticket belongs to
		public static final String TAG_SchemaName = "SchemaName";

		// fields element

		public static final String TAG_FieldsName = "fields";

		// GENERAL field names (do not mix with ticketing options specific to definition
		// one single field
		public static final String TAG_IndividualFieldName = "field";

		// field name
		public static final String TAG_FieldNameName = "fieldName";

		// field id
		public static final String TAG_fieldId = "fieldID";

		// field help text
		public static final String TAG_helpText = "helpText";

		// field entry mode
		public static final String TAG_entryMode = "entryMode";

		// field default value
		public static final String TAG_DefaultValue = "defaultValue";

		// definition element
		public static final String TAG_definition = "definition";

		// one of defaultValue child tags!
		public static final String TAG_DefaultValueChar = "CharValue";

		public static final String TAG_DefaultValueEnum = "enumValue";

		public static final String TAG_DefaultValueKeyword = "keywordValue";

		// limits element
		public static final String TAG_limits = "limits";

		// limits -- possible values
		public static final String TAG_valueList = "valueList";

		// an element of the valueList 
		public static final String TAG_valueList_Value = "value";
		
		// tag type - generally appears in definition elements
		public static final String TAG_type = "type";

	}

}
