/*
 * Saves a table of ARsTicket objects to a file and reads it back using Java object serialization.
 * The file holds an int count followed by that many serialized tickets: serialize writes this
 * layout and deserialize expects it. On load, tickets are keyed by their ID. Read failures are
 * logged rather than thrown, and serialize reports failure through its boolean result.
 */
package com.melsaro.sitescope.ems.remedy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.remedy.helpdesk.ARsTicket;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

class EventsSerializer
{

	private static Log s_Logger = LogFactory.getEasyLog(EventsSerializer.class);

	/**
	 * Reads an Hashtable from a file and returns it
	 */
	public static Hashtable deserialize(String sFilePath)
	{
		int iNumObjects = 0;
		int iObjectsCount = 0;

		s_Logger.debug("Enter EventsSerializer::deserialize. param: " + sFilePath);

		Hashtable hashtable = new Hashtable();
		FileInputStream fileInputStream = null;

		try
		{
			ARsTicket ticket = null;
			fileInputStream = new FileInputStream(sFilePath);
			ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
			// The count written by serialize tells the loop exactly how many objects follow, so
			// the header and the object stream must stay in step.
			iNumObjects = objectInputStream.readInt();
			for(iObjectsCount = 0; iObjectsCount < iNumObjects; iObjectsCount++)
			{
				ticket = new ARsTicket();
				ticket = (ARsTicket) objectInputStream.readObject();
				// A later ticket with the same ID replaces an earlier one, so the table can end up
				// smaller than the count read.
				hashtable.put(ticket.getID(), ticket);
			}
			s_Logger.debug("Last poll results read from file");
		}
		catch(FileNotFoundException e)
		{
			// A missing file counts as having no saved data: it is logged at info level and an
			// empty table is returned.
			s_Logger.info("Warning: Could not find " + sFilePath + ". no data read", e);
		}
		catch(IOException e)
		{
			// Tickets read before the failure stay in the table, so the caller can get a partial
			// result rather than an empty one.
			s_Logger.error("Could not read from file " + sFilePath + ", exception " + e + ". Please make sure the file is readable", e);
		}
		catch(ClassNotFoundException e)
		{
			s_Logger.error("Could not read data from file " + sFilePath + ", exception " + e
					+ ". To resolve this issue please delete the file as it is probably corrupt. Deleting the file would also cause data to be resent to Topaz", e);
		}
		finally
		{
			if(fileInputStream != null)
			{
				try
				{
					fileInputStream.close();
				}
				catch(IOException e)
				{
					s_Logger.debug("Could not close file " + sFilePath, e);
				}
			}
		}

		s_Logger.debug("Exit EventsSerializer::deserialize. ");

		// The result is never null; on any caught failure it holds whatever was read so far,
		// possibly nothing.
		return hashtable;
	}

	/**
	 * Serializes the Hashtable to a specified file.
	 */
	public static boolean serialize(Hashtable hashtable, String sFilePath)
	{
		s_Logger.debug("Enter EventsSerializer::serialize. param: " + sFilePath);

		String sKey = null;
		ARsTicket ticket;
		Enumeration eKeys = hashtable.keys();

		try
		{
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(sFilePath));
			// The size is written first so that deserialize knows how many objects to read back.
			objectOutputStream.writeInt(hashtable.size());

			while(eKeys.hasMoreElements())
			{
				// Keys must be Strings and values ARsTicket; other types throw ClassCastException,
				// which is not caught here.
				sKey = (String) eKeys.nextElement();
				ticket = (ARsTicket) hashtable.get(sKey);
				objectOutputStream.writeObject(ticket);
			}

			objectOutputStream.close();
			s_Logger.debug("Current Query results serialized to file: " + sFilePath);
		}
		catch(java.io.IOException e)
		{
			s_Logger
					.error(
					"Could not write data to file "
							+ sFilePath
							+ ". Please make sure the directory exists and has the appropriate write permissions",
					e);
			s_Logger.debug("Exit EventsSerializer::serialize. return value:  false");
			// False is returned only on an IOException, which covers failing to open or write the
			// file.
			return false;
		}
		s_Logger.debug("Exit EventsSerializer::serialize. return value:  true");

		return true;
	}
}
