/*
 * Answers help desk API requests from Remedy AR System forms through ARsDriver. Each operation
 * first obtains a driver, using the request context when one is set. It then calls the Remedy API
 * factories against the help desk or assets form and converts the returned Entry and Field objects
 * into help desk objects. On ARException the status is recorded with
 * RemedyARsException.setRemedyStatus and the error is rethrown as an EmsApiException named after
 * the operation. notifyEvent is the exception: it logs its failures instead of throwing.
 */
package com.melsaro.sitescope.ems.remedy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.amapi.server.HelpDeskApiServer;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiException;
import com.melsaro.sitescope.ems.helpdesk.HdObject;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskAsset;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskMessage;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskStaff;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicket;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicketDefinition;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicketField;
import com.melsaro.sitescope.ems.remedy.helpdesk.ARsDriver;
import com.melsaro.sitescope.ems.remedy.helpdesk.ARsTicket;
import com.remedy.arsys.api.ARException;
import com.remedy.arsys.api.Entry;
import com.remedy.arsys.api.EntryFactory;
import com.remedy.arsys.api.EntryID;
import com.remedy.arsys.api.EntryItem;
import com.remedy.arsys.api.Field;
import com.remedy.arsys.api.FieldCriteria;
import com.remedy.arsys.api.FieldFactory;
import com.remedy.arsys.api.FieldListCriteria;
import com.remedy.arsys.api.NameID;
import com.remedy.arsys.api.Timestamp;

import java.util.Properties;

/**
 * The help desk API server of the Remedy AR System integration: answers the help desk
 * requests by querying the Remedy forms through ARsDriver.
 */
public class RemedyARsHandler extends HelpDeskApiServer
{
    private static Log s_Logger = LogFactory.getEasyLog(RemedyARsHandler.class);

    /** Returns the driver of the request's context, or the current driver when there is no request. */
    private ARsDriver getDriver(String sAction) throws EmsApiException
    {
        // A null driver from either lookup becomes an EmsApiException that carries the caller's
        // action name.
        ARsDriver driver = (_ctx != null) ? ARsDriver.getInstance(_ctx) : ARsDriver.getInstance();
        if (driver == null)
            throw new EmsApiException(sAction, "not connected to a Remedy server");
        return driver;
    }

    /** Queries the form and converts each entry to a help desk object with one field per entry item. */
    private Entry[] findEntries(ARsDriver driver, NameID schemaName, Properties properties) throws ARException
    {
        // The entries come back from the Remedy API as they are; they are converted to help desk
        // objects by fill.
        return EntryFactory.findObjects(driver.getARServerUser(),
                driver.getEntryListCriteria(schemaName, properties),
                driver.getEntryCriteria(schemaName, properties));
    }

    /**
     * Pairs items with fields by position, so aFields[i] must describe aItems[i]. When a field is
     * null, the item is named by its field id text instead of a field name. The value goes through
     * String.valueOf, so a null value is stored as "null".
     */
    private static void fill(HdObject target, Entry entry, Field[] aFields)
    {
        target.setID(entry.getEntryID().toString());
        EntryItem[] aItems = entry.getEntryItems();
        // When an entry has no items, only the ID is set.
        for (int iItem = 0; aItems != null && iItem < aItems.length; iItem++)
        {
            Field field = aFields[iItem];
            String sName = (field != null) ? field.getName().toString() : aItems[iItem].getFieldID().toString();
            target.addField(sName, String.valueOf(aItems[iItem].getValue()));
        }
    }

    protected HelpDeskTicket[] getTickets(Properties properties) throws EmsApiException
    {
        ARsDriver driver = getDriver("getTickets");
        try
        {
            // The query uses the properties with ARsTicket's special fields removed, while
            // getAssets passes its properties unchanged.
            Properties query = ARsTicket.getPropertiesWithoutSpecialFields(properties);
            Entry[] aEntries = findEntries(driver, driver.getHelpDeskSchemaNameID(null), query);
            HelpDeskTicket[] aTickets = new HelpDeskTicket[aEntries.length];
            for (int iEntry = 0; iEntry < aEntries.length; iEntry++)
            {
                EntryItem[] aItems = aEntries[iEntry].getEntryItems();
                // One field is looked up in the help desk form per item, and both arrays have the
                // same length, so fill's positional pairing holds.
                Field[] aFields = new Field[aItems == null ? 0 : aItems.length];
                for (int iItem = 0; iItem < aFields.length; iItem++)
                    aFields[iItem] = driver.getHelpDeskField(aItems[iItem].getFieldID());
                ARsTicket ticket = new ARsTicket(s_Logger);
                fill(ticket, aEntries[iEntry], aFields);
                aTickets[iEntry] = ticket;
            }
            return aTickets;
        }
        catch (ARException e)
        {
            // The status is recorded before the exception is converted, since the EmsApiException
            // carries only the formatted text.
            RemedyARsException.setRemedyStatus(e);
            throw new EmsApiException("getTickets", RemedyARsException.formatARExceptionText(e));
        }
    }

    protected HelpDeskAsset[] getAssets(Properties properties) throws EmsApiException
    {
        ARsDriver driver = getDriver("getAssets");
        try
        {
            // Asset queries use the caller's properties unfiltered.
            Entry[] aEntries = findEntries(driver, driver.getAssetsSchemaNameID(null), properties);
            HelpDeskAsset[] aAssets = new HelpDeskAsset[aEntries.length];
            for (int iEntry = 0; iEntry < aEntries.length; iEntry++)
            {
                EntryItem[] aItems = aEntries[iEntry].getEntryItems();
                Field[] aFields = new Field[aItems == null ? 0 : aItems.length];
                for (int iItem = 0; iItem < aFields.length; iItem++)
                    aFields[iItem] = driver.getAssetsField(aItems[iItem].getFieldID());
                HelpDeskAsset asset = new HelpDeskAsset();
                fill(asset, aEntries[iEntry], aFields);
                aAssets[iEntry] = asset;
            }
            return aAssets;
        }
        catch (ARException e)
        {
            RemedyARsException.setRemedyStatus(e);
            throw new EmsApiException("getAssets", RemedyARsException.formatARExceptionText(e));
        }
    }

    /** The Remedy integration has no staff form configured, so staff queries are refused. */
    protected HelpDeskStaff[] getStaff(Properties properties) throws EmsApiException
    {
        throw new EmsApiException("getStaff", "the Remedy integration has no staff form");
    }

    /** Completes the notification from the Remedy ticket it names and forwards it. */
    protected void notifyEvent(Properties properties)
    {
        try
        {
            // Only RemedyARsException is caught and logged with the failing Remedy action; nothing
            // reaches the caller, and other runtime exceptions still propagate.
            ARsTicketNotificator notificator = new ARsTicketNotificator(this);
            notificator.completeNotificationInfoFromRemedy(properties);
            // Runs only after the properties have been completed from Remedy; if completion
            // throws, no notification is handled.
            notificator.handleNotification();
        }
        catch (RemedyARsException e)
        {
            s_Logger.error("RemedyARsHandler::notifyEvent failed in " + e.remedyAction() + ", " + e.getMessage(), e);
        }
    }

    public HelpDeskMessage[] createNewTicket(Properties properties) throws EmsApiException
    {
        ARsDriver driver = getDriver("createNewTicket");
        try
        {
            // The entry is created from the properties minus ARsTicket's special fields, the same
            // filtering that getTickets applies to queries.
            EntryID entryID = EntryFactory.create(driver.getARServerUser(), driver.getHelpDeskSchemaNameID(null),
                    driver.GetEntryItemList(ARsTicket.getPropertiesWithoutSpecialFields(properties)));
            // Returns a single info message with code 0 that includes the new entry's id.
            return new HelpDeskMessage[] {new HelpDeskMessage("createNewTicket", 0,
                    "Ticket " + entryID + " created", HelpDeskMessage._MessageType.HD_MSG_TYPE_INFO)};
        }
        catch (ARException e)
        {
            RemedyARsException.setRemedyStatus(e);
            throw new EmsApiException("createNewTicket", RemedyARsException.formatARExceptionText(e));
        }
    }

    /** Describes the help desk form by the fields the server reports for it. */
    public HelpDeskTicketDefinition describeCreateNewTicket() throws EmsApiException
    {
        ARsDriver driver = getDriver("describeCreateNewTicket");
        NameID schemaName = driver.getHelpDeskSchemaNameID(null);
        FieldCriteria fieldCriteria = new FieldCriteria();
        // Retrieve-all is set so that each returned Field carries its name, which is read for the
        // definition below.
        fieldCriteria.setRetrieveAll(true);
        try
        {
            Field[] aFields = FieldFactory.findObjects(driver.getARServerUser(),
                    new FieldListCriteria(schemaName, new Timestamp(0), 0x01FF), fieldCriteria);
            HelpDeskTicketDefinition definition = new HelpDeskTicketDefinition(schemaName.toString());
            // Each field becomes a ticket field holding only its id and name; the other three
            // values are empty strings.
            for (int iField = 0; iField < aFields.length; iField++)
                definition.addField(new HelpDeskTicketField("", aFields[iField].getFieldID().toString(),
                        aFields[iField].getName().toString(), "", ""));
            return definition;
        }
        catch (ARException e)
        {
            RemedyARsException.setRemedyStatus(e);
            throw new EmsApiException("describeCreateNewTicket", RemedyARsException.formatARExceptionText(e));
        }
    }
}
