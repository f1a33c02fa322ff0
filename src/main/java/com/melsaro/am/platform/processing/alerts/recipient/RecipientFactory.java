/*
 * Builds a Recipient from a database recipient record. It looks up the record's notification type
 * code in a static table of recipient classes, then calls that class's DBRecipient constructor
 * through reflection. Codes 100, 101 and 102 map to email, SMS and pager recipients. Any other
 * code, or a constructor that fails, ends in an AlertEngineException.
 */
package com.melsaro.am.platform.processing.alerts.recipient;

import com.melsaro.am.platform.processing.alerts.dbwrapper.DBRecipient;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class RecipientFactory {
  // notification type code -> recipient class
  private static HashMap recipientTypes = new HashMap();
  static {
    recipientTypes.put(
        "100",
        EmailRecipient.class
    );
    recipientTypes.put(
        "101",
        SmsRecipient.class
    );
    recipientTypes.put(
        "102",
        PagerRecipient.class
    );
  }

  public static Recipient createRecipient(DBRecipient dbRecipient) throws AlertEngineException {
    // The type is appended to a buffer so that the lookup key is a string like the table keys; for
    // example, a type of 101 becomes "101".
    Class recipientClass = (Class) recipientTypes.get(
        new StringBuffer().append(dbRecipient.getNotificationXDR().get_type()).append("").toString()
    );
    if (recipientClass == null) {
      throw new AlertEngineException(
          new StringBuffer()
              .append("Recipient type ")
              .append(dbRecipient.getNotificationXDR().get_type())
              .append(" is not supported")
              .toString()
      );
    }
    try {
      Constructor constructor = recipientClass.getConstructor(
          new Class[] {DBRecipient.class}
      );
      Recipient recipient = (Recipient) constructor.newInstance(
          new Object[] {dbRecipient}
      );
      return recipient;
    } catch (Exception e) {
      throw new AlertEngineException(
        new StringBuffer()
          .append("Failed to create Recipient. Reason: ")
          .append(e.getMessage())
          .toString(),
        e
      );
    }
  }
}
