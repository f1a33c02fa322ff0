package com.melsaro.sitescope.ems.hp.protocol;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.hp.HPOvoEvent;
import com.melsaro.sitescope.ems.hp.opcdata.OpcDataElement;
import com.melsaro.sitescope.ems.hp.opcdata.OpcDataField;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * This class converts received OPC Data Elements into HPOvoEvents and
 * passes the events on to its own observers.
 */

public class OpcEventFactory extends Observable implements Observer {
    private static Log logger = LogFactory.getEasyLog(OpcEventFactory.class);

    /**
     * Receives OPC data elements from an observed source. Any other argument is logged and dropped
     * without notifying this factory's observers.
     */
    public void update(Observable o, Object arg) {
        logger.debug("Received update message");
        // We only supposed to receive Opc Data Elements.
        if (arg instanceof OpcDataElement) {

            logger.debug("Received new element");
            // Create HP OV Event here
            HPOvoEvent lNewEvent = createEventFromElement((OpcDataElement) arg);
            // setChanged is called only for a non-null event. Otherwise notifyObservers does
            // nothing, because Observable notifies only when the changed flag is set.
            if (lNewEvent != null) {
                setChanged();
            }
            notifyObservers(lNewEvent);
        } else {
            logger.info("Received message does not seem to be an OPC Element. Ignoring.");
        }
    }

    /**
     * This method is given an OPC data element and returns a corresponding HPOVO event.
     * @param prElement OPC Data Element received from the agent
     * @return equivalent HPOVO event constructed from the provided element
     */
    private HPOvoEvent createEventFromElement(OpcDataElement prElement) {
        // Builds an event from the element's name, message type and every field. It never returns
        // null, so the null branch further down is never taken.
        logger.info("Creating a new HPOVO event from element" + prElement.getName());
        // Creating a new event

        logger.debug("Allocating a new HPOVO event");
        HPOvoEvent lNewEvent = new HPOvoEvent();

        logger.debug("Setting Event Text to " + prElement.getName());
        lNewEvent.setEventText("HP OVO Event: " + prElement.getName() + " ");

        logger.debug("Setting Event Message Type to" + prElement.getMessageType());
        lNewEvent.setMessageType(prElement.getMessageType());

        logger.debug("Copying element fields to the Event");
        Iterator elementFields = prElement.getFields();

        // Stays 0 when the element has no "EventSendTime" field. A non-numeric value there makes
        // parseLong throw NumberFormatException out of update.
        long emsTime = 0;
        while (elementFields.hasNext()) {
            OpcDataField lField = (OpcDataField) elementFields.next();
            if (lField.getName().equals("EventSendTime")) {
                emsTime = Long.parseLong(lField.getValue());
            }
            // Special fields are mapped onto typed event properties and are also copied as plain
            // entries below. A field therefore appears both ways.
            dispatchSpecialFields(lNewEvent, lField.getName(), lField.getValue());
            logger.debug("Adding element field " + lField.getName() + ": " + lField.getValue() + " to the Event");
            lNewEvent.addEntry(lField.getName(), lField.getValue());

        }

        // The comparison walks every field a second time, so it runs only when debug logging is
        // on.
        if (logger.isDebugEnabled())
            verifyEvent(prElement, lNewEvent);
        if (lNewEvent != null) {
            logger.debug("Finished creating new event: " + lNewEvent.toString());
        } else {
            logger.debug("Failed to create event from the element");
        }
        // The send time is applied after all fields are copied. The last "EventSendTime" field
        // seen wins, for example 0 if no such field came.
        lNewEvent.setEmsTime(emsTime);
        return lNewEvent;
    }

    /**
     * This function usualy called in debug mode to check whether element-to-event copy
     * operation was succesfull.
     * @param prElement - a reference to the element which was converted to event
     * @param event - a reference to the event where element should get converted
     */
    private void verifyEvent(OpcDataElement prElement, HPOvoEvent event) {
        // Only event keys with this prefix are checked for extras. Keys the event may hold under
        // other names are not reported.
        final String FIELD_PREFIX = "OPCDATA_";

        // Records the element's field names so the second pass can detect event keys that have no
        // source field.
        HashMap lElementCache = new HashMap();

        Iterator elementFields = prElement.getFields();

        // First, verify that event contains all elements from the
        // corresponding element
        while (elementFields.hasNext()) {
            OpcDataField lField = (OpcDataField) elementFields.next();
            String lName = lField.getName();
            String lElementValue = lField.getValue();

            lElementCache.put(lName, lElementValue);

            String lEventValue = event.getValue(lName);

            if (lEventValue == null) {
                logger.error("ERROR: field " + lName + " expected in the event, but not found");
            } else {
                if (!lEventValue.equals(lElementValue))
                    logger.error("ERROR: field " + lName + " has different values in element and event: " + "Element: "
                            + lElementValue + ", event: " + lEventValue);
            }

        }

        // Now verify that event doesn't contain more fields than the element.
        // If it so, most probably we didn't clear the pending event in the parser
        for (Enumeration lKeys = event.getKeys(); lKeys.hasMoreElements();) {
            String eventField = (String) lKeys.nextElement();
            if (eventField.startsWith(FIELD_PREFIX)) {
                if (!lElementCache.containsKey(eventField)) {
                    logger.error("ERROR: key " + eventField + " is present in the event, but not in the element. " +
                            "Most probably, the pending event field in the parser was not " +
                            "cleared, and therefore garbage is sent");
                }
            }
        }
    }

    /**
     * This function is given a field from the OPC data element, analyzes
     * whether it presents some meaningful HPOVO event filed, and if so, sets
     * value of the appropriate HPOVO event field.
     *
     * @param event - a reference to the event where dispatched field should be set
     * @param lName - event field name
     * @param lValue - the value of the corresponding field
     */
    private void dispatchSpecialFields(HPOvoEvent event, String lName, String lValue) {
        // Names must match exactly and are case-sensitive. Unmatched names are only stored as
        // plain entries.
        if (lName.equals("OPCDATA_SEVERITY")) {
            logger.debug("Dispatching special field " + lName + ":" + lValue + " to event severity ");
            event.setSeverity(lValue);
        } else if (lName.equals("OPCDATA_NODENAME")) {
            logger.debug("Dispatching special field " + lName + ":" + lValue + " to event Target Host Name ");
            event.setTargetHostName(lValue);
        } else if (lName.equals("OPCDATA_APPLICATION")) {
            logger.debug("Dispatching special field " + lName + ":" + lValue + " to event Target Type ");
            event.setTargetType(lValue);
        } else if (lName.equals("OPCDATA_OBJECT")) {
            logger.debug("Dispatching special field " + lName + ":" + lValue + " to event Target Sub Type");
            event.setTargetSubType(lValue);
        } else if (lName.equals("OPCDATA_MSGTEXT")) {
            logger.debug("Dispatching special field " + lName + ":" + lValue + " to event Description ");
            event.setEventDesc(lValue);
        }

    }
}
