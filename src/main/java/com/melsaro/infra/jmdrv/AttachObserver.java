package com.melsaro.infra.jmdrv;

/**
 * Observer of an attached or launched program; the status constants are distinct bit values, so
 * one reported status can carry several of them at once.
 */
public interface AttachObserver
{
    public static final int LNCH_STATUS_LOADED                  = 1;   /* Launched from local host (ready for remote)    */
    public static final int STATUS_DOWN                         = 2;   /* Attached/Launched target program ended         */
    public static final int STATUS_FAILED                       = 4;   /* Failed to attach                               */
    public static final int STATUS_KILLED                       = 8;   /* Was killing target program                     */
    public static final int STATUS_READY                        = 16;  /* Application specific                           */
    public static final int STATUS_INIT_COMM                    = 32;  /* Application specific                           */
    public static final int STATUS_NOT_RESPONDING               = 64;  /* Upon Launched/Attach lost heart beat           */
    /**
     * Attach and detach get their own bits with no comment; like the rest they can be tested with
     * a mask against the status.
     */
    public static final int STATUS_ATTACHED                     = 128;
    public static final int STATUS_DETACHED                     = 256;
    public static final int STATUS_PS_POST_GUARANTEED           = 512; /* For p2p of cmb_status_t with bLaunched = TRUE  */
    public static final int STATUS_STUBBORN_STOPED              = 1024;

    /* Invoked when target application status acquired or updated
     * status -            application state
     */
    void onStatus(long status);
}
