/*
 * List-of-strings simple type whose element type is CmdbString. It can register itself in the name
 * and class maps it is given, and it parses its values from XML text.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XmlParser;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;

import java.util.Map;

public class CmdbStringListType extends AbstractCmdbSimpleListType
{
	CmdbStringListType(Map map1, Map map2)
	{
		this();
		map1.put(getName(), this);
		map2.put(getJavaClass(), this);
	}

	CmdbStringListType()
	{
		super("string_list", "list of strings", "this is list that contains strings", getStringListClassImpl(), CmdbSimpleTypes.CmdbString);
	}

	protected void listAccept(TypeVisitor typeVisitor)
	{
		typeVisitor.visit(this);
	}

	public Object valueOf(String value)
	{
		CmdbPropertyValues propertyValues = XmlParser.parsePropertyValues(this, value);
		return propertyValues;
	}

	/**
	 * Builds a sample string-values object only to learn its runtime class, which becomes the
	 * class this type is registered and matched under.
	 */
	private static Class getStringListClassImpl()
	{
		return CmdbPropertyValuesFactory.createCmdbStringPropertyValues().getClass();
	}
}
