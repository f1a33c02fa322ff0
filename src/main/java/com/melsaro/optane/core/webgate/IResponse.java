package com.melsaro.optane.core.webgate;

import com.melsaro.optane.core.CTdException;

import java.io.InputStream;

/**
 * Encpsulates the details of the response retrieved from the server.
 * <P/><BR/>
 */
public interface IResponse {

    /**
     * @return a structure holding information about the response object.
     */
    public IResponseMetaData getResponseMetaData();

    /**
     * @return the stream used for reading the response content.
     */
    public InputStream getResponseStream();

    /**
     * Should be called after finishing the handling of the response object and there is no interest to read from the stream anymore.
     * @throws CTdException in case of of having an exception while trying to close the response stream.
     */
    public void close() throws CTdException; 

    /**
     * Provides a repsnose instance given the response type, charset name and content stream of the response.
     * a response factory is responible for creating a valid instance of <code>IResponse</code> according to the following paramters:
     * @param responseType the node value of the <code>ResponseType</code> node. this should be a label of  <code>EnResponseType</code>
     * @param responesCharSetName the char set name of the response if exists.
     * @param responseStream the stream containg the raw response content.
     * @return a valid <code>IResponse</code> instance.
     * @throws CTdException in case of having an invalid parameters.
     */
    public interface IResponseFactory {
        /**
         * responseType is expected to be one of the EnResponseType labels "R", "P", "D" or
         * "Error". The handler that IBaseHttpDispatcher.send accepts is the nested
         * IResponse.IResopnseHandler, which receives a whole IResponse. It is a different type
         * from the top-level IResopnseHandler, which receives a String, so an implementation of
         * one cannot be passed where the other is expected.
         */
        public IResponse createResponse(String responseType, String responesCharSetName, InputStream responseStream) throws CTdException;
    }

    /**
     * Handles a received response.
     * <P/><BR/>
     */
    public interface IResopnseHandler {
        /**
         * Handles the received reponse.
         * @param response the response itself. 
         * @return true continues reading the next response, false otherwise. false value usualy indicates that an error has eccured, and an excpetion was set while handling the response.
         */
        public boolean handle(IResponse response);
    }


    /**
     * Holds information about a response instance.
     * <BR/>The response factory is responsible for providing the data obtained from the client 
     * that will be encapsulated by this class and made available to the users of the IResponse instances.
     * <P>
     */
    public interface IResponseMetaData {
        
        /**
         * @return the response type.
         */
        public EnResponseType getResponseType();
        
        /**
         * @return the size of the response in bytes.
         */
        public long getResponseSize();
        
        /**
         * @return the char set name of the response.
         */
        public String getResponseCharsetName();
        
        /**
         * Return the repsonse attribute with a given name.
         * @param attributeName the attribute name.
         * @return the attribute value.
         */
        public String getResponseAttribute(String attributeName);
    }

}
