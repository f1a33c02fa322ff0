/*
 * Writes an XML document that describes an upgrader. It holds a header line, an upgrader element
 * with a name and five version numbers, an author, a description, and then tables that each carry
 * column metadata and records of field values. Callers must keep this order: startDoc,
 * writeUpgraderTitle, optional author and description, then for each table startTable,
 * writeMetaData, writeRecord calls and endTable, and finally endDoc. Each write method builds one
 * line in the shared buffer and prints it through the writer opened by the constructor, and
 * attribute values pass through surroundWithQuotes.
 */
package com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.xml;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class AutoUpgradeXMLGenerator
{
	/**
	 * Delimits every attribute value built by surroundWithQuotes.
	 */
	private static final char QUOTES = '\"';
	private PrintWriter writer;
	/**
	 * Each write method replaces this with a fresh StringBuffer, so it only ever holds the line
	 * being assembled.
	 */
	private StringBuffer buffer;

	/**
	 * Opens the named file for writing, creating or truncating it; an IOException is reported on
	 * standard output rather than thrown.
	 */
	public AutoUpgradeXMLGenerator(String xmlFileName)
	{
		try {
			writer = new PrintWriter(new FileWriter(xmlFileName));
		} catch (IOException ioe) {
			System.out.println("An IO error occured trying to create the XML file");
		}
	}

	private void println(String line)
	{
		writer.println(line);
	}

	private void print(String text)
	{
		writer.print(text);
	}

	/**
	 * Values are wrapped in double quotes, with quote, '<', '>' and '&' characters escaped as
	 * XML entities.
	 */
	private String surroundWithQuotes(String value)
	{
		StringBuffer quoted = new StringBuffer().append(QUOTES);
		// String.valueOf turns a null value into the text "null", so a null attribute is written
		// as "null" in quotes.
		String text = String.valueOf(value);
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// For example, the value a<b"c becomes "a&lt;b&quot;c" with the surrounding quotes
			// added.
			switch(c)
			{
				case '&': quoted.append("&amp;"); break;
				case '<': quoted.append("&lt;"); break;
				case '>': quoted.append("&gt;"); break;
				case '\"': quoted.append("&quot;"); break;
				default: quoted.append(c);
			}
		}
		return quoted.append(QUOTES).toString();
	}

	public void startDoc()
	{
		println("<?xml version='1.0' encoding='utf-8'?>");
	}

	public void endDoc()
	{
		// Closes the upgrader element opened by writeUpgraderTitle, then closes the writer, which
		// ends all output.
		println("</upgrader>");
		writer.close();
	}

	public void writeUpgraderTitle(String upgraderName, int majorVersion, int minorVersion, int revisionVersion, int patchVersion, int checkpointVersion)
	{
		buffer = new StringBuffer();
		buffer.append("<upgrader name=");
		buffer.append(surroundWithQuotes(upgraderName));
		buffer.append(" majorVersion=");
		// Each version number is written as its decimal text, so 6 gives majorVersion="6".
		buffer.append(surroundWithQuotes(Integer.toString(majorVersion)));
		buffer.append(" minorVersion=");
		buffer.append(surroundWithQuotes(Integer.toString(minorVersion)));
		buffer.append(" revisionVersion=");
		buffer.append(surroundWithQuotes(Integer.toString(revisionVersion)));
		buffer.append(" patchVersion=");
		buffer.append(surroundWithQuotes(Integer.toString(patchVersion)));
		buffer.append(" checkpointVersion=");
		buffer.append(surroundWithQuotes(Integer.toString(checkpointVersion)));
		buffer.append(">");
		println(buffer.toString());
	}

	public void writeAuthor(String authorName)
	{
		buffer = new StringBuffer();
		buffer.append("<author>");
		buffer.append(authorName);
		buffer.append("</author>");
		println(buffer.toString());
	}

	public void writeDescription(String description)
	{
		buffer = new StringBuffer();
		buffer.append("<description>");
		buffer.append(description);
		buffer.append("</description>");
		println(buffer.toString());
	}

	public void startTable(String tableName)
	{
		buffer = new StringBuffer();
		buffer.append("<table name=");
		buffer.append(surroundWithQuotes(tableName));
		buffer.append(">");
		println(buffer.toString());
	}
	public void endTable()
	{
		println("</table>");
	}
	public void writeMetaData(String[] columnNames, Class[] columnTypes, boolean[] isKey)
	{
		// All three arrays must have the same length; otherwise nothing is written and an
		// IllegalArgumentException is thrown.
		if(columnNames.length == columnTypes.length && columnNames.length == isKey.length)
		{
			println("<meta_data>");
			for(int i = 0; i < columnNames.length; i++)
			{
				buffer = new StringBuffer();
				buffer.append("<column index=");
				buffer.append(surroundWithQuotes(Integer.toString(i)));
				buffer.append(" name=");
				buffer.append(surroundWithQuotes(columnNames[i]));
				buffer.append(" type=");
				String fullName = columnTypes[i].getName();
				// Only the part after the last dot is kept, so java.lang.String gives String; a
				// name with no dot makes lastIndexOf return -1 and is kept whole.
				buffer.append(surroundWithQuotes(fullName.substring(fullName.lastIndexOf('.') + 1)));
				// Only key columns get the attribute, always key="true"; non-key columns leave it
				// out.
				if(isKey[i])
				{
					buffer.append(" key=");
					buffer.append(surroundWithQuotes(Boolean.toString(isKey[i])));
				}
				buffer.append("/>");
				println(buffer.toString());
			}

			println("</meta_data>");
		} else
		{
			throw new IllegalArgumentException("columnNames, columnTypes, and isKey must have the same length");
		}
	}

	public void writeRecord(String[] values)
	{
		println("<record>");
		for(int i = 0; i < values.length; i++)
		{
			buffer = new StringBuffer();
			buffer.append("<field id=");
			// Field ids count from 0 by array position, the same numbering used for column index
			// in meta_data.
			buffer.append(surroundWithQuotes(Integer.toString(i)));
			buffer.append(" value=");
			buffer.append(surroundWithQuotes(values[i]));
			buffer.append("/>");
			println(buffer.toString());
		}

		println("</record>");
	}

	/**
	 * Writes a sample Test.xml holding one table with two String columns, the first marked as a
	 * key, and one record.
	 */
	public static void main(String[] args)
	{
		AutoUpgradeXMLGenerator gen = new AutoUpgradeXMLGenerator("Test.xml");
		gen.startDoc();
		gen.writeUpgraderTitle("Test", 6, 0, 0, 0, 1);
		gen.writeAuthor("Robin");
		gen.writeDescription("This is just a test for the AutoUpgradeXMLGenerator");
		gen.startTable("SYSTEM");
		// stringClass is loaded on its first use here and then reused for the second column.
		gen.writeMetaData(new String[] {
			"SYS_NAME", "SYS_VALUE"
		}, new Class[] {
			stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass
		}, new boolean[] {
			true, false
		});
		gen.writeRecord(new String[] {
			"Jordan", "Sampleton"
		});
		gen.endTable();
		gen.endDoc();
	}

	/**
	 * Looks up a class by name and rethrows a ClassNotFoundException as NoClassDefFoundError.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
        {
			throw new NoClassDefFoundError(e.getMessage());
        }
	}

	/**
	 * Cached String class, filled in lazily by main.
	 */
	static Class stringClass;
}
