/*
 * Collects named consolable items and renders them through a fixed sequence of abstract output
 * calls. printConsoleInfo writes the header, then asks each registered item for a printable item
 * that calls back into the table and line methods, then writes the tailer. Subclasses choose the
 * format and write to the shared output stream.
 */
package com.melsaro.optane.core.console;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class CAbsConsole
{
	private String consoleName = null;
	
	/**
	 * Keyed by item name, so registering a second item with the same name replaces the first.
	 */
	private Map m_allConsolables = null;
	
	protected OutputStream outputStream = null;
	
	protected CAbsConsole(String name, OutputStream ps)
	{
		consoleName = name;
		m_allConsolables = new HashMap();
		outputStream = ps;
	}
	
	protected String getConsoleName()
	{
		return consoleName;
	}
	
	protected void addToConsole(IConsolable item)
	{
		m_allConsolables.put(item.getName(), item);
	}
	
	public void printConsoleInfo() throws IOException
	{
		printConsoleHeader();
		
		// Items come out in HashMap iteration order, not in registration order.
		Iterator iter = m_allConsolables.keySet().iterator();
		while (iter.hasNext())
		{
			String itemName = (String)iter.next();
			IConsolable item = (IConsolable)m_allConsolables.get(itemName);
			CAbsPrintableItem info = item.getPrintableInfo();
			info.print(this);
		}
		
		printConsoleTailer();
	}
	
	
	// abstract methods
	
	abstract void printConsoleHeader() throws IOException;
	
	abstract void printConsoleTailer() throws IOException;
	
	abstract void printTableHeader(String header) throws IOException;
	
	abstract void printTable(ArrayList columnsDefinitions) throws IOException;
	
	abstract void endTable() throws IOException;
	
	abstract void printLine(ArrayList values) throws IOException;

}
