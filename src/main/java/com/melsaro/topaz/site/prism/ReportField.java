/*
 * Builds one report column from an XML element. The element text becomes a field expression under
 * the alias, and attributes set aggregation, display formats, data type and an optional numeric
 * default.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.infra.openapi.oapi_field;
import com.melsaro.topaz.util.XMLUtil;

import org.w3c.dom.Element;

public class ReportField
{
	private oapi_field field;
	private boolean aggregate;
	private String format;
	private String pfFormat;
	private String dataType;
	private Double defaultValue = null;
	private String alias;

	public ReportField(Element fieldElement) throws Exception
	{
		alias = fieldElement.getAttribute("alias");
		String expression = XMLUtil.getText(fieldElement);
		field = PrismGDEAdapter.createField(expression, alias);

		String strAggregate = fieldElement.getAttribute("aggregate");
		// A missing attribute reads as an empty string, so aggregation is on unless the attribute
		// is exactly "false".
		aggregate = !"false".equals(strAggregate);

		format = fieldElement.getAttribute("format");

		pfFormat = fieldElement.getAttribute("pfFormat");
		if (pfFormat == null || pfFormat.length() == 0)
		{
			pfFormat = format;
		}

		dataType = fieldElement.getAttribute("dataType");
		
		String strDefaultValue = fieldElement.getAttribute("defaultValue");
		if(strDefaultValue != null && strDefaultValue.length() != 0)
		{
			// For example, defaultValue="0.5" gives 0.5. Text that is not a number throws
			// NumberFormatException out of the constructor.
			defaultValue = Double.valueOf(strDefaultValue);
		}

	}

	public oapi_field getField()
	{
		return field;
	}

	public boolean isAggregate()
	{
		return aggregate;
	}

	public String getFormat(boolean isPF)
	{
		return (isPF) ? pfFormat : format;
	}

	public String getDataType()
	{
		return dataType;
	}

	public Double getDefaultValue()
	{
		return defaultValue;
	}
	public String getAlias()
	{
		return alias;
	}
}
