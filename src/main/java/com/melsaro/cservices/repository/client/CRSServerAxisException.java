package com.melsaro.cservices.repository.client;

/**
 * The SOAP fault the central repository service answers with: the class name of the server's
 * exception, its error id, message arguments, cause message and server stack trace.
 */
public class CRSServerAxisException extends org.apache.axis.AxisFault {

    /**
     * Axis's bean deserializer fills these fields through the matching getter and setter pairs.
     * Renaming an accessor breaks the link to its element in the fault detail.
     */
    private String realExceptionClassName;
    private String errorID;
    private String[] msgArgs;
    private String causeMsg;
    private String serverStack;

    /**
     * The bean deserializer creates the fault through this no-argument constructor and then calls
     * the setters.
     */
    public CRSServerAxisException() {
    }

    public String getRealExceptionClassName() {
        return realExceptionClassName;
    }

    public void setRealExceptionClassName(String realExceptionClassName) {
        this.realExceptionClassName = realExceptionClassName;
    }

    public String getErrorID() {
        return errorID;
    }

    public void setErrorID(String errorID) {
        this.errorID = errorID;
    }

    public String[] getMsgArgs() {
        return msgArgs;
    }

    public void setMsgArgs(String[] msgArgs) {
        this.msgArgs = msgArgs;
    }

    public String getCauseMsg() {
        return causeMsg;
    }

    public void setCauseMsg(String causeMsg) {
        this.causeMsg = causeMsg;
    }

    public String getServerStack() {
        return serverStack;
    }

    public void setServerStack(String serverStack) {
        this.serverStack = serverStack;
    }
}
