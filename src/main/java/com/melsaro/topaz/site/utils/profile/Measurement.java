/*
 * Plain holder of a measurement's id, name, monitor and target, set once by the constructor.
 */
package com.melsaro.topaz.site.utils.profile;

public class Measurement
{
  public int id;
  public String name;
  public String monitor;
  public String target;

  public Measurement( int id, String name, String monitor, String target )
  {
    this.id = id;
    this.name = name;
    this.monitor = monitor;
    this.target = target;
  }
}
