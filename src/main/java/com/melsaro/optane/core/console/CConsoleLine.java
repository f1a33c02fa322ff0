/*
 * Holds one row of column text and passes it to the console's printLine, which formats every cell.
 */
package com.melsaro.optane.core.console;

import java.io.IOException;
import java.util.ArrayList;

public class CConsoleLine extends CAbsPrintableItem
{
	protected ArrayList columnsItems = new ArrayList();
	
	
	public void print(CAbsConsole prn) throws IOException
	{
		prn.printLine(columnsItems);
	}
	
	
	public void addLineColumn(String columnValue)
	{
		columnsItems.add(columnValue);
	}
}
