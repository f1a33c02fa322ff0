/*
 * Checks which forward targets CustomReportHandler's private buildForward accepts, calling it by
 * reflection. The sub report wizard page and dialog come back with a query separator appended, and
 * any other path raises TopazSiteException.
 */
package com.melsaro.topaz.reportsExt.customreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.melsaro.topaz.site.exceptions.TopazSiteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

public class CustomReportHandlerTest {

    private static String buildForward(String forward) throws Exception {
        Method method = CustomReportHandler.class.getDeclaredMethod("buildForward", String.class, String.class);
        method.setAccessible(true);
        try {
            return (String) method.invoke(new CustomReportHandler(), forward, "");
        }
        catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void aSubReportGoesOnlyToTheWizardPagesAndTheSubReportDialogs() throws Exception {
        // The expected values show the rule: a target that already has a query string gets &
        // appended, and one without a query string gets ?.
        assertEquals("/MyTopaz/SubReportSitescope.jsp?action=EditSubReport&",
            buildForward("/MyTopaz/SubReportSitescope.jsp?action=EditSubReport"));
        assertEquals("/jsps/rfw/customreports/RFWSubReportDialog.jsp?",
            buildForward("/jsps/rfw/customreports/RFWSubReportDialog.jsp"));
        assertThrows(TopazSiteException.class, () -> buildForward("/WEB-INF/web.xml"));
    }
}
