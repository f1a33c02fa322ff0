package com.melsaro.mig.core;

import com.melsaro.mig.core.exceptions.MessageServerContentException;
import com.melsaro.mig.core.exceptions.MessageServerIOException;

import java.util.Properties;

/**
 * <code>MessageServer</code> defines the wrapper facility which simplifies
 * communication with the error message repository server
 *
 * @see com.melsaro.mig.core.MessageContext
 */
public interface MessageServer {

  /**
   * Creates a new error message on a server, partially defined by the
   * <code>mc</code> parameter. The created message's id is defined by the
   * server. It is returned in the <code>MessageContetxt</code> instance. All
   * the rest of the returned values equal to the values in
   * <code>mc</code>. The input parameter <code>mc</code> may not contain
   * an ID. Otherwise, a subsequent server call to the
   * <code>updateMessage</code> method will overwrite some other existing message
   * on the server.
   *
   * @param mc the message context for the new message
   * @return the mesage context for the just created message
   * @throws com.melsaro.mig.core.exceptions.MessageServerIOException
   * @see #updateMessage(com.melsaro.mig.core.MessageContext)
   */
  public MessageContext generateMessage(MessageContext mc) throws MessageServerIOException, MessageServerContentException;
  /**
   * Replaces the message with the ID <code>messageContext.getMsgID()</code>
   * on a server by the contents of <code>messageContext</code>
   *
   * @param messageContext
   * @return the <code>messageContext</code> itself
   * @throws com.melsaro.mig.core.exceptions.MessageServerIOException
   * @see #generateMessage(com.melsaro.mig.core.MessageContext)
   */
  public MessageContext updateMessage(MessageContext messageContext) throws MessageServerIOException, MessageServerContentException;

    /**
     * Extracts the context of the error message with an id
     * <code>messageID</code>
     *
     * @param messageID the id of the error message
     * @return the context for the error message
     * @throws com.melsaro.mig.core.exceptions.MessageServerIOException
     */
    public MessageContext getMessage(String messageID) throws MessageServerIOException;

    /**
     * Gets the list of all available target versions
     *
     * @return the list of all available target versions
     * @throws com.melsaro.mig.core.exceptions.MessageServerIOException
     */
    public String[] getTargetVersions() throws MessageServerIOException;

    /**
     * Gets the list of all available baseline names
     *
     * @return the list of all available baseline names
     * @throws com.melsaro.mig.core.exceptions.MessageServerIOException
     */
    public String[] getBaseLines() throws MessageServerIOException;

    /**
     * Gets the list of all available user names
     *
     * @return the list of all available user names
     * @throws com.melsaro.mig.core.exceptions.MessageServerIOException
     */
    public String[] getUserNames() throws MessageServerIOException;

    /**
     * Gets all the messages from the server and returns them as a collection
     * of key-value pairs. The keys contain the message id. The corresponding
     * value contain a <code>String</code> representing the message itself.
     *
     * @return the list of all the messages in the server
     * @throws com.melsaro.mig.core.exceptions.MessageServerIOException
     */
    public Properties getAllMessages() throws MessageServerIOException;
}
