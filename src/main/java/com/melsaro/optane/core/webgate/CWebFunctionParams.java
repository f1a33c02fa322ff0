/*
 * Decodes a parameter string into a list of typed values and lets callers read and replace them by
 * index. It then encodes the output values, followed by a status trailer, back into a string.
 * BuildParamsCollection must run before any get or set by index, because the list starts empty.
 * setReturnValue and setReturnMessage supply the trailer that toString appends. Both directions go
 * through CWebParamsString, which stores each parameter as "size:type:value" under its index.
 */
package com.melsaro.optane.core.webgate;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.CTdInteger;
import com.melsaro.optane.core.debug.ITdDebugMode;

import java.util.ArrayList;

public class CWebFunctionParams
{

	private String m_strParamsString = null;
	private ArrayList m_ParamsCollection = null;

	/**
	 * One decoded parameter: its STdTypes code and its value, which is an Integer, a String or
	 * null.
	 */
	private class CParam
	{
		
		int m_ParamType;
		Object m_ParamValue;
		
	}

	private int m_nReturnValue;
	private String m_strReturnMessage;


	public CWebFunctionParams(String strParams)
	{
		m_strParamsString = strParams;
		m_ParamsCollection = new ArrayList(5);
	}


	public void setReturnValue(int retVal)
	{
		m_nReturnValue = retVal;
	}


	public void setReturnMessage(String retString)
	{
		m_strReturnMessage = retString;
	}


	/**
	 * Rebuilds the list from the constructor's string. It clears the list, reads parameters 0 to
	 * count-1 of the first record and converts each one by its type. Any failure ends in a single
	 * CTdException and can leave the list partly filled. Failures include a non-numeric Int value
	 * and an unknown type.
	 */
	public void BuildParamsCollection() throws CTdException
	{
		try
		{
			m_ParamsCollection.clear();

			CWebParamsString paramsString = new CWebParamsString(m_strParamsString);
			// The reader has to be placed on the first record before getParameter can return
			// anything.
			paramsString.MoveToNextRecord();
			
			CTdInteger tdType = new CTdInteger();
			CTdInteger size = new CTdInteger();
			
			for (int i = 0; i < paramsString.getParamsCount(); i++)
			{
				String value = paramsString.getParameter(i, size, tdType);
				
				CParam currentParam = new CParam();
				currentParam.m_ParamType = tdType.intValue();
				switch (tdType.intValue())
				{
					case STdTypes.Int:
						// An empty or missing Int value decodes as 0 instead of failing in
						// Integer.valueOf.
						if (value == null || value.length() == 0)
							value = "0";
						currentParam.m_ParamValue = Integer.valueOf(value);
					break;

					case STdTypes.PInt:
						if (value == null || value.length() == 0)
							value = "0";

						// Size -1 is the marker addParameter writes for a null value, so a PInt
						// encoded from null decodes to null, not 0.
						if (size.intValue() == -1) // null string/buffer
							currentParam.m_ParamValue = null;
						else
							currentParam.m_ParamValue = Integer.valueOf(value);
					break;

					case STdTypes.Str:
					case STdTypes.ConstStr:
						if (size.intValue() == -1) // null string/buffer
							currentParam.m_ParamValue = null;
						else
							currentParam.m_ParamValue = value;
					break;

					case STdTypes.Stream:
					case STdTypes.ConstStream:
						if (size.intValue() == -1) // null string/buffer
							currentParam.m_ParamValue = null;
						else
							currentParam.m_ParamValue = value;
					break;

					default:
						throw new CTdException("Invalid parameter type");
				}

				m_ParamsCollection.add(currentParam);
			}
		}
		catch (Exception e)
		{
			throw new CTdException("Failed to decode the received parameters list");
		}
	}

	
	/**
	 * Only PInt, Str and Stream entries are written, and they are renumbered from 0. For example,
	 * [Int 5, PInt 7, Str "x"] gives key "0" with "0:pint:7" and key "1" with "1:str:x". The
	 * trailer then starts at id 2.
	 */
	public String toString(int fromIndex) throws CTdException
	{
		try
		{
			CWebParamsString strReturnValue = new CWebParamsString("");
			strReturnValue.AddNewRecord();

			int counter = 0;
			for (int i = 0; i < m_ParamsCollection.size(); i++)
			{
				int paramType = this.getParamType(i);
				switch (paramType) 
				{
					case STdTypes.PInt:
					case STdTypes.Str:
					{
						if(this.getParamValue(i)==null)
							strReturnValue.addParameter(counter++, paramType, null);
						else
							strReturnValue.addParameter(counter++, paramType, this.getParamValue(i).toString());
					}
					break;

					case STdTypes.Stream:
					{
						String webOutputStream = this.getParamValue(i).toString();
						strReturnValue.addParameter(counter++, paramType, webOutputStream);
					}
					break;

				
				}
			}

			// the server name, return message and return value follow the output parameters
			if(!ITdDebugMode.DEBUG_HIDE_SERVER_NAME)
			{
				strReturnValue.addParameter(counter++, STdTypes.Str, CTdGeneralFunctions.getServerName());
			}
			strReturnValue.addParameter(counter++, STdTypes.Str, m_strReturnMessage);
			// The return value is written as PInt text, so its encoded size is "0".
			strReturnValue.addParameter(counter++, STdTypes.PInt, Integer.toString(m_nReturnValue));

			return strReturnValue.toString();
		}
		catch (Exception e)
		{
			throw new CTdException("Unexpected error", e);
		}
	}


	public int getParamType(int paramIndex)
	{
		return ((CParam)m_ParamsCollection.get(paramIndex)).m_ParamType;
	}


	public void setParamType(int paramIndex, int paramType)
	{
		((CParam)m_ParamsCollection.get(paramIndex)).m_ParamType = paramType;
	}


	public Object getParamValue(int paramIndex)
	{
		return ((CParam)m_ParamsCollection.get(paramIndex)).m_ParamValue;
	}


	public void setParamValue(int paramIndex, Object paramValue)
	{
		((CParam)m_ParamsCollection.get(paramIndex)).m_ParamValue = paramValue;
	}


	/**
	 * Adds a Str entry after the existing ones, so it takes the next index in the list.
	 */
	public void addStringParamValue(int paramIndex, String stringParamValue)
	{
		CParam param = new CParam();
		param.m_ParamType = STdTypes.Str;
		param.m_ParamValue = stringParamValue;

		m_ParamsCollection.add(param);
	}

}
