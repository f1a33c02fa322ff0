package com.melsaro.sitescope.ems.core.tools.network.tcpservice;

/**
 * <p>Title: EMS</p>
 * <p>Description: contain the service status and if status == SERVICE_ERROR contains the error that has occurred </p>
 */
public class TcpServiceStatus {

    /**
     * Negative values are the failure states, zero sleeping and one active; only SERVICE_ACTIVE
     * makes isActive true.
     */
    public static final int SERVICE_NOT_REGISTERED = -2;
    public static final int SERVICE_ERROR = -1;
    public static final int  SERVICE_SLEEP = 0;
    public static final int  SERVICE_ACTIVE = 1;


    private int status;
    private String message;
    private Throwable error; //if status == SERVICE_ERRPR this member will hold the error


    /**
     * error is null for active statuses and set for error and not-registered statuses.
     */
    public TcpServiceStatus(int status, String message, Throwable error) {
        this.status = status;
        this.error = error;
        this.message = message;
    }

    public Throwable getError() {
        return error;
    }

    public int getStatus() {
        return status;
    }

    public boolean isActive(){
        return status == SERVICE_ACTIVE? true : false;
    }

    public String getMessage() {
        return message;
    }
}
