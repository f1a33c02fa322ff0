/*
 * Tracks three completion flags for an HTML4 viewport from property change events. It reports done
 * only when content has loaded, rendering has finished and no images remain outstanding.
 */
package com.melsaro.dashboard.html2pdf;

import java.beans.PropertyChangeEvent;

class HTML4ViewportStatus implements ViewportStatus
{
    private boolean contentLoaded;
    private boolean contentRendered;
    private boolean imagesLoaded;

    public HTML4ViewportStatus(boolean contentLoaded, boolean contentRendered, boolean imagesLoaded)
    {
        this.contentLoaded = contentLoaded;
        this.contentRendered = contentRendered;
        this.imagesLoaded = imagesLoaded;
    }

    /**
     * All flags start false, so they are set only by events or by initProperties.
     */
    public HTML4ViewportStatus() {}

    public void initProperties(boolean initStatus)
    {
        contentLoaded = contentRendered = imagesLoaded = initStatus;

    }

    public void processEvent(PropertyChangeEvent e)
    {
        String name = e.getPropertyName();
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
        else if (name.equals("contentRendering"))
        {
            if (val.equals("finished"))
            {
                contentRendered = true;
            }
        }
        else if (name.equals("outstandingImages"))
        {
            // An outstandingImages value of 0 counts only after rendering has finished. A 0 that
            // arrives earlier is dropped, and the flag waits for a later 0.
            if (contentRendered)
            {
                if (val.equals("0"))
                {
                    imagesLoaded = true;
                }
            }
        }
    }

    public boolean isDone()
    {
        return contentLoaded && contentRendered && imagesLoaded;
    }
}//class HTML4ViewportStatus
