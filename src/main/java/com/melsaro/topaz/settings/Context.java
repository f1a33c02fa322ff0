/*
 * Keeps one context's settings in three structures that put fills together: a map from name to
 * setting, a list of names in the order they were added, and a map from section resource key to
 * the names in that section. Lookups by name use the map, and the name arrays are copied out of
 * the lists on each call, so callers can't change the stored lists.
 */
package com.melsaro.topaz.settings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Holds the settings of a context, indexed by setting name and by section.
 */
public class Context implements Serializable
{
	private String name;
	private String nameResource;
	private HashMap settings = new HashMap();
	private HashMap settingNamesBySection = new HashMap();
	/**
	 * A name added twice appears twice here, while the settings map keeps only the last setting.
	 */
	private ArrayList settingNames = new ArrayList();
	
	public Context(String name)
	{
		setName(name);
	}
	
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getNameResource()
	{
		return nameResource;
	}
	public void setNameResource(String nameResource)
	{
		this.nameResource = nameResource;
	}
	
	public String[] getSettingNamesBySection(String sectionResouceKey)
	{
		ArrayList names = (ArrayList) settingNamesBySection.get(sectionResouceKey);
		if (names == null)
		{
			// An unknown section gives an empty array, never null.
			return new String[0];
		}
		String[] arr = new String[names.size()];
		for (int i =0; i<names.size(); i++)
		{
			arr[i] = (String)names.get(i);
		}
		return arr;
	}
	
	public void put(Setting setting)
	{
		settings.put(setting.getName(), setting);
		settingNames.add(setting.getName());
		
		//index by section also
		ArrayList names = (ArrayList) settingNamesBySection.get(setting.getSectionResourceKey());
		if (names == null)
		{
			names = new ArrayList();
			settingNamesBySection.put(setting.getSectionResourceKey(), names);
		}
		names.add(setting.getName());
	}
	
	public Setting get(String name)
	{
		return (Setting) settings.get(name);
	}
	
	public Setting getSettingByName(String name)
	{
		return (Setting)settings.get(name);
	}
	
	public String[] getSettingNames()
	{
		String[] names = new String[settingNames.size()];
		for(int i=0; i< settingNames.size(); i++)
		{
			names[i] = (String) settingNames.get(i);
		}
		
		return names;
	}
	
	public String[] getSections()
	{
		// Sections come back in HashMap order, not in the order they were added.
		Set keys = settingNamesBySection.keySet();
		Object[] objs = keys.toArray();
		String[] names = new String[objs.length];
		for (int i=0; i< objs.length; i++)
		{
			names[i] = (String)objs[i];
		}
		
		return names;
	}
	
	public String toString()
	{
		return "[Context name:" + name + " settings:" + settings + " ]";
	}
}
