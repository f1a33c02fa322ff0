/*
 * Java front end to the native jmdrv library, serving publish/subscribe, request/response,
 * attaching to and launching programs, and the event loop, almost all through native methods.
 * Loading the class loads the library and runs initIDs once, before any instance exists. The
 * constructor hands its arguments to native init, and close frees the native instance. The launch
 * methods turn a parent session into its moniker string before calling the native launch, so
 * native code sees the parent only by name.
 */
package com.melsaro.infra.jmdrv;

public class Jmdrv implements PublishSubscribeServices, RequestResponseServices
{
   static
   {
      // The library has to be loaded before initIDs runs, because initIDs is itself native and
      // would fail with UnsatisfiedLinkError if no library were bound yet.
      System.loadLibrary("jmdrv");
      initIDs();
   }
   private static native void initIDs();

   private native void init(final String commandParams, int flags) throws JmdrvException;
   private native void free() throws JmdrvException;

   /**
    * close treats a non-zero value as a sign that free is still owed, and zero as already
    * released.
    */
   private long nhandle;

   /**
    * If native init throws JmdrvException, the constructor fails and no object is returned to the
    * caller.
    */
   public Jmdrv(final String commandParams, int flags) throws JmdrvException
   {
      init(commandParams, flags);
   }

   /**
    * The native handle; 0 when there is no live native instance.
    */
   protected long getNativeHandle()
   {
      return nhandle;
   }

   public native Publisher createPublisher(final String subject, int flags) throws JmdrvException;

   public native Subscription subscribe(final String pubSubj, final Subscriber receiver, int flags) throws JmdrvException;

   public native Requester createRequester(final String id, final ResponseListener onResponse, final int flags) throws JmdrvException;

   public native Responder createResponder(final String id, final RequestListener onRequest, final int flags) throws JmdrvException;

   public native AttachedSession attach(final AttachObserver observer, final String appintName, final String attachedUserName, final int flags) throws JmdrvException;

   public native AttachedSession attachRemote(final AttachObserver observer, final String remoteHost, final String remoteUserName, final String remotePassword,
                                              final String appintName, final String attachedUserName, final String password, final int flags) throws JmdrvException;

   private native AttachedSession nlaunch(final String parent,
                                          final AttachObserver observer,
                                          final String processName,
                                          final String commandLine,
                                          final long flags) throws JmdrvException;

   public AttachedSession launch(final AttachedSession attachParent, final AttachObserver observer, final String processName, final String options, final long lnchFlags) throws JmdrvException
   {
      // A null parent means a top-level launch. A JmdrvAttachedSession that has already been
      // detached or killed returns a null moniker, so passing it here also leads to a top-level
      // launch.
      String parent = null;
      if( attachParent != null )
      {
         parent = attachParent.getMoniker();
      }

      return nlaunch(parent, observer, processName, options, lnchFlags);
   }

   private native AttachedSession nlaunchRemote(final String parent,
                                          final AttachObserver observer,
                                          String remoteHost, String remoteUserName, String remotePassword, String processName, String options,
                                          final long lnchFlags) throws JmdrvException;

   public AttachedSession launchRemote(final AttachedSession attachParent,
                                          final AttachObserver observer,
                                          String remoteHost, String remoteUserName, String remotePassword, String processName, String options, final long lnchFlags) throws JmdrvException
   {
      // The parent is resolved the same way as in launch: a null session or a null moniker leaves
      // parent null for the native call.
      String parent = null;
      if( attachParent != null )
      {
         parent = attachParent.getMoniker();
      }
      return nlaunchRemote(parent, observer, remoteHost, remoteUserName, remotePassword, processName, options, lnchFlags);
   }

   public native int doWait(final long hJmd, final int timeout) throws JmdrvException;
   public native void abort() throws JmdrvException;

   public void close() throws JmdrvException
   {
       // The guard means free runs only once, and a second close does nothing. If free throws,
       // nhandle is left unchanged, so close can be called again.
       if( nhandle != 0)
       {
           free();
           nhandle = 0;
       }
   }
}
