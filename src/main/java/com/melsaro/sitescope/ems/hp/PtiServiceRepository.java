package com.melsaro.sitescope.ems.hp;

import com.melsaro.sitescope.ems.hp.protocol.ManagedService;

import java.util.HashMap;

/**
 * <p>
 * Class: PtiServiceRepository
 * </p>
 * 
 * <p>
 * <B> Abstract: </B>Keeps one ManagedService per port.
 * </p>
 */
public class PtiServiceRepository {

  /**
   * Shared by every caller in this JVM; access goes only through the synchronized method, which
   * keeps creation per port single.
   */
  private static HashMap services_ = null;
  
  /**
   * returns a service managing the port provided as an argument, creating it
   * on first request.
   * @param prPort the port to listen to
   * @return the service for the port
   */
  public static synchronized ManagedService getServiceForPort(int prPort ) {
    
    if (services_ == null)
    {
      services_ =new HashMap();
    }
    
    // Each port gets exactly one ManagedService, created on its first request and kept for the
    // life of the JVM.
    if (services_.containsKey(makeKey(prPort) ) == false)
    {
      services_.put( 
          makeKey(prPort), 
          new ManagedService(prPort));
    }
    
    return (ManagedService)services_.get(makeKey(prPort) );
  }
  
  private static Object makeKey(int prPort)
  {
    // Boxes the port so equal port numbers produce equal map keys.
    return new Integer(prPort );
  }

}
