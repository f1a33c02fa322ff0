/*
 * Binds one AbstractCounter to three properties, a selection flag and its current and previous
 * values, so callers can move between a counter and its properties. The constructor rejects a null
 * in any of the four, and the accessors return them unchanged.
 */
package com.melsaro.sitescope.ems.core.probe.report;

import COM.freshtech.Properties.BooleanProperty;
import COM.freshtech.Properties.NumericProperty;

import com.melsaro.sitescope.ems.core.probe.util.containers.counters.AbstractCounter;

/**
 * Used as a clue between an AbstractCounter and its selection and value
 * properties.
 */
public class TopazPostQueueCounterSSClue 
{
  /**
   * Package-private, unlike the three property fields.
   */
  AbstractCounter counter_ = null;
  private BooleanProperty isSelected_ = null;  
  private NumericProperty valueProperty_ = null;  
  private NumericProperty prevValueProperty_ = null;

  /**
   * Requires all four arguments; a null in any of them throws IllegalArgumentException.
   */
  public TopazPostQueueCounterSSClue(AbstractCounter counter,
                                     BooleanProperty isSelectedProperty,
                                     NumericProperty valueProperty,
                                     NumericProperty prevValueProperty)
  {
    if ( null == counter ||
         null == isSelectedProperty ||
         null == valueProperty ||
         null == prevValueProperty )
    {
      throw new IllegalArgumentException();
    }
    counter_ = counter;
    isSelected_ = isSelectedProperty;
    valueProperty_ = valueProperty;
    prevValueProperty_ = prevValueProperty;
  }
  
  public BooleanProperty isSelectedProperty()
  {
    return isSelected_;
  }
  public NumericProperty valueProperty()
  {
    return valueProperty_;
  }
  public NumericProperty prevValueProperty()
  {
    return prevValueProperty_;
  }
   
  /**
   * @return the clue counter
   */
  public AbstractCounter queueCounter()
  {
    return counter_;
  }
  
}
