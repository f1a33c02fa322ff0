/*
 * Holds one ticket template as a Serializable value. The constructor fixes the id, ticket type,
 * name and text, which have getters only. The subject is set separately, so it stays null until
 * setTemplateSubject is called.
 */
package com.melsaro.topaz.tmc.bizprocess.systemnotifications;

import java.io.Serializable;

/**
 * A template of a system ticket notification (a TMS_TICKET_TEMPLATES row): the ticket type it
 * serves, its name, subject and text.
 */
public class TicketTemplate implements Serializable
{
    private int templateID;
    private int ticketType;
    private String templateName;
    private String templateText;
    private String templateSubject;

    public TicketTemplate(int templateID, int ticketType, String templateName, String templateText)
    {
        this.templateID = templateID;
        this.ticketType = ticketType;
        this.templateName = templateName;
        this.templateText = templateText;
    }

    public int getTemplateID()
    {
        return templateID;
    }

    public int getTicketType()
    {
        return ticketType;
    }

    public String getTemplateName()
    {
        return templateName;
    }

    public String getTemplateText()
    {
        return templateText;
    }

    /**
     * Returns null for a template whose subject was never set, because the constructor leaves the
     * field unassigned.
     */
    public String getTemplateSubject()
    {
        return templateSubject;
    }

    public void setTemplateSubject(String templateSubject)
    {
        this.templateSubject = templateSubject;
    }
}
