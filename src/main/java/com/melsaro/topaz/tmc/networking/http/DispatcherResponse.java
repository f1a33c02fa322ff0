package com.melsaro.topaz.tmc.networking.http;

import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCTypedResponse;

/**
 * An <code>DispatcherResponse</code> class represents a dispatcher return object and hide information it holds.
 */
public class DispatcherResponse
{
	public static final int TEXT_CONTENT = 0;
	public static final int XML_CONTENT = 1;
	public static final int BINARY_CONTENT = 2;
	public static final int GZIP_CONTENT = 3;

	/**
	 * The order must match the constants TEXT_CONTENT..GZIP_CONTENT, because the constant is used
	 * as the index; adding a type needs both.
	 */
	private static final String[] contentTypes = {	"text/html",
													"text/xml",
													"application/binary",
													"application/x-gzip"};
													
	private static final int FIRST_TYPE = 0;
	private static final int LAST_TYPE = contentTypes.length-1;

	String _responseContent;
	int _contentType;

	/**
	* Constructs a DispatcherResponse
	*
	* @param type	 - {@link #TEXT_CONTENT}, {@link #XML_CONTENT}, {@link #BINARY_CONTENT} or {@link #GZIP_CONTENT}.
	*/

	public DispatcherResponse(int type)
	{
		setContentType(type);
	}


	/**
	* Returns content type of given type as a mime style string.
	*
	* @param contentType	 - {@link #TEXT_CONTENT}, {@link #XML_CONTENT}, {@link #BINARY_CONTENT} or {@link #GZIP_CONTENT}.
	* @throws {@link IllegalArgumentException} if given contentType is not valid.
	*/

	public static String getContetTypeString(int contentType)
	{
		_validateContetType(contentType);
		return contentTypes[contentType];
	}

	/**
	* Constructs a DispatcherResponse
	*
	* @param type	 - {@link #TEXT_CONTENT}, {@link #XML_CONTENT}, {@link #BINARY_CONTENT} or {@link #GZIP_CONTENT}.
	* @param content - the response content as a string
	*/

	public DispatcherResponse(int type, String content)
	{
		setContentType(type);
		setContent(content);
	}


	/**
	* Constructs a DispatcherResponse
	*
	* @param type	 - {@link #TEXT_CONTENT}, {@link #XML_CONTENT}, {@link #BINARY_CONTENT} or {@link #GZIP_CONTENT}.
	* @param reponse - the response content as a {@link TMCResponse} object
	*/

	public DispatcherResponse(int type, TMCResponse reponse)
	{

		setContentType(type);
		setContent(reponse);
	}


/**
* Sets the content for the response.
*
* @param content - the response content as a string
*/

	protected void setContent(String content)
	{
		_responseContent = content;
	}

/**
* Set the content as a class extend TMCResponse.
*
* @param response	- the response as a TMCResponse
*/

	protected void setContent(TMCResponse response)
	{
		// Default for failures that are neither TMCResponseFailure nor TMCTypedResponse. Failure
		// content has the form id, "\n<br>\n", description.
		String content = "-1"+"\n<br>\n"+"[unknown response]";

		// On success the content is getRetVal().toString() and the content type passed in is kept.
		if(response.isSuccess())
			content = response.getRetVal().toString();
		else
		{
			// Constructors set the type before the content, so this override to text stays in
			// effect for every failure.
			setContentType(TEXT_CONTENT); // something goes wrong force it to be a text.

			// checking if we have a TMCResponseFailure
			if(response instanceof TMCResponseFailure)
			{
				TMCResponseFailure tmpResp = (TMCResponseFailure)response;
				content = tmpResp.getID()+"\n<br>\n"+tmpResp.getDescription();
			}

			// checking if we have a TMCTypedResponse
			else if(response instanceof TMCTypedResponse)
			{
				TMCTypedResponse tmpResp = (TMCTypedResponse)response;
				content = tmpResp.getFailureID()+"\n<br>\n"+tmpResp.getDescription();
			}
		}

		_responseContent = content;
	}

	public String getContent()
	 { return _responseContent; }


/**
* Sets the content type for the response.
*
* @param type	- {@link #TEXT_CONTENT}, {@link #XML_CONTENT}, {@link #BINARY_CONTENT} or {@link #GZIP_CONTENT}.
*/

	protected void setContentType(int type)
	{
		// An out-of-range type silently becomes TEXT_CONTENT, whereas getContetTypeString throws.
		// So getContentType always indexes within the array.
		_contentType = (type>=FIRST_TYPE && type<=LAST_TYPE) ? type : FIRST_TYPE;
	}


/**
* Returns the content type for the response
*/

	String getContentType()
	 { return contentTypes[_contentType]; }


	private static void _validateContetType(int contentType)
	{
		if(contentType<FIRST_TYPE || contentType>LAST_TYPE)
			throw new IllegalArgumentException("Given content type (" + contentType + ") is invalid.");
	}

}
