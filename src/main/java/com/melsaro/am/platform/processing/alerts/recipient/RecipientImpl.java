/*
 * Shared base for recipients. It stores the id, name, schedule and maximum message length, and
 * answers isInSchedule by asking the schedule about the current time. Subclasses supply getAddress
 * and may lower the length limit, which starts at Integer.MAX_VALUE.
 */
package com.melsaro.am.platform.processing.alerts.recipient;

import com.melsaro.am.platform.processing.alerts.dbwrapper.DBRecipient;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.am.platform.processing.alerts.util.Schedule;

import java.io.Serializable;
import java.util.Date;

public abstract class RecipientImpl implements Recipient, Serializable {
  private static final int UNLIMITED_MESSAGE_SIZE = Integer.MAX_VALUE;
  private int id;
  private String name;
  private Schedule schedule;
  private int maxMessageLength;

  public RecipientImpl(int id, String name, Schedule schedule) {
    setId(id);
    setName(name);
    setSchedule(schedule);
    setMaxMessageLength(UNLIMITED_MESSAGE_SIZE);
  }

  /**
   * The notification's scheduling start and end are converted from seconds to milliseconds, with
   * the cast to long done before multiplying so that large second counts are not multiplied as
   * int. The recipient's time difference is treated as minutes and turned into milliseconds; for
   * example, 120 becomes 7,200,000.
   */
  public RecipientImpl(DBRecipient dbRecipient) {
    this(
      dbRecipient.getRecipientXDR().get_id(),
      dbRecipient.getRecipientXDR().get_name(),
      new Schedule(
        new Date((long) dbRecipient.getNotificationXDR().get_schedulingStart() * 1000),
        new Date((long) dbRecipient.getNotificationXDR().get_schedulingEnd() * 1000),
        dbRecipient.getRecipientXDR().get_timediff() * 60 * 1000
      )
    );
  }

  public int getId() {
    return id;
  }

  protected void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  protected void setName(String name) {
    this.name = name;
  }

  public Schedule getSchedule() {
    return schedule;
  }

  public void setSchedule(Schedule schedule) {
    this.schedule = schedule;
  }

  public int getMaxMessageLength() {
    return maxMessageLength;
  }

  public void setMaxMessageLength(int maxMessageLength) {
    this.maxMessageLength = maxMessageLength;
  }

  /**
   * A new Date is taken on each call, so the answer can change between calls; a schedule must be
   * set before this is used.
   */
  public boolean isInSchedule() throws AlertEngineException {
    return getSchedule().isInSchedule(new Date());
  }

  public abstract String getAddress();
}
