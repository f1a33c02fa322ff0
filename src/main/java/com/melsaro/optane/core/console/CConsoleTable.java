/*
 * Describes a titled table of column headings and rows, chained to further tables printed after
 * it. print writes the title, the headings, each row and the table end, then recurses into the
 * next table on the same console.
 */
package com.melsaro.optane.core.console;

import java.io.IOException;
import java.util.ArrayList;

public class CConsoleTable extends CAbsPrintableItem
{
	private String parName = null;
	private ArrayList lines = new ArrayList();
	private ArrayList columnsDefinitions = new ArrayList();
	CConsoleTable next = null;
	
	public CConsoleTable(String name)
	{
		parName = name;
	}
	
	public void setNext(CConsoleTable n)
	{
		// Only a direct link to itself is refused, since that one would recurse without end.
		if (this != n)
		{
			next = n;
		}
	}
	
	public void addLine(CConsoleLine line)
	{
		lines.add(line);
	}

	public void addColumn(String c)
	{
		columnsDefinitions.add(c);
	}

	/**
	 * @see CAbsPrintableItem#print(CAbsConsole)
	 */
	public void print(CAbsConsole prn) throws IOException
	{
		prn.printTableHeader(parName);
		
		prn.printTable(columnsDefinitions);
		
		for (int i=0; i<lines.size(); i++)
		{
			CConsoleLine line = (CConsoleLine)lines.get(i);
			line.print(prn);
		}
		
		prn.endTable();
		
		if (next != null)
		{
			next.print(prn);
		}
	}

}
