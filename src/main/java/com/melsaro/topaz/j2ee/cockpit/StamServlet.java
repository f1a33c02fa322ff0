/*
 * Writes a plain-text diagnostic page. GET prints a marker line, then each servlet-context
 * attribute and each servlet init parameter as "name -> value" under banner headings, while POST
 * prints only a marker line. init and destroy only log to standard output. Any exception in a
 * handler goes to the stack trace, and the response keeps whatever was already written.
 */
package com.melsaro.topaz.j2ee.cockpit;

import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StamServlet extends HttpServlet {

    public void init() {
	
	System.out.println("init called");

    } 
     
    public void destroy() {
	System.out.println("destroy called");
    }
        
    
    public void doGet(HttpServletRequest request, 
		      HttpServletResponse response) {
 
       	try {	    
	    PrintWriter out = response.getWriter();
	    out.println("Servlet is working - get");

	    out.println("##########################################################################");
	    out.println("#######             getServletContext()                            #######");
	    out.println("##########################################################################");

	    // Attributes are read from the shared servlet context on every request, so the listing
	    // shows whatever other components hold there at that moment; a null value prints as "null"
	    // through string concatenation.
	    Enumeration names = getServletContext().getAttributeNames();
	    while(names.hasMoreElements()) {
		// The servlet API hands out attribute names as Strings, so the cast matches what the
		// Enumeration holds.
		String attrib = (String)names.nextElement();
		out.println(attrib + " -> " + 
			    getServletContext().getAttribute(attrib));
	    }

	    out.println("##########################################################################");
	    out.println("#######             ServletConfig                                  #######");
	    out.println("##########################################################################");
	    
	    ServletConfig sConf = getServletConfig();
	    
	    // The same Enumeration variable is reused for the init parameters of this servlet's own
	    // configuration.
	    names = sConf.getInitParameterNames();
	    while(names.hasMoreElements()) {
		String attrib = (String)names.nextElement();
		
		out.println(attrib + " -> " + 
			    sConf.getInitParameter(attrib));
	    }
	    

	} catch(Exception ex) { ex.printStackTrace();}
    }

    public void doPost(HttpServletRequest request, 
		       HttpServletResponse response) {
       	try {	    
	    PrintWriter out = response.getWriter();
	    out.println("Servlet is working - post");	 		     

	} catch(Exception ex) { ex.printStackTrace();}
    }    
}
