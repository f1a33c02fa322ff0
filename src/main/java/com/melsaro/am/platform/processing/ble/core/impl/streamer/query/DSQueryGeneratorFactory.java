/*
 * Returns one shared DSQueryGenerator4GDE as both the query generator and the result processor, so
 * the class that builds the queries also formats their results.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.query;

import com.melsaro.am.platform.processing.ble.core.impl.streamer.query.gdequery.DSQueryGenerator4GDE;

public class DSQueryGeneratorFactory
{
  static DSQueryGenerator4GDE queryGenerator4GDE = new DSQueryGenerator4GDE();  

  public static DSQueryGenerator getQueryGenerator()
  {
    return queryGenerator4GDE;
  }
  
  public static DSQueryResultProcessor getQueryResultProcessor()
  {
    return queryGenerator4GDE;
  }
}
