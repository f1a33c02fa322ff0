package com.melsaro.topaz.site.htmlhelpers;

import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.tmc.bizprocess.profile.TopazTransaction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;

/**
 * The script runs table of the report, built from runs already parsed from the report rows.
 */
public class IBMRawDataHelperTest {

    /** A run of 2.5 seconds, which the row parser keeps as 2500 milliseconds, shows as 2.5 seconds. */
    @Test
    public void aPassedRunShowsItsResponseTimeInSeconds() throws Exception {
        TopazTransaction login = new TopazTransaction();
        login.setTransactionID(12);
        login.setTransactionName("login");
        login.setTransactionRankFrom(4000);
        ScriptInstance run = new ScriptInstance();
        run.addTransaction(new Transaction("login", 12, 2500, new Date(), 0));
        run.setLocation(new Location(3, "probe"));
        ArrayList runs = new ArrayList();
        runs.add(run);

        // a helper made without the report request and settings that its constructor reads
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        IBMRawDataHelper helper = (IBMRawDataHelper) unsafe.getClass().getMethod("allocateInstance", Class.class)
            .invoke(unsafe, IBMRawDataHelper.class);
        set(helper, "m_profileID", "7");
        set(helper, "m_transactions", new TopazTransaction[] {login});
        set(helper, "m_scriptInstances", runs);
        set(helper, "m_scriptName", "n/a");
        set(helper, "m_scheduleDesc", "n/a");

        String html = helper.getHTML();
        assertTrue(html, html.contains("TITLE='Good response time'>2.5</TD>"));
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = IBMRawDataHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
