/*
 * Calls an HTTP URL for an alert and fails if the call does not finish within a timeout.
 * execNotification starts a worker thread that runs run(). The worker opens the connection, reads
 * the whole response, and records the response text, the status line and a success flag. The
 * caller waits on this object's monitor until the worker notifies or the timeout elapses. The
 * shared results are read and written only through synchronized accessors, and values placed into
 * the URL are URL-encoded by the UrlParser given to the parent.
 */
package com.melsaro.am.platform.processing.alerts.notification;

import com.melsaro.am.platform.processing.alerts.alert.Alert;
import com.melsaro.am.platform.processing.alerts.parser.UrlParser;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class UrlNotification extends ActionNotification implements Runnable
{
    /**
     * Reset to false at the start of each execution and set true by the worker only after the full
     * response is stored.
     */
    private boolean success;

    private String response;

    /**
     * Holds the status line on success (for example "200 OK"), the IOException message on failure,
     * or "timeout reached".
     */
    private String retcode;

    public UrlNotification(CmdbObjectID alertObjectId, HashMap eventDetails, String url)
    {
        super(alertObjectId, eventDetails, url, new UrlParser());
    }

    public UrlNotification(Alert alert, String url)
    {
        this(alert.getId(), alert.getEventDetails(), url);
    }

    public void init()
    {
        SettingsTBP settings = null;

        super.init();

        try
        {
            settings = SettingsFactory.create();
            // The value is in seconds, since execNotification multiplies it by 1000; a missing or
            // non-numeric setting falls to DEFAULT_TIMEOUT.
            setTimeout(new Integer(settings.getGlobalVariable("alertengine","settings.command.line.execution.timeout")).intValue());
        }
        catch (Exception ex)
        {
            // Failed to get settings
            LOG.error(MessageRepository.getMessage("120648"));

            // Use default timeout
            setTimeout(DEFAULT_TIMEOUT);
        }

        // Let's try to get the right encoding to convert the URL to
        try
        {
            // If SettingsFactory.create failed above, settings is null here. The
            // NullPointerException is caught below and the parser keeps UTF-8.
            String encoding = settings.getGlobalVariable("website", "encoding.language");
            if (encoding != null)
            {
                ((UrlParser)getParser()).setEncoding(encoding);
            }
        }
        catch (Exception ex)
        {
            // Keep the default encoding, UTF-8
        }
    }

    /**
     * Reads no settings, so the parser keeps its UTF-8 default encoding.
     */
    public void init(int maxRetriesAllowed, int retryIntervalInSecs, int timeout)
    {
        super.init(maxRetriesAllowed, retryIntervalInSecs);
        setTimeout(timeout);
    }

    private synchronized boolean isSuccess()
    {
        return success;
    }

    private synchronized void setSuccess(boolean success)
    {
        this.success = success;
    }

    private synchronized String getResponse()
    {
        return response;
    }

    private synchronized void setResponse(String response)
    {
        this.response = response;
    }
    
    private synchronized String getRetcode()
    {
        return retcode;
    }

    private synchronized void setRetcode(String retcode)
    {
        this.retcode = retcode;
    }
    
    protected void execNotification()
            throws AlertEngineException
    {
        LOG.debug("Invoking URL. URL: " + getCommand());

        // Execute
        Thread execThread = new Thread(this);

        // Block until the thread finishes or the timeout elapses
        try
        {
            setSuccess(false);

            // The thread is started while the monitor is held. Its notify in the finally block
            // therefore cannot run until wait releases the lock, so a fast response cannot be
            // missed and leave the caller sleeping for the full timeout.
            synchronized (this)
            {
                execThread.start();
                // A timeout of 30 waits at most 30000 ms. A timeout of 0 calls wait(0), which
                // waits until notified with no limit.
                wait(getTimeout() * 1000);
            }
        }
        catch (InterruptedException ie)
        {
            // Interrupted while waiting, the result is checked below
        }

        // The timeout label is used only when the worker is still running and has recorded no
        // error. The worker is not stopped here.
        if (execThread.isAlive() && !isSuccess() && (getRetcode() == null || getRetcode().length() == 0))
        {
            setRetcode("timeout reached");
        }

        // Every state except success fails, including a worker that finished with an IOException.
        if (!isSuccess())
        {
            throw new AlertEngineException("Failed to invoke URL. Error message: " + getRetcode());
        }

        // Done!
        LOG.info("URL invoked successfully (alert id: " + getAlertId() + "). URL: " + getCommand());
        LOG.debug("URL Response: " + getResponse());
    }

    public void run()
    {
        // Executing in another thread
        try
        {
            // Create a URL object
            URL url = new URL(getCommand());
    
            HttpURLConnection urlc = (HttpURLConnection)url.openConnection();
            // For status codes of 400 and above, getInputStream throws IOException. The catch then
            // stores the exception message, and no response is saved.
            BufferedReader r = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
    
            StringBuffer response = new StringBuffer();

            // Read the URL's response
            for(String line = r.readLine(); line != null; line = r.readLine())
            {
                response.append(line);
                // readLine strips line terminators, so each line is re-terminated with \n and the
                // stored response ends with a newline.
                response.append("\n");
            }

            setResponse(response.toString());
            setRetcode(urlc.getResponseCode() + " " + urlc.getResponseMessage());
            // Set last, so success is true only once the response and retcode are already stored.
            setSuccess(true);
        }
        catch (IOException ioe)
        {
            setRetcode(ioe.getMessage());
        }
        finally
        {
            synchronized(this)
            {
                // Runs on success and on IOException alike, so the waiting caller wakes without
                // waiting out the full timeout.
                notify();
            }
        }
    }

    public String getType()
    {
        return "URL";
    }

    public String getAction()
    {
        return "Access " + getCommand();
    }
}
