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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Static class holding the serialization and deserialization functions for the problem tickets
 * Writes all the tickets with all the data - important fields, and non-exported fields (doesn't hold past ticket status)
 */
class ARsTicketSerializer {

    /**
     * All members are static; tickets are written as ARsTicket objects, so only ARsTicket values
     * can be stored.
     */
    static 	private Log s_Logger = LogFactory.getEasyLog(ARsTicketSerializer.class);

    /**
     * writing tickets to the given data file
     * @param hmTickets - a hashmap containing all the tickets that need to be written to file
     * @param sFilePath - full path to the data file
     * @return number of tickets written or error indication (-1)
     */
    static int serialize(HashMap hmTickets, String sFilePath) {
        // Returns -1 on any write error.
        int iNumberOfTickets = 0;
        ObjectOutputStream oos;

        // The iterator is taken before the stream opens; the map must not change until writing
        // ends.
        Set keys = hmTickets.keySet();
        Iterator iter = keys.iterator();

        s_Logger.debug("Enter ARsTicketSerializer::serialize: saving tickets to the file: " + sFilePath);
        try {
            oos = new ObjectOutputStream(new FileOutputStream(sFilePath));
            // The count is written first so deserialize knows how many objects follow; it must
            // match the number of writeObject calls.
            oos.writeInt(hmTickets.size());      // store the number of tickets
            
            while (iter.hasNext()) {
                String sKey = (String)iter.next();
                // Each value is cast to ARsTicket; a value of any other type throws
                // ClassCastException, which is not caught here.
                ARsTicket ticket = (ARsTicket) hmTickets.get(sKey);

                s_Logger.debug("ARsTicketSerializer::serialize: saved ticket " + ticket);
                oos.writeObject(ticket);
                iNumberOfTickets++;
            }
            // If a write fails the stream is not closed and the file may be partly written.
            oos.close();

        } catch (IOException e) {
            s_Logger.error("Could not write data to the file " + sFilePath + ", exception " + e, e);
            return -1;
        }
        s_Logger.debug("ARsTicketSerializer::serialize: " + iNumberOfTickets + " tickets have been saved");

        return iNumberOfTickets;
    }

    /**
     * reading the tickets from a given dat file, deserializing them as ARsTicket objects
     * and inserting them to a hash map with their id as key and the ticket itself as value
     * in case the opening of the file fails it returns an empty map
     * @param sFilePath - the full path to the data file holding all the serialized tickets
     * @return a hashMap containing all the tickets that were read from the file. key= ticket ID value=ticket
     */
    static HashMap deserialize(String sFilePath) {
        // Every failure below yields the map as filled so far: empty if the file is missing,
        // partial if it breaks mid-read.
        int iNumberOfTickets = 0, iTicketsCount = 0;
        ObjectInputStream ois;
        HashMap hmTickets = new HashMap();

        s_Logger.debug("Enter ARsTicketSerializer::deserialize: loading tickets from file " + sFilePath);
        try {
            ois = new ObjectInputStream(new FileInputStream(sFilePath));

            // The stored count limits the reads; fewer objects than stated raise an IOException,
            // which is caught below.
            iNumberOfTickets = ois.readInt();       // reading the number of tickets that were stored
            s_Logger.debug("Enter ARsTicketSerializer::deserialize: loading " + iNumberOfTickets +" tickets from the file "+sFilePath);
            for (iTicketsCount = 0; iTicketsCount < iNumberOfTickets; iTicketsCount++) {
                ARsTicket ticket = (ARsTicket) ois.readObject();

                s_Logger.debug("ARsTicketSerializer::deserialize: loaded ticket " + ticket);
                // Tickets with the same ID overwrite each other, so the map can hold fewer tickets
                // than the stored count.
                hmTickets.put(ticket.getID(), ticket);
            }

            ois.close();
        } catch (FileNotFoundException e) {
            s_Logger.info("Warning: Could not find " + sFilePath + ". no data read", e);
        } catch (IOException e) {
            s_Logger.error("Could not read from file " + sFilePath + ". Please make sure the file is readable", e);
        } catch (ClassNotFoundException e) {
            s_Logger.error("Could not read data from file " + sFilePath + ", exception " + e +
                    ". To resolve this issue please delete the file as it is probably corrupt. " +
                    "Deleting the file would also cause data to be resent to Topaz", e);
        }

        // iTicketsCount counts reads, including any that overwrote a key, so it can be higher than
        // the map size.
        s_Logger.debug("ARsTicketSerializer::deserialize: "+ iTicketsCount + " tickets have been loaded: " + hmTickets);
        return hmTickets;
    }
}
