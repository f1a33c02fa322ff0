package com.melsaro.topaz.util;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;
import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Applies one XSL stylesheet to DOM nodes. Errors are logged and never thrown, so callers see a
 * null result and not an exception.
 */
public class XSLTransform {

    TransformerFactory m_tFactory=null;
    Transformer m_transformer =null;

    protected Category CAT = Log4jCategoryFactory.getInstance(XSLTransform.class);
   	private Log _log = LogFactory.getEasyLog(XSLTransform.class);
    
    /**
     * Constructor
     */
    public XSLTransform () {

     m_tFactory = TransformerFactory.newInstance();   
    }
    
    public XSLTransform(Category cat) {
    	this();
    }
    
    /**
     * Create instance and initialize
     */
    protected void initWithStyleSheet(String name) {
    // insert file prtocol to xslURL
    String stylesheetName = com.melsaro.topaz.util.EnhString.insertFileProtocol( name);
    
    // The stylesheet name is first turned into a file URL. If it cannot be read or compiled, the
    // error is logged and m_transformer keeps its old value, which is null on a new instance.
    try {
      //Factory and Transformer objects
      m_tFactory = TransformerFactory.newInstance();        
      m_transformer = m_tFactory.newTransformer(  new StreamSource( stylesheetName) );
    } 
    catch( Exception e) {  
    	_log.error("Problem with stylesheet",e);
    }
  }
  
  /**
   * Create instance and initialize
   */
  protected void initWithStyleSheet(String name, Category cat ) {
	  initWithStyleSheet(name);
  }

    /**
     * Create instance and initialize
     */
    public XSLTransform ( String name) {
      this.initWithStyleSheet( name);
    }
    
    public XSLTransform(String name, Category cat) {
    	this.initWithStyleSheet(name);
    }

    /**
     * Transform node
     */
    public Document transform(Node node) {

        // Returns null on any failure. This includes an instance made with the no-argument
        // constructor, whose transformer is null, so transform throws NullPointerException and the
        // catch swallows it.
        try {
            // Where the result is stored
            Document doc=new DocumentImpl();
        try {
          //Transform the source and send the output to doc
          m_transformer.transform(new DOMSource( node), new DOMResult( doc) );
          return doc;
        }
        catch( Exception e) {
          _log.error("Error occured during XSL transformation", e);
          return null;
        }
      }
      catch( Exception e) {
          _log.error("Error occured during XSL transformation", e);
          return null;
      }
    }

    /**
     * Log the exception, or print it to System.err when no log is available.
     * @param msg - Message to display
     * @param e - The exception to display
     */
    protected void printException( String msg, Exception e ) {
    	if( _log != null)
    		_log.error(msg + " :", e);
        else {
            System.err.println( "Error: " + e );
            e.printStackTrace ();
        }
    }
}
