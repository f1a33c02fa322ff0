/*
 * A recipient reached through a provider's email gateway, with provider and contact set up by
 * SimpleMessageRecipient; it differs from that class only in how it builds the delivery address.
 */
package com.melsaro.am.platform.processing.alerts.recipient;

import com.melsaro.am.platform.processing.alerts.dbwrapper.DBRecipient;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.am.platform.processing.alerts.util.Schedule;

public class PagerRecipient extends SimpleMessageRecipient {
  public PagerRecipient(int id, String name, Schedule schedule,
                        String provider, String contact, int maxMessageLength) {
    super(id, name, schedule, provider, contact, maxMessageLength);
  }

  public PagerRecipient(DBRecipient dbRecipient) throws AlertEngineException {
    super(dbRecipient);
  }

  /**
   * Joins contact and provider suffix with "@", so contact abc and provider xyz give abc@xyz.
   */
  public String getAddress() {
    return new StringBuffer()
      .append(getContact()).append("@").append(getProvider())
      .toString();
  }

}
