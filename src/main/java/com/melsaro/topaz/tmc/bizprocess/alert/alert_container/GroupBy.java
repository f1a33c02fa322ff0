/*
 * Converts group-by keys to and from a single string joined by
 * EngineAlertConstants.current.GROUPBY_FIELD_DELIMITER: create splits such a string into
 * groupByKeysEnabled, and toStr joins that array back together.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;

import java.io.Serializable;
import java.util.ArrayList;

class GroupBy implements Serializable
{
	String[] groupByKeysEnabled=new String[0];
	String toStr()
	{
		boolean first=true;
		StringBuffer groupby_str=new StringBuffer();
		for (int i=0;i<groupByKeysEnabled.length;i++)
		{
			// A delimiter goes in only once the buffer already holds text, so keys a and b become
			// a, delimiter, b.
			if (groupby_str.length()>0)
					groupby_str.append(EngineAlertConstants.current.GROUPBY_FIELD_DELIMITER);
			groupby_str.append(groupByKeysEnabled[i]);
		}
		
		return groupby_str.toString();
	}
	
	static GroupBy create(String group_by){
		GroupBy groupby_obj=new GroupBy();
		
		int current_pos=0;
		
		// An empty input gives zero keys rather than one empty key.
		if (group_by.length()==0)
			return groupby_obj;
		else
		{
			ArrayList groupby_list=new ArrayList();
			int end_pos=0;
			while ((end_pos=group_by.indexOf(EngineAlertConstants.current.GROUPBY_FIELD_DELIMITER,current_pos))!=-1){
				groupby_list.add(group_by.substring(current_pos,end_pos));
				current_pos=end_pos+EngineAlertConstants.current.GROUPBY_FIELD_DELIMITER.length();
			}
			// The text after the last delimiter is always added, so input with no delimiter
			// becomes exactly one key.
			groupby_list.add(group_by.substring(current_pos));
			groupby_obj.groupByKeysEnabled=(String[])groupby_list.toArray(new String[0]);
		
		}return groupby_obj;
	}
}
