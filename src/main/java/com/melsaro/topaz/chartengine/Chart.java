/*
 * Serializable holder for a rendered chart's image bytes, link map and applet parameters.
 */
package com.melsaro.topaz.chartengine;

import java.io.Serializable;

public class Chart implements Serializable 
{
  public byte[] imageBytes = null;
  public String map = null;
  public String appletParams = null;

}
