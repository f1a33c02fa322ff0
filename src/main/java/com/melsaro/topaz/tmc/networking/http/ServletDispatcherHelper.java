/*
 * Maps request URI names to dispatcher methods read from an XML mapping file and calls them by
 * reflection. _getMethodsMap parses the file on first use, and again whenever the FileValidator
 * built at the last load does not validate. Each URI element becomes a MethodInfo stored under its
 * lower-cased name, and the DISPATCHER element's base_uri and base_package replace the field
 * defaults. invoke looks up the lower-cased URI and either runs the mapped method, whose class is
 * resolved under the current base package, or returns an HTML error page. buildUriWorkerResult
 * lists every mapped URI.
 */
package com.melsaro.topaz.tmc.networking.http;

import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DOMParser;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XPathProcessor;
import com.melsaro.util.FileValidator;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class does the dispatching between the requested URI and what class.method()
 * should be called. A mapping file is loaded and for the requested URI name
 * a class.method() is called with a DispatcherParameters argument. The returned
 * DispatcherResponse is sent back to the client.
 */

public class ServletDispatcherHelper {
	/**
	 * Lower-cased URI name to MethodInfo; null until the first load creates it, and replaced by a
	 * new map on each reload.
	 */
	private HashMap _methodMap = null;
    private FileValidator _fileValidator = null;
    private String _methodsMapFileName = null;
    /**
     * Prefix for each line of buildUriWorkerResult; overwritten from the base_uri attribute on
     * every load, so this default only holds until then.
     */
    private String _baseURI = "topaz/topaz_api";
    /**
     * Package prefix for MethodInfo class names; replaced from base_package on load and forced to
     * end in a dot.
     */
    private String _basePackage = "com.melsaro.topaz.tmc.networking.http.dispatchers";
    private static Category _cat = Log4jCategoryFactory
        .getInstance(ServletDispatcherHelper.class);
    
    private static final String DEFAULT_MAP_FILE_NAME = "ServletDispatcher.xml";
    private static final String DOM_ELEMENT_NAME = "ServletDispatcher";
    private static final String DISPATCHER_ELEMENT = "DISPATCHER";
    private static final String DISPATCHER_BASE_URI_ATTRIB = "base_uri";
    private static final String DISPATCHER_BASE_PACKAGE_ATTRIB = "base_package";
    private static final String URI_ELEMENT = "URI";
    private static final String URI_MANE_ATTRIB = "name";
    private static final String URI_CLASS_ATTRIB = "class";
    private static final String URI_METHOD_ATTRIB = "method";
    /**
     * {0} is the HTML-escaped URI and {1} the mapping file path, both filled in by invoke.
     */
    private static final String MISSING_MAPPING_MSG = 
			"The URI:<br/><b>{0}</b><br/> is <b>not</b> mapped to an API Adapter.<br/>" +
			"Either the URI is misspelled or the mapping file is incorrect (the mapping " +
			"file is located at: {1} )";

    /**
     * Constructor using the default mapping file in the TMC resources directory.
     */
    public ServletDispatcherHelper() {
        this(TMCUtil.getTMCResourceDir() + "/" + DEFAULT_MAP_FILE_NAME);
    }

	/**
	 * Constructor with specified mapping xml file.
	 * 
	 * @param mappingFilePath the path to the mapping xml file
	 */
    public ServletDispatcherHelper(final String mappingFilePath) {
        // A null path, as when the init parameter is absent, falls back to the same default file
        // the no-argument constructor builds; no file is read until the first call that needs the
        // map.
        if (null != mappingFilePath) {
                this._methodsMapFileName = mappingFilePath;
        } else {
                this._methodsMapFileName = TMCUtil.getTMCResourceDir()
                                        + "/"
                                        + DEFAULT_MAP_FILE_NAME;
        }
    }

    /**
     * Looks up uri case-insensitively, since keys are stored lower-cased, so "Foo.ASP" and
     * "foo.asp" reach the same MethodInfo. A miss is answered with an HTML error page rather than
     * thrown, while an unreadable mapping file or a failed invocation propagates as
     * ServletDispatcherHelperInvokeException.
     */
    public DispatcherResponse invoke(String uri,  DispatcherParameters params) 
            throws ServletDispatcherHelperInvokeException {
        HashMap methodsMap = _getMethodsMap();

        MethodInfo method = (MethodInfo) methodsMap.get(uri.toLowerCase());
        
        DispatcherResponse rslt = null;
        
        if (null != method) {
            rslt = method.invokeMethod(params);
        } else {
        		// The URI comes from the request and is echoed into HTML, so it is escaped first;
        		// the file path is inserted as is.
        		String msg = MessageFormat.format(MISSING_MAPPING_MSG, 
			    		new Object[] {_escapeHtml(uri), _methodsMapFileName});	
			    msg = "<html><head><title>Error Dispatching URL</title></head>\n" +
		            "<body>\n" +
				    msg + "\n" +
				    "</body>\n" +
				    "</html>";
			    rslt = new DispatcherResponse(0, msg);
        }
        
        return rslt;
    }
    
    /**
     * Replaces the five HTML-special characters with entities and copies everything else, e.g.
     * a<b&c becomes a&lt;b&amp;c.
     */
    private static String _escapeHtml(String text) {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds one line per mapped URI as base URI + name + "=ajp12", e.g. base "topaz/topaz_api"
     * and name "/x" give "topaz/topaz_api/x=ajp12". Any exception, including a failed load, ends
     * the text with an error message instead of propagating.
     */
    public DispatcherResponse buildUriWorkerResult() {
        StringBuffer rslt = new StringBuffer();
        
        try {
            HashMap _methodsMap = _getMethodsMap();
            // A TreeMap sorts the entries by their keys, so values() comes 
            // back in sorted order.
            Collection methodsMap = (new TreeMap(_methodsMap)).values();
            MethodInfo method = null;
            for (Iterator iterator = methodsMap.iterator(); iterator.hasNext();) {
                method = (MethodInfo) iterator.next();
                // _baseURI is read after _getMethodsMap, so it reflects the value just loaded from
                // the file.
                rslt.append(_baseURI)
                    .append(method.uri())
                    .append("=ajp12\n");
            }
        }
        catch (Exception e) {
            rslt.append("Can't get ajp list: ").append(e.getMessage());
        }
        return (new DispatcherResponse(0, rslt.toString()));
    }
    
    /**
     * Synchronized so only one thread parses the file and swaps the map and base fields at a time.
     * The file is reparsed when no map exists yet or when the validator from the previous load
     * does not validate; while the map is null the check short-circuits before _fileValidator,
     * still null on the first call, is touched.
     */
    private synchronized HashMap _getMethodsMap() throws ServletDispatcherHelperInvokeException {
        if ((null == this._methodMap) || (
                !_fileValidator.validate())) {
            DOMParser parser = new DOMParser(false, _cat);
            Document dom = null;
            MethodInfo method = null;
            
            try {
                // The validator is replaced on every load attempt, before parsing, so the next
                // call's validate() check uses the one built here even if this parse fails.
                _fileValidator = new FileValidator(_methodsMapFileName);
                dom = parser.parse(_methodsMapFileName);
                Element servletDispatcherElement = dom.getDocumentElement();
                XPathProcessor xpath = new XPathProcessor();
                // Read the base_uri and the base_package using XPath expressions.
                Element dispatcherElement = (Element) 
                    xpath.selectSingleNode(servletDispatcherElement, DISPATCHER_ELEMENT);
                this._baseURI = dispatcherElement.getAttribute(DISPATCHER_BASE_URI_ATTRIB);
                this._basePackage = dispatcherElement.getAttribute(DISPATCHER_BASE_PACKAGE_ATTRIB);
                // Guarantees a trailing dot, so base package "a.b" and class "C" join to "a.b.C"
                // in MethodInfo; a value already ending in a dot is kept.
                if (this._basePackage.charAt(this._basePackage.length() - 1) != '.') {
                    this._basePackage = this._basePackage + ".";
                }

                NodeList methodsMap = 
                    xpath.selectNodeList(servletDispatcherElement, URI_ELEMENT);
                Element uriItem = null;
                // A fresh map is built rather than clearing the old one; names that differ only in
                // case collapse to one key, with the later element winning.
                this._methodMap = new HashMap();
                for (int i=0; i<methodsMap.getLength(); i++) {
                    uriItem = (Element) methodsMap.item(i);
                    method = new MethodInfo(uriItem);
                    this._methodMap.put(
                        method.uri().toLowerCase(),
                        method
                    );                    
                } // end for all xml element in map file.
            }
            catch (IOException ioEx) {
                // Only an unreadable file aborts the call with an exception; method is still null
                // here unless the failure came after a URI element was processed.
                String msg = new StringBuffer().append("Can't read methods mapping file '")
                    .append(_methodsMapFileName).append("'").toString();
                _cat.error(msg, ioEx);
                throw new ServletDispatcherHelperInvokeException(this, msg, method);
            }
            catch (SAXException saxEx) {
                // Format errors are logged but not thrown, so the method falls through and returns
                // _methodMap as it stands, still null if no earlier load created it.
                _cat.error(new StringBuffer()
                        .append("Can't read methods mapping due to bad file format. File is: '")
                        .append(_methodsMapFileName).append("'").toString(), saxEx);
            }
            catch (TransformerException saxEx) {
                _cat.error(new StringBuffer()
                        .append("Can't read methods mapping due to bad file format. File is: '")
                        .append(_methodsMapFileName).append("'").toString(), saxEx);
            }
        }
        return this._methodMap;        
    }

    /**
     * Inner class, so invokeMethod reads the enclosing helper's current _basePackage. Holds the
     * name, class and method attributes of one URI element; a missing attribute comes back from
     * getAttribute as an empty string.
     */
    class MethodInfo {
        private String _uri;
        private String _class;
        private String _method;
        /**
         * Signature required of every mapped method: exactly one DispatcherParameters argument.
         */
        private final Class[] PARAMS_CLASSES = {DispatcherParameters.class};
        
        public MethodInfo(Element uri) {
            this._uri = uri.getAttribute(URI_MANE_ATTRIB);
            this._class = uri.getAttribute(URI_CLASS_ATTRIB);
            this._method = uri.getAttribute(URI_METHOD_ATTRIB);
        }
        
        /**
         * Resolves the class and method on every call rather than caching them, and creates a new
         * target instance each time, so the mapped class needs an accessible no-argument
         * constructor and a public method taking DispatcherParameters. The result is cast to
         * DispatcherResponse only after the try block.
         */
        public DispatcherResponse invokeMethod(DispatcherParameters params) 
                throws ServletDispatcherHelperInvokeException {
            Object rslt = null;
            Method methodToInvoke = null;
            
            try {
                Class methodClass = 
                    Class.forName(new StringBuffer().append(_basePackage).append(this._class).toString());
                methodToInvoke = methodClass.getMethod(this._method, PARAMS_CLASSES);
                Object[] args = new Object[1];
                args[0] = params;
                // Failures here, such as InstantiationException or IllegalAccessException, fall to
                // the generic Exception handler below.
                Object target = methodClass.newInstance();
                rslt = methodToInvoke.invoke(target, args);
            }
            catch (ClassNotFoundException e) {
                String msg = new StringBuffer().append("Can't find class ")
                        .append(this._class).append(" while trying to invoke ")
                        .append(this._method).append("()")
                        .toString();
                _cat.error(msg, e);
                throw new ServletDispatcherHelperInvokeException(ServletDispatcherHelper.this, msg, this);
            }
            catch (NoSuchMethodException e) {
                String msg = new StringBuffer().append("Can't find method ")
                    .append(this._method).append("() in class ")
                    .append(this._class).toString();
                _cat.error(msg, e);
                throw new ServletDispatcherHelperInvokeException(ServletDispatcherHelper.this, msg, this);
            }
            catch (InvocationTargetException e) {
                String msg = new StringBuffer().append("Can't invoke method ")
                        .append(this._method).append("() on target ")
                        .append(this._class).toString();
                _cat.error(msg, e);
                throw new ServletDispatcherHelperInvokeException(ServletDispatcherHelper.this, msg, this);
            }
            catch (Exception e) {
                String msg = new StringBuffer().append("Unknown invokation error while ")
                        .append("invoking method ")
                        .append(this._method).append("() on target ")
                        .append(this._class).toString();
                _cat.error(msg, e);
                throw new ServletDispatcherHelperInvokeException(ServletDispatcherHelper.this, msg, this);
            }

            return ((DispatcherResponse)rslt);
        }

        public String className() {
            return this._class;
        }
        
        public String uri() {
            return this._uri;
        }
        
        public String method() {
            return this._method;
        }

    }
    
    public static class ServletDispatcherHelperInvokeException 
    		extends Exception
    		implements Serializable {
        private String _class;
        private String _method;
        private String _uri;
        
        
        /**
         * Needs a non-null method, whose class, uri and method names it copies.
         */
        ServletDispatcherHelperInvokeException(ServletDispatcherHelper owner, MethodInfo method) {
            super();
            
            this._class = method.className();
            this._uri = method.uri();
            this._method = method.method();
        }
        
        ServletDispatcherHelperInvokeException(ServletDispatcherHelper owner, String message, MethodInfo method) {
            super(message);
            // method is null when the mapping file itself could not be read
            if (method != null) {
                this._class = method.className();
                this._uri = method.uri();
                this._method = method.method();
            }
        }
    
        /**
         * Prefixes the base message with class, method and uri; when they were never set because
         * method was null, each prints as "null", e.g. "null.null() for uri null. Error: Can't
         * read methods mapping file ...".
         */
        public String getMessage() { 
            String msg = new StringBuffer()
                .append("Erorr invoking ")
                .append(this._class)
                .append(".")
                .append(this._method).append("() for uri ")
                .append(this._uri)
                .append(". Error: ").append(super.getMessage())
                .toString();

            return msg;
        }
    }
}
