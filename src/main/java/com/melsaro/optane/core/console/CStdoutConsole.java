/*
 * Renders console output as plain text in 15-character columns framed by vertical bars. printLine
 * splits each cell into padded chunks and prints as many text rows as the tallest cell needs,
 * filling shorter cells with blanks. Every write goes through println, which appends CR LF.
 */
package com.melsaro.optane.core.console;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * based on text output; for best look and feel should be associated with the monospaced fonts
 *
 */
public abstract class CStdoutConsole extends CAbsConsole
{
	private static String LONG_LINE = "**************************************************";
	private static String SHORT_LINE = "**********";
	private static final int MAX_COLUMN_LENGTH = 15;
	private static String columnDelimiter = "|";
	private static String emptyColumnLine = "";
	private static String lineDelimiter = "---------------";
	private static byte[] NEW_LINE = "\r\n".getBytes();
	
	/**
	 * Builds a run of 15 blanks for cells that have run out of chunks.
	 */
	static
	{
		for (int i=0; i<MAX_COLUMN_LENGTH; i++)
		{
			emptyColumnLine = emptyColumnLine + " ";
		}
	}
	
	
	protected CStdoutConsole(String name)
	{
		this(name, System.out);
	}
	
	protected CStdoutConsole(String name, OutputStream os)
	{
		super(name, os);
	}

	
	protected void printLine(ArrayList values) throws IOException
	{
		println(lineDelimiter);

		// Example: cells "id" and a 20-character text split into 1 and 2 chunks, so maxLine is 2
		// and the second row shows 15 blanks under "id".
		ArrayList[] columns = new ArrayList[values.size()];
		int maxLine = 0;
		for (int i = 0; i < values.size(); i++)
		{
			// Each value is cast to String, so rows and headings must hold strings.
			columns[i] = splitString((String)values.get(i), MAX_COLUMN_LENGTH);
			if (columns[i].size() > maxLine)
			{
				maxLine = columns[i].size();
			}
		}
		
		for (int i=0; i<maxLine; i++)
		{
			ArrayList realLine = new ArrayList();
			for (int j=0; j<columns.length; j++)
			{
				ArrayList curCol = columns[j];
				if (i < curCol.size())
				{
					realLine.add(curCol.get(i));
				}
				else
				{
					realLine.add(emptyColumnLine);
				}
			}
			printRealLine(realLine);
		}
		
		println(lineDelimiter);
	}

	
	private void printRealLine(ArrayList values) throws IOException
	{
		StringBuffer ln = new StringBuffer();
		
		for (int i=0; i<values.size(); i++)
		{
			ln.append(columnDelimiter).append(values.get(i));
		}
		
		ln.append(columnDelimiter);
		
		println(ln.toString());
	}


	/**
	 * splits the text at line breaks and then into chunks of the given length;
	 * the last chunk of each line is padded with blanks
	 */
	public ArrayList splitString(String phrase, int max)
	{
		ArrayList res = new ArrayList();
		// StringTokenizer skips empty tokens, so blank lines vanish and an empty cell yields no
		// chunks.
		StringTokenizer st = new StringTokenizer(phrase, "\n");
		while (st.hasMoreTokens())
		{
			String element = st.nextToken();  
			int i = 0;
			while (i < element.length())
			{
				String token = null;
				
				// An 18-character line gives one full 15-character chunk, then its last 3
				// characters padded with 12 blanks; a line of exactly 15 only takes the else
				// branch.
				if (i+max > element.length())
				{
					token = element.substring(i);
					while(token.length() < max)
					{
						token = token + " ";
					}  
					i = element.length();
				}
				else
				{
					token = element.substring(i, i+max);
					i += max;
				}
				res.add(token);
			}
		}
		return res;
	}

	
	public void printTableHeader(String header) throws IOException
	{
		println(SHORT_LINE + " INFO OF " + header + " " + SHORT_LINE);
	}

	
	public void printTable(ArrayList columnsDefinitions) throws IOException
	{
		println(lineDelimiter);
		// printLine frames its row with delimiter lines as well, so the heading row sits between
		// two delimiters on each side.
		printLine(columnsDefinitions);
		println(lineDelimiter);
	}

	
	public void endTable() throws IOException
	{
	}

	
	public void printConsoleHeader() throws IOException
	{
		// 30 plus the name length matches the title line: for "CORE", 10 + 1 + 4 + 9 + 10 = 34.
		// LONG_LINE has 50 characters, so a name longer than 20 makes substring throw.
		int headerLength = SHORT_LINE.length() * 3 + getConsoleName().length();
		println(LONG_LINE.substring(0, headerLength));
		println(SHORT_LINE + " " + getConsoleName() + " console " + SHORT_LINE);
		println(LONG_LINE.substring(0, headerLength));
		println("");
	}

	
	public void printConsoleTailer() throws IOException
	{
		int headerLength = SHORT_LINE.length() * 3 + getConsoleName().length();
		println(LONG_LINE.substring(0, headerLength));
		println(LONG_LINE.substring(0, headerLength));
	}

	
	protected void println(String text) throws IOException
	{
		outputStream.write(text.getBytes());
		outputStream.write(NEW_LINE);
	}
}
