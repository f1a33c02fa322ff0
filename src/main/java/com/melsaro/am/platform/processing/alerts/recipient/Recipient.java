/*
 * Defines what the alert engine reads from any recipient: its identity, schedule, message size
 * limit, whether the current time falls in the schedule, and a delivery address.
 */
package com.melsaro.am.platform.processing.alerts.recipient;

import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.am.platform.processing.alerts.util.Schedule;

public interface Recipient {
  int getId();

  String getName();

  Schedule getSchedule();

  int getMaxMessageLength();

  boolean isInSchedule() throws AlertEngineException;

  String getAddress();
}
