/*
 * Drives ApplicationsStartUpServlet outside a servlet container, with dynamic proxies standing in
 * for the ServletConfig, ServletContext, request and response it uses. config points the context's
 * getRealPath for the configuration folder at a real directory, and turns init parameters into
 * getInitParameter answers. That directory is either the project's src/main/webapp or a temp tree
 * a test builds. Results are read through static ApplicationsFramework methods, so each assertion
 * sees what the most recent init in the JVM loaded. get runs doGet with one command parameter and
 * returns the text the servlet wrote.
 */
package com.melsaro.topaz.webcore.framework.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.topaz.webcore.framework.ApplicationsCenter;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the applications framework the way the container does: init with the shipped
 * WEB-INF/applications/conf folder, then the info and reload commands.
 */
public class ApplicationsStartUpServletTest
{
    /**
     * Relative path, resolved against the working directory, so tests must run from the project
     * root for the shipped configuration to be found.
     */
    private static final String WEBAPP = "src/main/webapp";

    /**
     * The crimson jar on the class path registers its own (JAXP 1.1) DocumentBuilderFactory, which
     * the XML utilities cannot use; the webapp needs the same setting.
     */
    @BeforeClass
    public static void useXercesParser()
    {
        // As a JVM-wide system property it is set before this class's first test and stays set for
        // any later tests in the same JVM.
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
    }

    /**
     * Builds an implementation of the given interface whose every call is answered from the
     * answers map; a call with no matching key gets null.
     */
    private static Object proxy(Class type, final Map answers)
    {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler()
        {
            public Object invoke(Object self, Method method, Object[] args)
            {
                // A one-argument call is looked up first as name:argument, so
                // getParameter("command") becomes getParameter:command; a miss, or a call with
                // zero or several arguments, falls back to the bare method name, as getWriter
                // does.
                String key = method.getName() + (args != null && args.length == 1 ? ":" + args[0] : "");
                if (answers.containsKey(key))
                {
                    return answers.get(key);
                }
                return answers.get(method.getName());
            }
        });
    }

    private static ServletConfig config(String webappRoot, Map initParameters)
    {
        Map contextAnswers = new HashMap();
        // Only this exact getRealPath argument is answered, so it must equal the
        // applicationConfigurationDir value from shippedInitParameters; any other path gives null.
        contextAnswers.put("getRealPath:/WEB-INF/applications/conf", new File(webappRoot, "WEB-INF/applications/conf").getAbsolutePath());
        ServletContext context = (ServletContext) proxy(ServletContext.class, contextAnswers);
        Map configAnswers = new HashMap();
        configAnswers.put("getServletContext", context);
        // Each parameter becomes a getInitParameter:name answer; a parameter left out of the map
        // makes that call return null.
        for (Object name : initParameters.keySet())
        {
            configAnswers.put("getInitParameter:" + name, initParameters.get(name));
        }
        return (ServletConfig) proxy(ServletConfig.class, configAnswers);
    }

    private static Map shippedInitParameters()
    {
        // A new mutable map on each call, so a test can remove an entry without affecting the
        // others.
        Map parameters = new HashMap();
        parameters.put("applicationConfigurationDir", "/WEB-INF/applications/conf");
        parameters.put("resourceBundle", "ApplicationsFramework");
        parameters.put("logoutURL", "/topaz/logout.jsp");
        parameters.put("defaultHelpURL", "/topaz/help/index.html");
        return parameters;
    }

    private static String get(ApplicationsStartUpServlet servlet, String command) throws Exception
    {
        StringWriter body = new StringWriter();
        Map requestAnswers = new HashMap();
        requestAnswers.put("getParameter:command", command);
        Map responseAnswers = new HashMap();
        // The response writer feeds body, so whatever doGet prints is in the returned string once
        // doGet has returned.
        responseAnswers.put("getWriter", new PrintWriter(body, true));
        servlet.doGet((HttpServletRequest) proxy(HttpServletRequest.class, requestAnswers),
                      (HttpServletResponse) proxy(HttpServletResponse.class, responseAnswers));
        return body.toString();
    }

    @Test
    public void initLoadsTheShippedApplications() throws Exception
    {
        ApplicationsStartUpServlet servlet = new ApplicationsStartUpServlet();
        servlet.init(config(WEBAPP, shippedInitParameters()));

        ApplicationsCenter[] centers = ApplicationsFramework.getApplicationsCenters();
        assertEquals(1, centers.length);
        assertEquals("admin", centers[0].getCenterId());
        assertEquals("Admin", centers[0].getName());
        assertNotNull(ApplicationsFramework.getApplicationById("UserSettings"));
        assertNotNull(ApplicationsFramework.getApplicationById("PlatformConfiguration"));
        assertEquals("/topaz/logout.jsp", ApplicationsFramework.getLogoutURL());
        assertEquals("/topaz/help/index.html", ApplicationsFramework.getDefaultHelpURL());

        String info = get(servlet, "info");
        assertTrue(info, info.contains("User Settings"));
        assertTrue(info, info.contains("Platform Configuration"));
        // Only the start of the reload message is checked, with the count of centers it reloaded,
        // here the single admin center.
        assertTrue(get(servlet, "reload"), get(servlet, "reload").startsWith("Reloaded 1 applications centers"));
    }

    @Test
    public void initWithoutConfigurationDirectoryFails()
    {
        Map parameters = shippedInitParameters();
        // Without this parameter init is expected to throw a ServletException whose message names
        // the missing parameter.
        parameters.remove("applicationConfigurationDir");
        try
        {
            new ApplicationsStartUpServlet().init(config(WEBAPP, parameters));
            fail("init must fail without applicationConfigurationDir");
        }
        catch (ServletException expected)
        {
            assertTrue(expected.getMessage().contains("applicationConfigurationDir"));
        }
    }

    @Test
    public void centerWithoutPropertiesAndApplicationWithoutLicenseInfoAreLeftOut() throws Exception
    {
        // A throwaway webapp root with a minimal configuration tree: one center folder admin with
        // a group settings, plus an extra folder orphan.
        File root = Files.createTempDirectory("webapp").toFile();
        File conf = new File(root, "WEB-INF/applications/conf");
        File group = new File(conf, "admin/settings");
        assertTrue(group.mkdirs());
        // orphan gets no orphan.properties beside it, unlike admin, and is expected to be left out
        // of the centers.
        assertTrue(new File(conf, "orphan").mkdirs());
        write(new File(conf, "admin.properties"), "order=1\n");
        write(new File(conf, "admin/settings.properties"), "order=1\n");
        write(new File(group, "UserSettings.xml"), "<Application id=\"UserSettings\" order=\"1\" resourceBaseName=\"ApplicationsFramework\"/>");
        // Formed like UserSettings.xml apart from id and order, yet expected to be dropped, as the
        // test name says, for want of license info.
        write(new File(group, "NoSuch.xml"), "<Application id=\"NoSuch\" order=\"2\" resourceBaseName=\"ApplicationsFramework\"/>");

        // root.getPath() takes the place of WEBAPP, so getRealPath now resolves into this temp
        // tree.
        new ApplicationsStartUpServlet().init(config(root.getPath(), shippedInitParameters()));

        ApplicationsCenter[] centers = ApplicationsFramework.getApplicationsCenters();
        assertEquals(1, centers.length);
        assertEquals(1, centers[0].getApplications().length);
        assertNotNull(ApplicationsFramework.getApplicationById("UserSettings"));
        assertNull(ApplicationsFramework.getApplicationById("NoSuch"));
    }

    /**
     * FileWriter encodes with the platform default charset; the texts written here are all ASCII.
     */
    private static void write(File file, String text) throws Exception
    {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
