/*
 * Feeds HTML to SelfContainedMailDataImpl.processHTML and checks getProcessedHTML. A lowercase
 * base tag is removed and a relative image source becomes a cid reference, while with no search
 * paths set an unresolved image is left exactly as written.
 */
package com.melsaro.topaz.webinfra.tags.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Turning a report page into self-contained mail HTML: resources become cid references.
 */
public class SelfContainedMailDataImplTest
{
    @Test
    public void lowerCaseBaseTagIsRemovedAndResolvesRelativeResources()
    {
        SelfContainedMailDataImpl data = new SelfContainedMailDataImpl();
        // Empty search and shared paths, so the cid rewrite has to come from resolving x.gif
        // against the base href.
        data.setResourceSearchPath(new ArrayList());
        data.setResourceSharedPath(new ArrayList());
        data.processHTML("<html><head><base href='http://example.invalid/topaz/'>\n</head><body><img src='x.gif'></body></html>");

        String html = data.getProcessedHTML();
        assertFalse(html, html.contains("<base"));
        assertTrue(html, html.contains("src='cid:"));
    }

    @Test
    public void resourceNotFoundWithoutPathsIsLeftAsIs()
    {
        SelfContainedMailDataImpl data = new SelfContainedMailDataImpl();
        data.processHTML("<img src='x.gif'>");

        assertEquals("<img src='x.gif'>", data.getProcessedHTML());
    }
}
