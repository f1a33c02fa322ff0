/*
 * Writes the console as one HTML page covering the connection manager, job manager and cache
 * directory singletons. The header carries the console name, the server time and memory figures.
 * Each table becomes an HTML table whose first row holds the column headings.
 */
package com.melsaro.optane.core.console;

import com.melsaro.optane.core.db.CConnectionManager;
import com.melsaro.optane.core.jobs.CJobManager;
import com.melsaro.optane.core.progress.CDBCacheDirectory;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CCoreHtmlConsole extends CAbsConsole
{
	public CCoreHtmlConsole(OutputStream os)
	{
		this("CORE", os);
	}
	
	public CCoreHtmlConsole(String name, OutputStream os)
	{
		super(name, os);
		addToConsole(CConnectionManager.getInstance());
		addToConsole(CJobManager.getInstance());
		addToConsole(CDBCacheDirectory.getInstance());
	}

	
	void printConsoleHeader() throws IOException
	{
		print("<html><body bgcolor=\"white\"><center><h1>");
		print(getConsoleName() + " CONSOLE");
		print("</h1>");
		
		printHeaderInformation();
		print("</center>");
	}

	
	protected void printHeaderInformation() throws IOException
	{
		// The hh pattern gives a 12-hour clock with no AM/PM field.
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy hh:mm:ss");
		print("<h2>Server time " + sdf.format(new Date()) + "</h2>");
		
		// Integer division truncates each figure to whole megabytes before subtracting, so 255.9
		// MB total and 100.2 MB free print as 255 total and 155 used.
		long totalMemory = Runtime.getRuntime().totalMemory()/1024/1024;
		long freeMemory = Runtime.getRuntime().freeMemory()/1024/1024;
		print("<h2>Total memory " + totalMemory + " MB</h2>");
		print("<h2>Used memory " + (totalMemory - freeMemory) + " MB</h2>");
	}

	
	void printConsoleTailer() throws IOException
	{
		print("</body> </html>");
	}

	
	void printTableHeader(String header) throws IOException
	{
		print("<h2>" + header + "</h2>");
	}

	
	void printLine(ArrayList values) throws IOException
	{
		print("<tr align=left>");
		for (int i = 0; i < values.size(); i++)
		{
			print("<td>" + values.get(i) + "</td>");
		}
		print("</tr>");
	}

	
	/**
	 * Opens the table and writes the heading row; the table stays open for printLine rows until
	 * endTable closes it.
	 */
	void printTable(ArrayList columnsDefinitions) throws IOException
	{
		print("<p><table border=\"1\" ><tr>");
		for (int i = 0; i < columnsDefinitions.size(); i++)
		{
			print("<th>" + columnsDefinitions.get(i) + "</th>");
		}
		print("</tr>");
	}

	
	void endTable() throws IOException
	{
		print("</table>");
	}

	
	protected void print(String text) throws IOException
	{
		// getBytes encodes with the platform default charset.
		outputStream.write(text.getBytes());
	}
}
