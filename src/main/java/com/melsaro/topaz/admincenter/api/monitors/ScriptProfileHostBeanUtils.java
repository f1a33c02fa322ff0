package com.melsaro.topaz.admincenter.api.monitors;

import java.util.HashMap;
import java.util.Map;

public class ScriptProfileHostBeanUtils
{
	/**
	 * Creates a map from an array of beans. The key to the map is the host name property of the bean,
	 * the Value is bean itself
	 * @param beans The beans to be handeled
	 * @return the mapped bean array
	 */
	public static Map beansToMapByHostName(ScriptProfileHostBean[] beans)
	{
		HashMap returnMap = new HashMap();
		// Null or empty input gives an empty map, never null.
		if (beans == null || beans.length == 0)
		{
			return returnMap;
		}

		for (int i = 0; i < beans.length; i++)
		{
			ScriptProfileHostBean bean = beans[i];
			// When two beans share a host name, the later one in the array replaces the earlier. A
			// null element throws NullPointerException here.
			returnMap.put(bean.getHostName(), bean);

		}
		return returnMap;
	}
}
