package com.melsaro.mig.core;

/**
 * A <code>MessageContext</code> instance is an object describing the context of
 * an error messages, except for the message itself
 *
 * @see com.melsaro.mig.core.MessageServer
 */
public class MessageContext {

    /**
     * Construcst a new message context for an already existing error message
     *
     * @param msgID the id of the message
     * @param user the name of the user associated with the message
     * @param baseLine the name of the baseline associated with the message
     * @param description the description of the message
     * @param troubleshooting the troubleshooting information
     * @param targetversion the name of the target version associated with the
     * message
     */
  MessageContext(String msgID, String user, String baseLine, String description,
                 String troubleshooting, String targetversion) {
    // Package-private: only code in this package may set an explicit message id, for contexts read
    // from or returned by the server.
    this.msgID = msgID;
    this.user = user;
    this.baseLine = baseLine;
    this.description = description;
    this.troubleshooting = troubleshooting;
    this.targetversion = targetversion;
  }

    /**
     * Constructs the context for a completely new message. The created context
     * is to be updated to a server as a new message.
     *
     * @param user see {@link #MessageContext(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String) }
     * @param baseLine see {@link #MessageContext(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String) }
     * @param description see {@link #MessageContext(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String) }
     * @param troubleshooting see {@link #MessageContext(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String) }
     * @param targetversion see {@link #MessageContext(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String) }
     */
    public MessageContext(String user, String baseLine, String description,
            String troubleshooting, String targetversion) {
        // msgID stays at its empty-string default, which the server implementation uses to tell a
        // new message from an update.
        this.user = user;
        this.baseLine = baseLine;
        this.description = description;
        this.troubleshooting = troubleshooting;
        this.targetversion = targetversion;
    }

    /**
     * Construct the context for <code>mc</code> with a new <code>id</code>
     *
     * @param id the new id
     * @param mc the original context
     */
    MessageContext(String id, MessageContext mc) {
        // Copies every field except the id from mc; later changes to mc do not affect this
        // context.
        this(id, mc.getUser(), mc.getBaseLine(), mc.getDescription(),
                mc.getTroubleshooting(), mc.getTargetversion());
    }

    /**
     * Every field starts as an empty string, so a context built by the public constructor never
     * has a null id.
     */
    private String msgID = "";
    private String user = "";
    private String baseLine = "";
    private String description = "";
    private String troubleshooting = "";
    private String targetversion = "";

    /**
     * Returns the id of the message
     *
     * @return the id
     */
  public String getMsgID() {
    return msgID;
  }

    /**
     * Returns the user associated with the message
     * @return the user name
     */
    public String getUser() {
        return user;
    }

    /**
     * Setters let callers adjust a context before sending it; the id has no setter and is fixed at
     * construction.
     */
    public void setUser(String user) {
        this.user = user;
    }

    public String getBaseLine() {
        return baseLine;
    }

    public void setBaseLine(String baseLine) {
        this.baseLine = baseLine;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTroubleshooting() {
        return troubleshooting;
    }

    public void setTroubleshooting(String troubleshooting) {
        this.troubleshooting = troubleshooting;
    }

    public String getTargetversion() {
        return targetversion;
    }

    public void setTargetversion(String targetversion) {
        this.targetversion = targetversion;
    }

    @Override
    public String toString() {
        // Fields print in a fixed order with the id first, for example {MessageID=12, Message=...,
        // ...}.
        return new StringBuffer().append("{").append("MessageID=").append(getMsgID())
                .append(", ").append("Message=").append(getDescription())
                .append(", ").append("Troubleshooting=").append(getTroubleshooting())
                .append(", ").append("User=").append(getUser())
                .append(", ").append("Baseline=").append(getBaseLine())
                .append(", ").append("TargetVersion=").append(getTargetversion())
                .append("}").toString();
    }
}
