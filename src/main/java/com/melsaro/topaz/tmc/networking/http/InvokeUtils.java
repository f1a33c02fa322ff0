/*
 * Converts between int arrays and request parameters or a compact text form. The text form appends
 * '#' after every item, so {3,7} becomes "3#7#". Parsing splits on '#' and turns that text back
 * into {3,7}.
 */
package com.melsaro.topaz.tmc.networking.http;

import java.util.ArrayList;
import java.util.Map;

public class InvokeUtils
{
  private static final char LIST_ITEMS_SEPERATOR = '#';
	public static int[] creatItemsList(DispatcherParameters paramList, String countKey, String keyPrefix)
	{
		// Missing items default to 0.
		int itemsCount = paramList.getParameterInt(countKey, 0);
		int[] itemsArr = new int[itemsCount];
		
		for( int i=0; i < itemsCount; i++ )
			itemsArr[i] = paramList.getParameterInt(keyPrefix + i, 0);
			
		return itemsArr;
	}
	
	public static int[] creatItemsList(Map paramList, String countKey, String keyPrefix)
	{
		// Unlike the overload above, this one throws NumberFormatException when the count or any
		// item is missing or not numeric.
		int itemsCount = Integer.parseInt((String)paramList.get(countKey));
		
		int[] itemsArr = new int[itemsCount];
		
		for( int i=0; i < itemsCount; i++ )
			itemsArr[i] = Integer.parseInt((String)paramList.get(keyPrefix + i));
			
		return itemsArr;
	}
  	
  public static String intArrayToStringRepresentation(final int[] list)
  {
    StringBuffer sb = new StringBuffer();
    
    for(int i = 0; i < list.length; i++)
    {
      sb.append(list[i]);
      sb.append(LIST_ITEMS_SEPERATOR);
    }
    
    return sb.toString();
  }
  
  public static int[] stringRepresentationToIntArray(final String representation)
  {
    int currIndex = 0;
    int startIndex = 0;
    ArrayList list = new ArrayList();
    // Only text that ends with a separator becomes an item, so anything after the last '#' is
    // dropped and an empty string gives an empty array.
    while( (currIndex = representation.indexOf(LIST_ITEMS_SEPERATOR, startIndex)) != -1)
    {
      // A non-numeric segment, including an empty one from "##", throws NumberFormatException.
      list.add(new Integer(representation.substring(startIndex, currIndex)));
      startIndex = currIndex + 1;
    }
  
    int[] ret = new int[list.size()];
    
    for(int i = 0; i < list.size(); i++)
      ret[i] = ((Integer)list.get(i)).intValue();
      
    return ret;
  }
 
}
