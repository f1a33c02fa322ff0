package com.melsaro.topaz.j2ee.servlet;

import com.melsaro.topaz.j2ee.collector.SampleCollectorFactory;
import com.melsaro.topaz.j2ee.engine.DataCollectorEngine;

import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Example servlet that loads the J2EE data collector
 */
public class DataCollectorServlet extends HttpServlet {
    /**
     * Empty
     * @param config Provided by super
     */
    public void init(ServletConfig config)
    {
    }
    
    /**
     * Loads the data collector and prints relevant information
     * @param req Provided by super
     * @param res Provided by super
     */
    public void doGet(HttpServletRequest req,
	    HttpServletResponse res)
    {
	// The engine is started on every GET and POST, so the first request loads the collector
	// instead of servlet init.
	DataCollectorEngine.init();


	try {
	    res.getOutputStream().println("<HTML><BODY>");
	    res.getOutputStream().println("<p>Data Collection Servlet is Running</p>");
	    // The status comes from the shared collector factory instance.
	    res.getOutputStream().println("<p>JMDRV Status is " + SampleCollectorFactory.getInstance().getStatus() + "</p>");
	    res.getOutputStream().println("</BODY></HTML>");
	} catch (Exception e){
	    // The stack trace goes into the page itself, and any IO error while writing it is dropped.
	    try {
		res.getOutputStream().println("<p>Got Exceptiopn</p><p>");
		e.printStackTrace(new PrintStream(res.getOutputStream()));
		res.getOutputStream().println("</p></BODY></HTML>");
	    }catch(IOException ee){}
	}
    }

    /**
     * The same as doGet, for SiteScopeAggregationEngine.sendSampleArray, which posts its samples
     * @param req Provided by super
     * @param res Provided by super
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
    {
	// Posted data is not read; the reply is the same status page.
	doGet(req, res);
    }
}
