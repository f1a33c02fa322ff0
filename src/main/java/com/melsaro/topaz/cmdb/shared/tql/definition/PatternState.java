package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;

/**
 * This interface represents the state of a Pattern.
 */
public interface PatternState
{

   /**
    * Returns true if the Pattern should be persisted.
    *
    * @return <code>true</code> if the Pattern should be persisted,
    * <code>false</code> otherwise.
    */
    boolean isPresist();

   /**
    * Returns true if the Pattern is active and can be used.
    *
    * @return <code>true</code> if the Pattern is active and can be used.
    * <code>false</code> otherwise.
    */
    boolean isActive();

   /**
    * Returns the priority (high/low) of the Pattern.
    *
    * @return the priority type of the Pattern.
    */
    PatternPriorityType getPriority();

  /**
   *
   * @return true only if the pattern passed its latest validation
   */
  boolean isValid();


  /**
   * Get the Notification consumers flag
   * @return true if the pattern is for notification messages only, false otherwise
   */
  boolean isNotificationOnly();
}
