package com.melsaro.topaz.tmc.datastore.util;

import static org.junit.Assert.fail;

import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * DSUtil on the management database.
 */
public class DSUtilTest {

    @Test
    public void aFailedSaveWithBigFieldsIsReported() {
        HashMap key = new HashMap();
        key.put("USER_ID", new Integer(2000000000 - (int) (System.nanoTime() & 0xFFFFF)));
        HashMap values = new HashMap(key);
        values.put("USER_LOGIN", "admin"); // the shipped administrator's login, which is unique
        try {
            DSUtil.setRecordWithBigFields(key, values, "USERS", TMCUtil.getManagementDbContext(),
                    Logger.getLogger(DSUtilTest.class));
            fail("a duplicate login was saved without error");
        } catch (SQLExceptionTMC expected) {
            // the insert is rolled back and reported
        }
    }
}
