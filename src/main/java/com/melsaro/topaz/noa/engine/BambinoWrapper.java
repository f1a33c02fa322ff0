/*
 * Holds one shared BambinoAPI, fetched from BambinoFactory on the first get unless setBambinoAPI
 * installed one first.
 */
package com.melsaro.topaz.noa.engine;

import com.melsaro.am.platform.processing.ble.bambino.BambinoAPI;
import com.melsaro.am.platform.processing.ble.bambino.BambinoFactory;

public class BambinoWrapper
{
  private static BambinoAPI _bambino = null;

  public static synchronized BambinoAPI getBambinoAPI()
  {
    if (_bambino == null)
      _bambino = BambinoFactory.getBambinoAPI();
    return _bambino;
  }

  /**
   * Replaces the shared instance; later gets return it.
   */
  public static void setBambinoAPI(BambinoAPI bambino)
  {
    _bambino = bambino;
  }
}
