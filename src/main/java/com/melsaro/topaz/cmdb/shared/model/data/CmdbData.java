package com.melsaro.topaz.cmdb.shared.model.data;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * What CMDB objects and links share: a type (the name of their class) and properties.
 */
public interface CmdbData extends CmdbBeanData
{
	String getType();

	CmdbProperty getProperty(String key);

	ReadOnlyIterator getPropertiesIterator();

	boolean hasProperties();

	int getPropertiesAmount();

	public static class Utils
	{
		/**
		 * The id of an object or of a link.
		 */
		public static Object extractID(CmdbData data)
		{
			// Checked before CmdbLink, so data that is both gives the object's id.
			if (data instanceof CmdbObject) {
				return ((CmdbObject) data).getID();
			}
			if (data instanceof CmdbLink) {
				return ((CmdbLink) data).getID();
			}
			// Null data is neither type and also lands here.
			throw new IllegalArgumentException("Can't extract id of data [" + data + "], it is neither an object nor a link");
		}
	}
}
