/*
 * Java peer of a native publisher. publish, publishEx and getSubject run in native code against
 * the stored handle. close releases the native publisher only while the handle is non-zero and
 * then zeroes it, so any later close does nothing.
 */
package com.melsaro.infra.jmdrv;

class JmdrvPublisher implements Publisher
{
   static {
      initIDs();
   }
   private static native void initIDs();

   public JmdrvPublisher(long nhandle)
   {
      this.nhandle = nhandle;
   }

   private long nhandle;

   @Override
   public native void publish(byte[] event_data, int flags) throws JmdrvException;

   @Override
   public native void publishEx(int type, int flags, byte[][] event_data, int data_count) throws JmdrvException;

   @Override
   public native String getSubject() throws JmdrvException;

   private native void nclose() throws JmdrvException;
   @Override
   public void close() throws JmdrvException
   {
      if( nhandle != 0)
      {
         nclose();
         nhandle = 0;
      }
   }
}
