package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a Page Download Time event object.
 */
class PageDownloadTimeEvent extends Event implements Serializable
{
    /**
     * Creates a PageDownloadTimeEvent object.
     * 
     * @param id               the ID
     * @param name             the name
     * @param bActive          true if active, false otherwise
     * @param bReportAsError   true if should be reported as errors, false if informative
     * @param entityType       the entity type for which the event is set
     * @param entityId         the ID of the entity for which the event is set
     * @param bBiggerThanEvent the event trigger. True means bigger than the time set, false otherwise.
     * @param eventTime        the event time, truncated to a whole number.
     */
    public PageDownloadTimeEvent(int id, String name, boolean bActive, boolean bReportAsError, int entityType, int entityId, boolean bBiggerThanEvent, double eventTime)
    {
        // The literal 2 is passed to Event as this event's type code; both constructors must pass
        // the same value.
        super(id, name, 2, bActive, bReportAsError, entityType, entityId);
        this.bBiggerThanEvent = bBiggerThanEvent;
        // The cast truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0; NaN becomes 0 and
        // values beyond the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE.
        this.eventTime = (long)eventTime;
    }

    /**
     * Creates a PageDownloadTimeEvent object.
     * 
     * @param id               the ID
     * @param name             the name
     * @param bActive          true if active, false otherwise
     * @param bReportAsError   true if should be reported as errors, false if informative
     * @param entityType       the entity type for which the event is set
     * @param entityId         the ID of the entity for which the event is set
     * @param bBiggerThanEvent the event trigger. True means bigger than the time set, false otherwise.
     * @param eventTime        the event time.
     */
    public PageDownloadTimeEvent(int id, String name, boolean bActive, boolean bReportAsError, int entityType, int entityId, boolean bBiggerThanEvent, long eventTime)
    {
        super(id, name, 2, bActive, bReportAsError, entityType, entityId);
        this.bBiggerThanEvent = bBiggerThanEvent;
        this.eventTime = eventTime;
    }

    /**
     * Appends specific event information to the given XML document.
     * 
     * @param doc       the XML document
     * @param resultSet the parent node for the event
     */
    public void specificXml(Document doc, Element resultSet)
    {
        // Element names "treshold_trigger" and "event_time" are what readers of this XML match on,
        // so the spelling must stay as is.
        Element uriResult = doc.createElement("treshold_trigger");
        // Written as the text "true" or "false", where true means the event fires when the time is
        // bigger than eventTime.
        uriResult.appendChild(doc.createTextNode(String.valueOf(bBiggerThanEvent)));
        resultSet.appendChild(uriResult);

        uriResult = doc.createElement("event_time");
        uriResult.appendChild(doc.createTextNode(String.valueOf(eventTime)));
        resultSet.appendChild(uriResult);
    }
}
