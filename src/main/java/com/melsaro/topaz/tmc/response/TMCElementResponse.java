package com.melsaro.topaz.tmc.response;

import com.melsaro.topaz.util.XMLUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.w3c.dom.Element;

/** **************************************************************************
 * A response carrying a DOM <code>Element</code>, which is serialized as an
 * XML string.
 * 
 * @base TMCTypedResponse
 * @serial exclude 
 */
public class TMCElementResponse
    extends TMCTypedResponse implements Serializable
{
    /**
     * The DOM is not serializable, so it is transient and travels as _serializedXML instead;
     * _retval stays null for this class.
     */
    private transient Element   _domRetVal;
    private String _serializedXML = null;
    /**
     * Constructor that sets the status of this response for normal success.
     */
    public TMCElementResponse(int status)
    {
        super(status);
    }
    /**
     * Constructor that sets the status of this response for cases other than the normal
     * success (failure dispatching are also included here as well.)
     */
    public TMCElementResponse(long failureID, String failureDescription)
    {
        super(failureID, failureDescription);
    }
    /**
     * Constructor that sets the failure information for a response due to a throwable
     */
    public TMCElementResponse(Throwable t, String failureDescription)
    {
        super(t, failureDescription);
    }
        
    /**
     * Sets the return value.
     *
     * @param elemReturned The return value at the time of this method's finishing.
     *
     */
    public TMCElementResponse(Element elemReturned)
    {
        super(0);
 
        setRetVal(elemReturned);
    }
	/*************************************************************************
	 * Sets the return value.
	 */
	public void setRetVal(Element elem)
	{
        _domRetVal = elem;
        // Clearing _retval keeps the value in one place only, _domRetVal, which getObject() reads.
        _retval = null; 
	}
    /**
     * Gets the retVal for this response
     *
     * @return Element the value returned from a remote call,
     *      returns null on success when the method returns null.
     */
    public Element getElement()
    {
        return (Element)getObject();
    }
    
    /** 
     * @see com.melsaro.topaz.tmc.response.TMCResponse#getObject()
     */
    public Object getObject()
    {
        // Overridden so every inherited accessor reads the transient DOM rather than _retval.
        return _domRetVal;
    } 
    /**
     * serialize out XML
     * @param out
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException 
    {
        //serialize only the XML String if the successful 
        if(isSuccess())
		{
			// Only successful responses carry XML across; a failed one is sent with _serializedXML
			// still null, and after reading it has a null element. _serializedXML is kept on the
			// sender after writing.
			_serializedXML =  XMLUtil.getXMLString(_domRetVal,null);
		}

        out.defaultWriteObject();
    }

  /**
   * Helps when deserializing the XML from a String to a Document
   */
    private void readObject(ObjectInputStream in) throws IOException,
                                                         ClassNotFoundException
    {
        // Read the non-transient fields.
        in.defaultReadObject();

        //then create a new document from the given XML string
        if (isSuccess() && _serializedXML != null)
        {
            _domRetVal = XMLUtil.getXMLFromString(_serializedXML);
            // Cleared once rebuilt, so the XML text is not held alongside the DOM.
            _serializedXML = null;
        }
    }

    /** 
     * @see com.melsaro.topaz.tmc.response.TMCResponse#getRetVal()
     */
    public Object getRetVal()
    {
        return getObject();
    }

    /**
     * @return additional information (if applicable) that this response contains
     */
    public String toSuccessString()
    {
        // Calls XMLUtil.getXMLString with one argument here, while writeObject uses the
        // two-argument form with null.
        return "Element: " +  XMLUtil.getXMLString(getElement());
    }
    
}
