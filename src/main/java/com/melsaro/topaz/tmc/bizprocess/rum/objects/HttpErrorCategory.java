/*
 * Groups HTTP error codes under one category id. Codes are collected in insertion order through
 * addCode and written out by toXML.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HttpErrorCategory implements ActiveConsts, Serializable
{
	private int id;
	/**
	 * Raw list holding boxed Integer codes, which toXML casts back to Integer; duplicates are
	 * kept.
	 */
	private ArrayList codes;
	
	public HttpErrorCategory (int id)
	{
		this.id = id;
		codes = new ArrayList();
	}

	public void addCode(int code)
	{
		codes.add(new Integer(code));
	}

	public int getId()
	{
		return id;
	}

	//it is the repository of this object, be carefull not to change in the ArrayList 
	public ArrayList getCodes()
	{
		return codes;
	}

	public void setId(int id)
	{
		this.id = id;
	}

    /**
     * Writes a category element holding id and error_codes, with one code child per stored code in
     * insertion order; an empty list gives an empty error_codes element.
     */
    public void toXML(Document doc, Element resultSet)
	{
		Element result = doc.createElement("category");
		
		Element tmpResult = null;
		tmpResult = doc.createElement("id");
		tmpResult.appendChild(doc.createTextNode(String.valueOf(id)));
		result.appendChild(tmpResult);

		Element errorsResult = doc.createElement("error_codes");
		result.appendChild(errorsResult);
		
		Integer code = new Integer(0);
		Iterator itr = codes.iterator();
		while (itr.hasNext())
		{
			code = (Integer)itr.next();
			
			tmpResult = doc.createElement("code");
			tmpResult.appendChild(doc.createTextNode(String.valueOf(code)));
			errorsResult.appendChild(tmpResult);
		}
		resultSet.appendChild(result);
	}

}
