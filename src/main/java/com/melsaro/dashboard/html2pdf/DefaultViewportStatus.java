/*
 * Marks a viewport whose pilot is not the HTML4 one as done once a contentLoading event carries
 * the value end.
 */
package com.melsaro.dashboard.html2pdf;

import java.beans.PropertyChangeEvent;

class DefaultViewportStatus implements ViewportStatus
{
    private boolean contentLoaded;

    public void initProperties(boolean initStatus)
    {
        contentLoaded = initStatus;
    }

    public void processEvent(PropertyChangeEvent e)
    {
        String name = e.getPropertyName();
        // A new value that is not a String leaves val empty, so it matches nothing and the event
        // is ignored.
        String val = "";
        if (e.getNewValue() instanceof String)
        {
            val = (String)e.getNewValue();
        }

        if (name.equals("contentLoading"))
        {
            if (val.equals("end"))
            {
                contentLoaded = true;
            }
        }
    }

    public boolean isDone()
    {
        return contentLoaded;
    }
}//DefaultViewportStatus
