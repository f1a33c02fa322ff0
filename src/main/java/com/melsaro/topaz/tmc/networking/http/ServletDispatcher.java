package com.melsaro.topaz.tmc.networking.http;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

/**
 * This class is simply a wrapper over the real logic that is in the 
 * ServletDispatcherHelper class.
 */
public class ServletDispatcher extends HttpServlet {
    /**
     * These fields are set once in init and then shared by every request this servlet handles.
     */
    ServletDispatcherHelper _mainDispatcher;
    Category _cat;
    Category _catLargeResultsLog;
    private final String LARGE_LOG_CAT_NAME = "servlet.result.categories";
    private final String MAP_FILE_CONFIG_KEY_NAME = "MapFileURI";
    private String _methodsMapFileName = "";
    
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        this._cat = Log4jCategoryFactory
            .getInstance(ServletDispatcher.class);
        this._catLargeResultsLog = Log4jCategoryFactory
            .getInstance(LARGE_LOG_CAT_NAME);        
        
        // If the init parameter is absent this is null, and the helper then falls back to
        // ServletDispatcher.xml in the TMC resources directory.
        _methodsMapFileName = config.getInitParameter(MAP_FILE_CONFIG_KEY_NAME);
        _mainDispatcher = new ServletDispatcherHelper(_methodsMapFileName);            
    }
    
    /**
     * This method does the following:
     * <ul>
     * <li> The last portion of the URI is read. This is called the aspName.
     * <li> Then, the aspName is dispatched to the mapped class.method() <p/>
     * 
     * The dispatcher is based on an XML mapping file, given by the 
     * 'MapFileURI' init parameter or ServletDispatcher.xml in the TMC 
     * resources directory.
     * @param response Used to write back the information to the client. 
     * @param request Provides the information about what the client wants.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException {
        String aspName;
        // getRequestURI excludes the query string. If there is no '/', lastIndexOf gives -1, so
        // the +1 makes the start 0 and the whole URI is used.
        int lastSlash = request.getRequestURI().lastIndexOf("/") + 1;

        // The extension is kept, so "/topaz/topaz_api/foo.asp" yields "foo.asp", and mapping-file
        // names must include it.
        aspName = request.getRequestURI().substring(lastSlash,
                                                    request.getRequestURI().length());
                                                    
        if (_cat.isDebugEnabled()) {
            _cat.debug(_dumpVariables(aspName, request));
        }

        DispatcherResponse res = null;
        HttpRequestDispatcherParams paramList = 
            new HttpRequestDispatcherParams(request);

        // Check for a special case for 'uriworker.properties' dynamic creation.
        if (aspName.equalsIgnoreCase("uriworker")) {
            // This check runs before the mapping lookup, so a mapping entry named "uriworker"
            // would never be reached.
            res = this._mainDispatcher.buildUriWorkerResult();
        }
        else {
            // Calling real service.
            try {
                res = this._mainDispatcher.invoke(aspName, paramList);            
            }
            catch (ServletDispatcherHelper.ServletDispatcherHelperInvokeException e){
                String strRes = new StringBuffer()
                    .append("Cannot handle '").append(aspName).append("'. Error: ")
                    .append(e.getMessage())
                    .toString();
                // A dispatch failure is still sent as a normal response carrying the error text,
                // not as an HTTP error status.
                res = new DispatcherResponse(0, strRes);
                _cat.error(strRes);
            }
        }
        
        // Finally, serve the result.
        String defaultEncoding = request.getCharacterEncoding();
        OutputStreamWriter out = null;
        
        // The response bytes use the request's character encoding when it has one, otherwise the
        // platform default.
        if (defaultEncoding != null) {
            out = new OutputStreamWriter(response.getOutputStream(), defaultEncoding);
        }
        else {
            out = new OutputStreamWriter(response.getOutputStream());            
        }

        // Set the headers that preceed any char sent out.
        response.setContentType(res.getContentType());
        out.write(res.getContent());
        // Closing flushes the encoder's buffer. Without it, the tail of the content may never
        // reach the client.
        out.close();
        // Full response bodies go to a separate category, so they are logged only when that
        // category has debug enabled.
        if (_catLargeResultsLog.isDebugEnabled()) {
            _catLargeResultsLog.debug(new StringBuffer().append("The dispatcher ")
                            .append("response for '").append(aspName)
                            .append("' is: ").append(res.getContent()).toString());
        }
    }
    

    public void doPost(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException  {
        this.doGet(request, response);
    }

    public void destroy() {
    }

    private String _dumpVariables(String aspName, HttpServletRequest request) {
    	StringBuffer vars = new StringBuffer();
    	vars.append("ServletDispatcher called by ").append(aspName).append(".\n");
    	
    	Enumeration parameterNames = request.getParameterNames();
    	// The header line is added only when at least one parameter exists.
    	if (parameterNames.hasMoreElements()) {
    		vars.append("List parameters (name=value):\n");
    	}
    	
    	// A fresh enumeration is taken so the loop starts from the first parameter name.
    	parameterNames = request.getParameterNames();
    	while (parameterNames.hasMoreElements()) {
    		String param = (String) parameterNames.nextElement();
    		// For a multi-valued parameter only the first value is shown.
    		String value = request.getParameter(param);
    		
    		vars.append('\'').append(param).append("'='").append(value).append('\'');
    	}
    	
    	return vars.toString();
    }
}
