package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * How the sessions of an application are reset (a RUM_SESSION_RESET row): either after a reset
 * time, or when a reset URL is reached.
 */
public class SessionResetConfiguration implements Serializable
{
    /**
     * Both constructors leave the id at 0 until setId is called.
     */
    private int id;
    private int applicationId;
    private int resetTime;
    private Url url;
    private int useTimeOverUri;

    /**
     * A configuration that resets the sessions after the given reset time.
     */
    public SessionResetConfiguration(int applicationId, int resetTime)
    {
        this.applicationId = applicationId;
        this.resetTime = resetTime;
        // The value 1 marks time mode. In this mode url stays null.
        this.useTimeOverUri = 1;
    }

    /**
     * A configuration that resets the sessions when the given URL is reached.
     */
    public SessionResetConfiguration(int applicationId, Url url)
    {
        this.applicationId = applicationId;
        this.url = url;
        // The value 0 marks URL mode. In this mode resetTime stays 0.
        this.useTimeOverUri = 0;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getApplicationId()
    {
        return applicationId;
    }

    public int getResetTime()
    {
        return resetTime;
    }

    public Url getUrl()
    {
        return url;
    }

    /**
     * @return 1 when the reset time is used, 0 when the reset URL is used
     */
    public int getUseTimeOverUri()
    {
        return useTimeOverUri;
    }

    public void toXMLResetTime(Document doc, Element resultSet)
    {
        // This is written in either mode, so in URL mode the time is written as 0.
        Url.addChild(doc, resultSet, "application_id", String.valueOf(applicationId));
        Url.addChild(doc, resultSet, "time", String.valueOf(resetTime));
    }

    public void toXMLUrl(Document doc, Element resultSet)
    {
        // In time mode url is null, so nothing is appended.
        if (url != null)
        {
            url.toXML(doc, resultSet, "reset_url");
        }
    }
}
