/*
 * Builds a text-pattern event with its type fixed to EVENT_TYPE_TEXT_PATTERN, and appends its six
 * specific settings as child elements in a fixed order.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Event of type EVENT_TYPE_TEXT_PATTERN; it is triggered when the pattern is found (or, with
 * notInPattern set, not found) in the part of the page given by matchInType and matchIn.
 */
class TextPatternEvent extends Event implements Serializable
{
	public TextPatternEvent (int id,
							String name,
							boolean bActive,
							boolean bReportAsError,
							int entityType,
							int entityId,
							String pattern,
							int matchInType,
							String matchIn,
							String store,
							int notInPattern,
							boolean regularExpression)
	{
		super(id,
				name,
				EVENT_TYPE_TEXT_PATTERN,
				bActive,
				bReportAsError,
				entityType,
				entityId);
		// These fields are not declared in this class, so they are inherited from Event.
		this.pattern = pattern;
		this.matchInType = matchInType;
		this.matchIn = matchIn;
		this.store = store;
		this.notInPattern = notInPattern;
		this.regularExpression = regularExpression;
	}

	public void specificXml(Document doc, Element resultSet)
	{
		// String.valueOf writes a null pattern, matchIn or store as the text "null"; notInPattern
		// prints as an int and regularExpression as "true" or "false".
		addElement(doc, resultSet, "pattern", String.valueOf(pattern));
		addElement(doc, resultSet, "match_in_type", String.valueOf(matchInType));
		addElement(doc, resultSet, "match_in", String.valueOf(matchIn));
		addElement(doc, resultSet, "store", String.valueOf(store));
		addElement(doc, resultSet, "not_in_pattern", String.valueOf(notInPattern));
		addElement(doc, resultSet, "regular_expression", String.valueOf(regularExpression));
	}

	/**
	 * Takes the same steps as Url.addChild, repeated here as a private helper of this class.
	 */
	private static void addElement(Document doc, Element resultSet, String name, String value)
	{
		Element element = doc.createElement(name);
		element.appendChild(doc.createTextNode(value));
		resultSet.appendChild(element);
	}
}
