package com.melsaro.topaz.tmc.bizobjects.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * Six optional fields whose presence is tracked by one bit each in bitmasks[0]: id 1, sessionId 2,
 * timediff 4, name 8, notifications 16, customerId 32. Only flagged fields are written or read.
 */
public class RecipientXDR extends XDRStruct {
  private int id;
  private int sessionId;
  private int timediff;
  private String name;
  private NotificationArrayXDR notifications;
  private int customerId;

  public RecipientXDR() {
    // One int of flags is enough for up to 32 fields; this class uses six. Without this array
    // every setter and flag test would fail.
    bitmasks = new int[1];
  }

  public RecipientXDR(int id, int sessionId, int timediff, String name, NotificationArrayXDR notifications, int customerId) {
    this();
    set_id(id);
    set_sessionId(sessionId);
    set_timediff(timediff);
    set_name(name);
    set_notifications(notifications);
    set_customerId(customerId);
  }

  /**
   * Each shorter constructor leaves the remaining fields unflagged, so they are not encoded.
   */
  public RecipientXDR(int id, int sessionId, int timediff, String name, NotificationArrayXDR notifications) {
    this();
    set_id(id);
    set_sessionId(sessionId);
    set_timediff(timediff);
    set_name(name);
    set_notifications(notifications);
  }

  public RecipientXDR(int id, int sessionId, int timediff, String name) {
    this();
    set_id(id);
    set_sessionId(sessionId);
    set_timediff(timediff);
    set_name(name);
  }

  public RecipientXDR(int id, int sessionId, int timediff) {
    this();
    set_id(id);
    set_sessionId(sessionId);
    set_timediff(timediff);
  }

  public RecipientXDR(int id, int sessionId) {
    this();
    set_id(id);
    set_sessionId(sessionId);
  }

  public RecipientXDR(int id) {
    this();
    set_id(id);
  }

  /**
   * Check if field id has been set before
   */
  public boolean is_id_set() {
    return (bitmasks[0] & 1) != 0;
  }

  /**
   * Get value of field id.
   */
  public int get_id() {
    return this.id;
  }

  /**
   * Set value for field id.
   */
  public RecipientXDR set_id(int v) {
    this.id = v;
    bitmasks[0] |= 1;
    return this;
  }

  /**
   * clear field id.
   */
  public void clear_id() {
    // Only the flag is dropped; the old int value stays in the field but is no longer encoded.
    bitmasks[0] &= ~1;
  }

  /**
   * Check if field sessionId has been set before
   */
  public boolean is_sessionId_set() {
    return (bitmasks[0] & 2) != 0;
  }

  /**
   * Get value of field sessionId.
   */
  public int get_sessionId() {
    return this.sessionId;
  }

  /**
   * Set value for field sessionId.
   */
  public RecipientXDR set_sessionId(int v) {
    this.sessionId = v;
    bitmasks[0] |= 2;
    return this;
  }

  /**
   * clear field sessionId.
   */
  public void clear_sessionId() {
    bitmasks[0] &= ~2;
  }

  /**
   * Check if field timediff has been set before
   */
  public boolean is_timediff_set() {
    return (bitmasks[0] & 4) != 0;
  }

  /**
   * Get value of field timediff.
   */
  public int get_timediff() {
    return this.timediff;
  }

  /**
   * Set value for field timediff.
   */
  public RecipientXDR set_timediff(int v) {
    this.timediff = v;
    bitmasks[0] |= 4;
    return this;
  }

  /**
   * clear field timediff.
   */
  public void clear_timediff() {
    bitmasks[0] &= ~4;
  }

  /**
   * Check if field name has been set before
   */
  public boolean is_name_set() {
    return (bitmasks[0] & 8) != 0;
  }

  /**
   * Get value of field name.
   */
  public String get_name() {
    return this.name;
  }

  /**
   * Set value for field name.
   */
  public RecipientXDR set_name(String v) {
    // A null name is ignored rather than flagged, so a set flag always means the name is non-null
    // when it is encoded.
    if(v == null) return this;
    this.name = v;
    bitmasks[0] |= 8;
    return this;
  }

  /**
   * clear field name.
   */
  public void clear_name() {
    // Reference fields are nulled on clear, unlike the int fields, which keep their last value.
    bitmasks[0] &= ~8;
    this.name = null;
  }

  /**
   * Check if field notifications has been set before
   */
  public boolean is_notifications_set() {
    return (bitmasks[0] & 16) != 0;
  }

  /**
   * Get value of field notifications.
   */
  public NotificationArrayXDR get_notifications() {
    return this.notifications;
  }

  /**
   * Set value for field notifications.
   */
  public RecipientXDR set_notifications(NotificationArrayXDR v) {
    // A null is ignored, as with name, so the encoder never calls encode on a missing array.
    if(v == null) return this;
    this.notifications = v;
    bitmasks[0] |= 16;
    return this;
  }

  /**
   * clear field notifications.
   */
  public void clear_notifications() {
    bitmasks[0] &= ~16;
    this.notifications = null;
  }

  /**
   * Check if field customerId has been set before
   */
  public boolean is_customerId_set() {
    return (bitmasks[0] & 32) != 0;
  }

  /**
   * Get value of field customerId.
   */
  public int get_customerId() {
    return this.customerId;
  }

  /**
   * Set value for field customerId.
   */
  public RecipientXDR set_customerId(int v) {
    this.customerId = v;
    bitmasks[0] |= 32;
    return this;
  }

  /**
   * clear field customerId.
   */
  public void clear_customerId() {
    bitmasks[0] &= ~32;
  }

  public void clear() {
    // Resets all flags. The ints keep stale values, which does not matter because unflagged fields
    // are skipped.
    this.clearBitmasks();
    this.name = null;
    this.notifications = null;
  }

  /**
   * Return number of fields
   */
  protected int getFieldsNumber() {
    // Must match the number of flag bits used above (six).
    return 6;
  }

  public static RecipientXDR decode(byte[] stream) throws XDRException {
    RecipientXDR r = new RecipientXDR();
    XDRMemInputStream s = new XDRMemInputStream(stream);
    r.decode(s);
    return r;
  }

  /**
   * Fields are written in bit order 1, 2, 4, 8, 16, 32. decode32Fields must read them in the same
   * order, or every later field is misread.
   */
  public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
    // Only flag word 0 exists, so any other bitmaskNum writes nothing.
    switch(bitmaskNum) {
    case 0:
      if((bitmask & 1) != 0) {
        XDRint.sencode(s, id);
      }
      if((bitmask & 2) != 0) {
        XDRint.sencode(s, sessionId);
      }
      if((bitmask & 4) != 0) {
        XDRint.sencode(s, timediff);
      }
      if((bitmask & 8) != 0) {
        XDRString.sencode(s, name);
      }
      if((bitmask & 16) != 0) {
        notifications.encode(s);
      }
      if((bitmask & 32) != 0) {
        XDRint.sencode(s, customerId);
      }
      break;
    }
  }

  /**
   * This mirrors encode32Fields step for step. Unflagged fields keep whatever value this object
   * already held.
   */
  public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
    switch(bitmaskNum) {
    case 0:
      if((bitmask & 1) != 0) {
        id = XDRint.sdecode(s);
      }
      if((bitmask & 2) != 0) {
        sessionId = XDRint.sdecode(s);
      }
      if((bitmask & 4) != 0) {
        timediff = XDRint.sdecode(s);
      }
      if((bitmask & 8) != 0) {
        name = XDRString.sdecode(s);
      }
      if((bitmask & 16) != 0) {
        // A fresh array is created so the decoded list does not merge into one that was already
        // set.
        notifications = new NotificationArrayXDR();
        notifications.decode(s);
      }
      if((bitmask & 32) != 0) {
        customerId = XDRint.sdecode(s);
      }
      break;
    }
  }

  /**
   * A round trip through encode and decode, so the copy shares no nested objects and keeps only
   * the flagged fields.
   */
  public RecipientXDR deepClone() throws XDRException {
    return RecipientXDR.decode(encode());
  }
}
