/*
 * Management interface exposing the initializer's start and stop operations.
 */
package com.melsaro.topaz.watchdog.client;

public interface LastReportedDataTimeInitializerMBean
{

   public void start() throws Exception;

   public void stop() throws Exception;

}
