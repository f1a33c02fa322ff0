package com.melsaro.topaz.tmc.bizprocess.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melsaro.topaz.security.authentication.AuthenticationManagerLoaderJMX;
import com.melsaro.topaz.security.authentication.tmc.TMCLoginContext;
import com.melsaro.topaz.util.TopazConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * UserFactory without EJBs (useEJB=no) makes the user of the login or of the id, as the bean's
 * ejbCreate does, from the shipped management database and conf/security.xml.
 */
public class UserFactoryTest {

    @Before
    public void withoutEJBs() {
        new AuthenticationManagerLoaderJMX();
        // The setting is temporary, and rereadTheSettings reloads the stored configuration after
        // each case.
        TopazConfiguration.getInstance().setTemporary("global.configuration.topaz.useEJB", "no");
    }

    @After
    public void rereadTheSettings() {
        // Reloading drops the temporary useEJB value so later tests see the configured one.
        TopazConfiguration.getInstance().load();
    }

    @Test
    public void theUserIsTheOneOfTheLoginOrOfTheId() throws Exception {
        // In the shipped management database, the login admin with password admin has user id 1.
        assertEquals(Long.valueOf(1), UserFactory.create(new TMCLoginContext("admin", "admin")).getUserID().getRetVal());
        assertEquals("admin", UserFactory.create(1).getUserLogin().getRetVal());
        try {
            UserFactory.create(new TMCLoginContext("admin", "wrong"));
            fail("a wrong password made a user");
        } catch (UserUnknownException expected) {
            // the login is refused
        }
    }
}
