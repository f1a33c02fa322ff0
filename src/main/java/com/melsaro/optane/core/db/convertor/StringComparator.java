package com.melsaro.optane.core.db.convertor;

import java.util.Comparator;

/**
 * Orders names (e.g. table names) alphabetically, ignoring case, as database names are.
 */
public class StringComparator implements Comparator
{
	public int compare(Object first, Object second)
	{
		// Any object sorts by its toString(); a null argument throws NullPointerException.
		return first.toString().compareToIgnoreCase(second.toString());
	}
}
