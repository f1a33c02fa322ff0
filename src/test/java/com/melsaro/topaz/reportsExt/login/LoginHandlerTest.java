package com.melsaro.topaz.reportsExt.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeNoException;

import com.melsaro.topaz.security.authentication.AuthenticationManagerLoaderJMX;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.handlers.HandlerResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;

import java.lang.reflect.Proxy;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The saved login ("remember me") of the login handler, against the administrator of the shipped
 * management database.
 */
public class LoginHandlerTest {

    @Rule
    public TemporaryFolder applications = new TemporaryFolder();

    /** A login request in a new session, with the given parameters and cookie. */
    private static HttpServletRequest request(Map<String, String> parameters, Cookie cookie) {
        Map<Object, Object> attributes = new HashMap<>();
        HttpSession session = (HttpSession) Proxy.newProxyInstance(LoginHandlerTest.class.getClassLoader(),
            new Class[] {HttpSession.class}, (p, m, a) -> m.getName().equals("setAttribute") ? attributes.put(a[0], a[1])
                : m.getName().equals("getAttribute") ? attributes.get(a[0])
                : m.getName().equals("removeAttribute") ? attributes.remove(a[0])
                : m.getName().equals("getId") ? "session" : null);
        return (HttpServletRequest) Proxy.newProxyInstance(LoginHandlerTest.class.getClassLoader(),
            new Class[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getSession") ? session
                : m.getName().equals("getParameter") ? parameters.get(a[0])
                : m.getName().equals("getCookies") ? (cookie == null ? null : new Cookie[] {cookie}) : null);
    }

    private static Cookie savedLogin(HandlerResponse response) {
        for (Cookie cookie : response.getCookiesToSet()) {
            if (cookie.getName().equals("savedlogin")) {
                return cookie;
            }
        }
        return null;
    }

    /**
     * The cookie of a login that asked to be remembered logs the user in again without the password; a cookie
     * that only names the user, as the saved login was before, does not, and is removed.
     */
    @Test
    public void theSavedLoginOfALoginLogsInAndOneThatOnlyNamesTheUserDoesNot() throws Exception {
        try {
            TMCUtil.getManagementDbContext();
        } catch (Throwable noDatabase) {
            assumeNoException(noDatabase);
        }
        // what the web application starts with: the authentication of the installation, the site's settings
        // and the flavor that names the login page
        new AuthenticationManagerLoaderJMX();
        TopazSite.init();
        ApplicationsFramework.initApplications(applications.getRoot().getPath(), null, "ApplicationsFramework", null, null,
            null, null);
        Map security = SettingsFactory.createLocal().getVariables("security", (String) null);
        Object shown = security.put("security.showrememberme", "true");
        try {
            Map<String, String> login = new HashMap<>();
            login.put("userlogin", "admin");
            login.put("userpassword", "admin");
            login.put("rememberlogin", "ON");
            Cookie saved = savedLogin(new LoginHandler().handleHttpRequest(request(login, null)));
            assertNotNull(saved);

            Map<String, String> empty = new HashMap<>();
            empty.put("userlogin", "");
            empty.put("userpassword", "");
            HandlerResponse again = new LoginHandler().handleHttpRequest(request(empty, saved));
            assertEquals(LoginHandler.LOGIN_SUCCESS_URL, again.getForwardTo());

            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("ThisIsK".getBytes(), "Blowfish"));
            Cookie name = new Cookie("savedlogin", Base64.getEncoder().encodeToString(cipher.doFinal("admin".getBytes())));
            HandlerResponse named = new LoginHandler().handleHttpRequest(request(empty, name));
            assertEquals(LoginHandler.LOGIN_FAILED_URL, named.getForwardTo());
            assertEquals("", savedLogin(named).getValue());
        } finally {
            security.put("security.showrememberme", shown);
        }
    }
}
