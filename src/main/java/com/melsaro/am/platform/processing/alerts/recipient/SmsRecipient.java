/*
 * An SMS recipient reached through the provider's email gateway, built the same way as a pager
 * recipient but with its own address form.
 */
package com.melsaro.am.platform.processing.alerts.recipient;

import com.melsaro.am.platform.processing.alerts.dbwrapper.DBRecipient;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.am.platform.processing.alerts.util.Schedule;

public class SmsRecipient extends SimpleMessageRecipient {
  public SmsRecipient(int id, String name, Schedule schedule,
                      String provider, String contact, int maxMessageLength) {
    super(id, name, schedule, provider, contact, maxMessageLength);
  }

  public SmsRecipient(DBRecipient dbRecipient) throws AlertEngineException {
    super(dbRecipient);
  }

  public String getAddress() {
    // A contact starting with a digit gets a leading plus, so 12345 becomes +12345@suffix, while a
    // contact starting with a letter is used as is; an empty contact makes charAt(0) throw.
    String contactPrefix = Character.isDigit(getContact().charAt(0)) ? "+" : "";

    return new StringBuffer()
      .append(contactPrefix).append(getContact()).append("@").append(getProvider())
      .toString();
  }

}
