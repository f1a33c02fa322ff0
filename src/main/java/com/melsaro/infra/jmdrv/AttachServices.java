package com.melsaro.infra.jmdrv;

/**
 * Attach and launch entry points; the flags below are single distinct bits meant to be ORed
 * together into one lnchFlags value.
 */
public interface AttachServices
{
    public static final int LNCH_MDRV_BASED               =   0x0001;
    public static final int LNCH_FLG_GET_READY_STATUS     =   0x0002; // STATE_READY is expected
    public static final int LNCH_FLAG_REMOTE_USING_RSH    =   0x0004; // Ignored for Windows mercury remote
    public static final int ATTACH_HEART_BEAT             =   0x0008; // Mercury only: same as CATTACH_GET_HEART_BEAT
    public static final int REMOTE_ATTACH_FIREWALL        =   0x0010; // Mercury only: same as CATTACH_REMOTE_ATTACH_FIREWALL
    public static final int LNCH_FLG_GET_COMMUNICATION_INIT_STATUS        =   0x0020;
    public static final int ATTACH_AS_SON                 =   0x0040; // Launch: don't kill with current process exit
    public static final int ATTACH_AS_PARENT              =   0x0080;
    /**
     * 0x0200 and 0x2000 are skipped, so no constant here uses them.
     */
    public static final int LNCH_FLG_HARD_KILL            =   0x0100;
    public static final int LNCH_FLG_NON_FAMILY           =   0x0400;
    public static final int ATTACH_GUARANTY               =   0x0800;
    /**
     * The comment lists three numbers for stubborn mode; none of them is taken by any method here,
     * so they are given outside these signatures.
     */
    public static final int ATTACH_STUBBORN               =   0x1000; // Mercury: -1 attach iterations, 0 heartbeat interval, in between reattach in seconds
    /**
     * 0x8000 is the high bit of a 16-bit value; it stays positive in an int, and in the long
     * launch flags too.
     */
    public static final int ATTACH_TO_CLUSTER             =   0x8000; // Mercury: default is local host on Windows/remote on Unix
    /**
     * Named for detach, but it sits in the same bit space as the launch flags, so it must not
     * reuse another flag's bit.
     */
    public static final int DETACH_KEEP_STUBBORN          =   0x4000;

    /**
     * Attaches to existing program through APPINT.
     *
     * @param observer The observer will be notified of changes in status of
     *            attached program
     * @param appintName APPINT name of attached program
     * @param attachedUserName User name of attached program
     * @param lnchFlags Launch flags
     * @return Object which represents attached application
     * @throws com.melsaro.infra.jmdrv.JmdrvException
     */
    public AttachedSession attach(final AttachObserver observer, final String appintName, final String attachedUserName, final int lnchFlags) throws JmdrvException;

    /**
     * Attach to remote host running program with given name through APPINT
     * @param observer The observer will be notified of changes in status of
     *            attached program
     * @param remoteHost Remote host to look for application
     * @param remoteUserName Remote host user name
     * @param remotePassword Password for remoteHost/remoteUserName pair
     * @param appintName APPINT name of attached program
     * @param attachedUserName User name of attached program
     * @param password Password of attached user
     * @param lnchFlags Launch flags
     * @return Object which represents attached application
     * @throws com.melsaro.infra.jmdrv.JmdrvException
     */
    public AttachedSession attachRemote(final AttachObserver observer, final String remoteHost, final String remoteUserName, final String remotePassword, final String appintName, final String attachedUserName, final String password, final int lnchFlags) throws JmdrvException;

    /**
     * Launches program. If attachParent is not null, then launches process as
     * child of attach-ed process. If attachParent is null, then launches process
     * as most top parent
     *
     * @param attachParent Set launched process as child of attach-ed
     * @param observer The observer will be notified of changes in status of
     *            launched program
     * @param processName Process name as @this.moniker
     * @param options Launch paramaters as @-htm
     * @param lnchFlags
     * @return Object which represents launched application
     * @throws com.melsaro.infra.jmdrv.JmdrvException
     */
    public AttachedSession launch(final AttachedSession attachParent, final AttachObserver observer, final String processName, final String options, final long lnchFlags) throws JmdrvException;

    /**
     * @param attachParent Set launched program as child of attach-ed or as
     *            most top parent if attachParent is null
     * @param observer The observer will be notified of changes in status of
     *            launched program
     * @param remoteHost Remote host where to launch program
     * @param remoteUserName Remote host user name
     * @param remotePassword Password for remoteHost/remoteUserName pair
     * @param processName Process name as @this.moniker
     * @param options Launch paramaters as @-htm
     * @param lnchFlags
     * @return Object which represents launched application
     * @throws com.melsaro.infra.jmdrv.JmdrvException
     */
    public AttachedSession launchRemote(final AttachedSession attachParent,
                                        final AttachObserver observer,
                                        String remoteHost, String remoteUserName, String remotePassword, String processName, String options, final long lnchFlags) throws JmdrvException;
}
