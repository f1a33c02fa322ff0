/*
 * Round-trips a session holder through Base64Encoder. A holder holding only site UserSettings
 * decodes with its name, time zone and login context intact. Once another attribute class is
 * added, decoding is expected to return null instead of a holder.
 */
package com.melsaro.topaz.webinfra.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melsaro.topaz.security.authentication.tmc.TMCLoginContext;
import com.melsaro.topaz.site.utils.profile.UserSettings;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class Base64EncoderTest
{
    @Test
    public void theSiteUserSettingsAreReadBackAndNoOtherClass()
    {
        UserSettings user = new UserSettings();
        user.setUserName("admin");
        user.setUserLocale(Locale.US);
        user.setUserTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        user.setLoginContext(new TMCLoginContext("admin", "admin"));
        SessionHolder holder = new SessionHolder();
        holder.setAttribute("user_settings", user);
        // The holder is encoded and decoded again, and the attribute is read back through the
        // SessionUserData type.
        SessionUserData read = (SessionUserData) ((SessionHolder) Base64Encoder.decode(Base64Encoder.encode(holder))).getAttribute("user_settings");
        assertEquals("admin", read.getUserName());
        assertEquals("Europe/Paris", read.getUserTimeZone().getID());
        assertEquals("admin", read.getLoginContext().getLogin());

        // Adding a java.util.Date attribute is the only change, so the null result comes from that
        // class.
        holder.setAttribute("last_visit", new Date());
        assertNull(Base64Encoder.decode(Base64Encoder.encode(holder)));
    }
}
