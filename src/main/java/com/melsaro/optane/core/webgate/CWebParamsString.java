/*
 * Wraps a CFileRec record that stores parameters as text items keyed by their index, each written
 * as "size:type:value". The string constructor opens existing text for reading, which
 * MoveToNextRecord and getParameter then consume. The no-argument constructor builds new text
 * through AddNewRecord and addParameter. toString returns the record's text.
 */
package com.melsaro.optane.core.webgate;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdInteger;
import com.melsaro.optane.core.frec.CFileRec;
import com.melsaro.optane.core.frec.IFileRec;

public class CWebParamsString
{
	private IFileRec m_FRec;

	public CWebParamsString() throws CTdException
	{
		m_FRec = new CFileRec();
	}

	public CWebParamsString(String ParamsString) throws CTdException
	{
		m_FRec = new CFileRec();
		m_FRec.openForRead(ParamsString);
	}

	public void MoveToNextRecord() throws CTdException
	{
		m_FRec.moveToNextRecord();
	}

	public void AddNewRecord() throws CTdException
	{
		m_FRec.addNewRecord();
	}
	
	public void addParameter(int paramId, int tdType, String value) throws CTdException
	{
		try
		{
			// -1 marks a null value. Int, PInt and the two Const types record 0, and Str and
			// Stream record the value's length. For example, (2, Str, "abc") stores "3:str:abc"
			// under "2", while a null Str stores "-1:str:null".
			String size = "-1";
			if(value != null)
			{
				switch (tdType)
				{
				case STdTypes.Int:
				case STdTypes.PInt:
				case STdTypes.ConstStr:
				case STdTypes.ConstStream:
					{
						size = "0";
						break;
					}
				case STdTypes.Str:
				case STdTypes.Stream:
					{
						size = Integer.toString(value.length());			
						break;
					}
				}
			}
		
			m_FRec.addItem(Integer.toString(paramId), size + ':' + STdTypes.TdTypetoString(tdType) + ':' + value);
		}
		catch (Exception e)
		{
			throw new CTdException("Failed to add parameter", e);
		}
	}

	/**
	 * Splits on the first two colons only, so the value itself may contain ':'. "3:str:abc" sets
	 * size 3 and type Str and returns "abc". Either out-parameter may be null to skip it.
	 */
	public String getParameter(int paramId, CTdInteger size, CTdInteger tdType) throws CTdException
	{
		try
		{
			int prevSeparatorIndex = 0;
			String currentParamString = m_FRec.getValue(Integer.toString(paramId));
			int separatorIndex = currentParamString.indexOf(":", 0);
		
			String strSize = currentParamString.substring(prevSeparatorIndex, separatorIndex);
			if(size != null)
				size.setInteger(Integer.parseInt(strSize));
			prevSeparatorIndex = separatorIndex;

			separatorIndex = currentParamString.indexOf(":", prevSeparatorIndex + 1);
			String strTDType = currentParamString.substring(prevSeparatorIndex + 1, separatorIndex);
			if(tdType != null)
				tdType.setInteger(STdTypes.StringToTdType(strTDType));
			prevSeparatorIndex = separatorIndex;

			String strValue = currentParamString.substring(prevSeparatorIndex + 1);
		
			return strValue;
		}
		catch (Exception e)
		{
			throw new CTdException("Failed to get parameter from the string", e);
		}
	}

	public int getParamsCount() throws CTdException
	{
		return m_FRec.getNumberOfAttributes(); 
	}

	public String toString()
	{
		return m_FRec.toString();
	}

};
