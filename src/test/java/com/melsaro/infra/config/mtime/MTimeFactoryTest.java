package com.melsaro.infra.config.mtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.ejb.EJBObject;

import org.junit.Test;

/** The factory finds the bean in the EJB container through the installation's naming settings. */
public class MTimeFactoryTest {

    @Test
    public void createReachesTheBeanInTheContainer() throws Exception {
        MTime mtime = MTimeFactory.create();
        // A container stub rather than a plain object shows the lookup went through naming.
        assertTrue(mtime instanceof EJBObject);
        // Compared in seconds with the local clock, allowing 60 seconds of skew.
        assertEquals(System.currentTimeMillis() / 1000.0, mtime.getGMTTime(), 60);
    }
}
