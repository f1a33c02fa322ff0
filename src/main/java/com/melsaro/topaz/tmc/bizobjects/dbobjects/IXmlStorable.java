/*
 * Contract for objects that append themselves under an XML parent element and restore themselves
 * from one.
 */
package com.melsaro.topaz.tmc.bizobjects.dbobjects;

import java.text.ParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IXmlStorable {
	
	public void getFromXml(Element thisElement)throws ParseException;
	public void addToXml(Document doc, Element parent);
	
}
