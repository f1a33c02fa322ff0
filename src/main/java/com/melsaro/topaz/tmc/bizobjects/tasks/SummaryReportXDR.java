/*
 * Holds a report record of twelve int fields and six String fields, and moves it into and out of
 * an XDR byte stream using the com.melsaro.infra.xdr helpers. Each field owns one bit of
 * bitmasks[0], from 0x1 for id up to 0x20000 for template_name. Every setter raises its field's
 * bit and every clear method lowers it. encode32Fields writes only the fields whose bit is on in
 * the mask it receives, in declaration order, and decode32Fields reads them back in that same
 * order, so the two methods and the bit assignments must change together. The static decode and
 * deepClone build new instances from bytes.
 */
package com.melsaro.topaz.tmc.bizobjects.tasks;

/**
 * Extends XDRStruct, which supplies the bitmasks array and the clearBitmasks, encode and instance
 * decode methods that are called here without qualification.
 */
public class SummaryReportXDR extends com.melsaro.infra.xdr_utils.XDRStruct {
  /**
   * Twelve int fields follow, using bits 0x1 to 0x800 in field order. An int's value counts as
   * present only while its bit is set, because clearing the bit leaves the old number in place.
   */
  private int id;
  private int session_id;
  private int recipient_id;
  private int recipient_session_id;
  private int recipient_time_diff;
  private int recipient_customer_id;
  private int report_type;
  private int email_type;
  private int report_time_diff;
  private int granularity;
  private int user_id;
  private int customer_report_id;
  /**
   * The six String fields use bits 0x1000 to 0x20000. Unlike the ints, they are set to null when
   * cleared, and their setters ignore null.
   */
  private java.lang.String start_date;
  private java.lang.String end_date;
  private java.lang.String user_login;
  private java.lang.String password;
  private java.lang.String email;
  private java.lang.String template_name;

  /**
   * Allocates the single mask word. Eighteen fields need bits 0 to 17, which fit in one int, and a
   * new int array holds zero, so a fresh object reports every field as unset.
   */
  public SummaryReportXDR() {
    bitmasks = new int[1];
  }

  /**
   * Fills all eighteen fields through their setters, so each int marks its bit. A null String
   * argument is skipped by its setter, leaving that field null and its bit clear.
   */
  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id,
    int recipient_session_id,
    int recipient_time_diff,
    int recipient_customer_id,
    int report_type,
    int email_type,
    int report_time_diff,
    int granularity,
    int user_id,
    int customer_report_id,
    java.lang.String start_date,
    java.lang.String end_date,
    java.lang.String user_login,
    java.lang.String password,
    java.lang.String email,
    java.lang.String template_name) {
    // this() runs first so the one-word mask exists before the setters below OR their bits into
    // it.
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
    set_recipient_session_id(recipient_session_id);
    set_recipient_time_diff(recipient_time_diff);
    set_recipient_customer_id(recipient_customer_id);
    set_report_type(report_type);
    set_email_type(email_type);
    set_report_time_diff(report_time_diff);
    set_granularity(granularity);
    set_user_id(user_id);
    set_customer_report_id(customer_report_id);
    set_start_date(start_date);
    set_end_date(end_date);
    set_user_login(user_login);
    set_password(password);
    set_email(email);
    set_template_name(template_name);
  }

  /**
   * Same as the full constructor minus template_name, which stays null with bit 0x20000 clear.
   * Each constructor below drops one more trailing parameter in declaration order, down to id
   * alone, so a caller can fill any leading run of fields. Fields past the last argument keep Java
   * defaults, 0 or null, with their bits clear.
   */
  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id,
    int recipient_session_id,
    int recipient_time_diff,
    int recipient_customer_id,
    int report_type,
    int email_type,
    int report_time_diff,
    int granularity,
    int user_id,
    int customer_report_id,
    java.lang.String start_date,
    java.lang.String end_date,
    java.lang.String user_login,
    java.lang.String password,
    java.lang.String email) {
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
    set_recipient_session_id(recipient_session_id);
    set_recipient_time_diff(recipient_time_diff);
    set_recipient_customer_id(recipient_customer_id);
    set_report_type(report_type);
    set_email_type(email_type);
    set_report_time_diff(report_time_diff);
    set_granularity(granularity);
    set_user_id(user_id);
    set_customer_report_id(customer_report_id);
    set_start_date(start_date);
    set_end_date(end_date);
    set_user_login(user_login);
    set_password(password);
    set_email(email);
  }

  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id,
    int recipient_session_id,
    int recipient_time_diff,
    int recipient_customer_id,
    int report_type,
    int email_type,
    int report_time_diff,
    int granularity,
    int user_id,
    int customer_report_id,
    java.lang.String start_date,
    java.lang.String end_date,
    java.lang.String user_login,
    java.lang.String password) {
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
    set_recipient_session_id(recipient_session_id);
    set_recipient_time_diff(recipient_time_diff);
    set_recipient_customer_id(recipient_customer_id);
    set_report_type(report_type);
    set_email_type(email_type);
    set_report_time_diff(report_time_diff);
    set_granularity(granularity);
    set_user_id(user_id);
    set_customer_report_id(customer_report_id);
    set_start_date(start_date);
    set_end_date(end_date);
    set_user_login(user_login);
    set_password(password);
  }

  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id,
    int recipient_session_id,
    int recipient_time_diff,
    int recipient_customer_id,
    int report_type,
    int email_type,
    int report_time_diff,
    int granularity,
    int user_id,
    int customer_report_id,
    java.lang.String start_date,
    java.lang.String end_date,
    java.lang.String user_login) {
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
    set_recipient_session_id(recipient_session_id);
    set_recipient_time_diff(recipient_time_diff);
    set_recipient_customer_id(recipient_customer_id);
    set_report_type(report_type);
    set_email_type(email_type);
    set_report_time_diff(report_time_diff);
    set_granularity(granularity);
    set_user_id(user_id);
    set_customer_report_id(customer_report_id);
    set_start_date(start_date);
    set_end_date(end_date);
    set_user_login(user_login);
  }

  /**
   * Takes the two date Strings as the last arguments. Passing null for either leaves that date
   * unset while the twelve ints before it are still marked.
   */
  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id,
    int recipient_session_id,
    int recipient_time_diff,
    int recipient_customer_id,
    int report_type,
    int email_type,
    int report_time_diff,
    int granularity,
    int user_id,
    int customer_report_id,
    java.lang.String start_date,
    java.lang.String end_date) {
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
    set_recipient_session_id(recipient_session_id);
    set_recipient_time_diff(recipient_time_diff);
    set_recipient_customer_id(recipient_customer_id);
    set_report_type(report_type);
    set_email_type(email_type);
    set_report_time_diff(report_time_diff);
    set_granularity(granularity);
    set_user_id(user_id);
    set_customer_report_id(customer_report_id);
    set_start_date(start_date);
    set_end_date(end_date);
  }

  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id,
    int recipient_session_id,
    int recipient_time_diff,
    int recipient_customer_id,
    int report_type,
    int email_type,
    int report_time_diff,
    int granularity,
    int user_id,
    int customer_report_id,
    java.lang.String start_date) {
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
    set_recipient_session_id(recipient_session_id);
    set_recipient_time_diff(recipient_time_diff);
    set_recipient_customer_id(recipient_customer_id);
    set_report_type(report_type);
    set_email_type(email_type);
    set_report_time_diff(report_time_diff);
    set_granularity(granularity);
    set_user_id(user_id);
    set_customer_report_id(customer_report_id);
    set_start_date(start_date);
  }

  /**
   * From here down, only int fields are taken, and every argument marks its bit because int
   * setters have no null check. Passing all twelve ints gives bitmasks[0] = 0xFFF, the sum of 0x1
   * through 0x800.
   */
  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id,
    int recipient_session_id,
    int recipient_time_diff,
    int recipient_customer_id,
    int report_type,
    int email_type,
    int report_time_diff,
    int granularity,
    int user_id,
    int customer_report_id) {
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
    set_recipient_session_id(recipient_session_id);
    set_recipient_time_diff(recipient_time_diff);
    set_recipient_customer_id(recipient_customer_id);
    set_report_type(report_type);
    set_email_type(email_type);
    set_report_time_diff(report_time_diff);
    set_granularity(granularity);
    set_user_id(user_id);
    set_customer_report_id(customer_report_id);
  }

  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id,
    int recipient_session_id,
    int recipient_time_diff,
    int recipient_customer_id,
    int report_type,
    int email_type,
    int report_time_diff,
    int granularity,
    int user_id) {
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
    set_recipient_session_id(recipient_session_id);
    set_recipient_time_diff(recipient_time_diff);
    set_recipient_customer_id(recipient_customer_id);
    set_report_type(report_type);
    set_email_type(email_type);
    set_report_time_diff(report_time_diff);
    set_granularity(granularity);
    set_user_id(user_id);
  }

  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id,
    int recipient_session_id,
    int recipient_time_diff,
    int recipient_customer_id,
    int report_type,
    int email_type,
    int report_time_diff,
    int granularity) {
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
    set_recipient_session_id(recipient_session_id);
    set_recipient_time_diff(recipient_time_diff);
    set_recipient_customer_id(recipient_customer_id);
    set_report_type(report_type);
    set_email_type(email_type);
    set_report_time_diff(report_time_diff);
    set_granularity(granularity);
  }

  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id,
    int recipient_session_id,
    int recipient_time_diff,
    int recipient_customer_id,
    int report_type,
    int email_type,
    int report_time_diff) {
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
    set_recipient_session_id(recipient_session_id);
    set_recipient_time_diff(recipient_time_diff);
    set_recipient_customer_id(recipient_customer_id);
    set_report_type(report_type);
    set_email_type(email_type);
    set_report_time_diff(report_time_diff);
  }

  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id,
    int recipient_session_id,
    int recipient_time_diff,
    int recipient_customer_id,
    int report_type,
    int email_type) {
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
    set_recipient_session_id(recipient_session_id);
    set_recipient_time_diff(recipient_time_diff);
    set_recipient_customer_id(recipient_customer_id);
    set_report_type(report_type);
    set_email_type(email_type);
  }

  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id,
    int recipient_session_id,
    int recipient_time_diff,
    int recipient_customer_id,
    int report_type) {
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
    set_recipient_session_id(recipient_session_id);
    set_recipient_time_diff(recipient_time_diff);
    set_recipient_customer_id(recipient_customer_id);
    set_report_type(report_type);
  }

  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id,
    int recipient_session_id,
    int recipient_time_diff,
    int recipient_customer_id) {
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
    set_recipient_session_id(recipient_session_id);
    set_recipient_time_diff(recipient_time_diff);
    set_recipient_customer_id(recipient_customer_id);
  }

  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id,
    int recipient_session_id,
    int recipient_time_diff) {
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
    set_recipient_session_id(recipient_session_id);
    set_recipient_time_diff(recipient_time_diff);
  }

  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id,
    int recipient_session_id) {
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
    set_recipient_session_id(recipient_session_id);
  }

  public SummaryReportXDR(
    int id,
    int session_id,
    int recipient_id) {
    this();
    set_id(id);
    set_session_id(session_id);
    set_recipient_id(recipient_id);
  }

  public SummaryReportXDR(
    int id,
    int session_id) {
    this();
    set_id(id);
    set_session_id(session_id);
  }

  /**
   * Sets only id, so bitmasks[0] ends as 0x1, and encode32Fields handed that mask would write only
   * id.
   */
  public SummaryReportXDR(
    int id) {
    this();
    set_id(id);
  }

  /**
   * Bit 0x1 of word 0 tracks id, and each later field uses the next power of two.
   */
  public boolean is_id_set() {
    return (bitmasks[0] & 0x1) != 0;
  }

  /**
   * Returns the stored value whether or not the bit is set. A never-set id reads 0, so use
   * is_id_set to tell a real 0 from an absent value.
   */
  public int get_id() {
    return id;
  }

  /**
   * Stores the value and ORs in bit 0x1, then returns this so calls can chain. Setting 0 still
   * marks the field as present, so presence is decided by the bit, not the value.
   */
  public SummaryReportXDR set_id(int v) {
    this.id = v;
    bitmasks[0] |= 0x1;
    return this;
  }

  /**
   * Lowers only the bit. id keeps its number, so get_id still returns it, but is_id_set becomes
   * false and encode32Fields given the current mask skips the field.
   */
  public void clear_id() {
    bitmasks[0] &=~0x1;
  }

  public boolean is_session_id_set() {
    return (bitmasks[0] & 0x2) != 0;
  }

  public int get_session_id() {
    return session_id;
  }

  public SummaryReportXDR set_session_id(int v) {
    this.session_id = v;
    bitmasks[0] |= 0x2;
    return this;
  }

  public void clear_session_id() {
    bitmasks[0] &=~0x2;
  }

  /**
   * Third field, bit 0x4. The pattern for the remaining int fields matches id: set ORs the bit,
   * clear ANDs with its complement, and get ignores the bit.
   */
  public boolean is_recipient_id_set() {
    return (bitmasks[0] & 0x4) != 0;
  }

  public int get_recipient_id() {
    return recipient_id;
  }

  public SummaryReportXDR set_recipient_id(int v) {
    this.recipient_id = v;
    bitmasks[0] |= 0x4;
    return this;
  }

  public void clear_recipient_id() {
    bitmasks[0] &=~0x4;
  }

  public boolean is_recipient_session_id_set() {
    return (bitmasks[0] & 0x8) != 0;
  }

  public int get_recipient_session_id() {
    return recipient_session_id;
  }

  public SummaryReportXDR set_recipient_session_id(int v) {
    this.recipient_session_id = v;
    bitmasks[0] |= 0x8;
    return this;
  }

  public void clear_recipient_session_id() {
    bitmasks[0] &=~0x8;
  }

  /**
   * Fifth field, bit 0x10 = 16.
   */
  public boolean is_recipient_time_diff_set() {
    return (bitmasks[0] & 0x10) != 0;
  }

  public int get_recipient_time_diff() {
    return recipient_time_diff;
  }

  public SummaryReportXDR set_recipient_time_diff(int v) {
    this.recipient_time_diff = v;
    bitmasks[0] |= 0x10;
    return this;
  }

  public void clear_recipient_time_diff() {
    bitmasks[0] &=~0x10;
  }

  public boolean is_recipient_customer_id_set() {
    return (bitmasks[0] & 0x20) != 0;
  }

  public int get_recipient_customer_id() {
    return recipient_customer_id;
  }

  public SummaryReportXDR set_recipient_customer_id(int v) {
    this.recipient_customer_id = v;
    bitmasks[0] |= 0x20;
    return this;
  }

  public void clear_recipient_customer_id() {
    bitmasks[0] &=~0x20;
  }

  public boolean is_report_type_set() {
    return (bitmasks[0] & 0x40) != 0;
  }

  public int get_report_type() {
    return report_type;
  }

  public SummaryReportXDR set_report_type(int v) {
    this.report_type = v;
    bitmasks[0] |= 0x40;
    return this;
  }

  public void clear_report_type() {
    bitmasks[0] &=~0x40;
  }

  public boolean is_email_type_set() {
    return (bitmasks[0] & 0x80) != 0;
  }

  public int get_email_type() {
    return email_type;
  }

  public SummaryReportXDR set_email_type(int v) {
    this.email_type = v;
    bitmasks[0] |= 0x80;
    return this;
  }

  public void clear_email_type() {
    bitmasks[0] &=~0x80;
  }

  /**
   * Ninth field, bit 0x100 = 256.
   */
  public boolean is_report_time_diff_set() {
    return (bitmasks[0] & 0x100) != 0;
  }

  public int get_report_time_diff() {
    return report_time_diff;
  }

  public SummaryReportXDR set_report_time_diff(int v) {
    this.report_time_diff = v;
    bitmasks[0] |= 0x100;
    return this;
  }

  public void clear_report_time_diff() {
    bitmasks[0] &=~0x100;
  }

  public boolean is_granularity_set() {
    return (bitmasks[0] & 0x200) != 0;
  }

  public int get_granularity() {
    return granularity;
  }

  public SummaryReportXDR set_granularity(int v) {
    this.granularity = v;
    bitmasks[0] |= 0x200;
    return this;
  }

  public void clear_granularity() {
    bitmasks[0] &=~0x200;
  }

  public boolean is_user_id_set() {
    return (bitmasks[0] & 0x400) != 0;
  }

  public int get_user_id() {
    return user_id;
  }

  public SummaryReportXDR set_user_id(int v) {
    this.user_id = v;
    bitmasks[0] |= 0x400;
    return this;
  }

  public void clear_user_id() {
    bitmasks[0] &=~0x400;
  }

  /**
   * Twelfth field, bit 0x800, the highest int bit. The String fields start at the next bit.
   */
  public boolean is_customer_report_id_set() {
    return (bitmasks[0] & 0x800) != 0;
  }

  public int get_customer_report_id() {
    return customer_report_id;
  }

  public SummaryReportXDR set_customer_report_id(int v) {
    this.customer_report_id = v;
    bitmasks[0] |= 0x800;
    return this;
  }

  public void clear_customer_report_id() {
    bitmasks[0] &=~0x800;
  }

  /**
   * 0x1000 is the first String bit and belongs to the thirteenth field.
   */
  public boolean is_start_date_set() {
    return (bitmasks[0] & 0x1000) != 0;
  }

  /**
   * Returns null while unset, both before any set and after clear_start_date.
   */
  public java.lang.String get_start_date() {
    return start_date;
  }

  /**
   * A null argument is ignored: the old value and the bit stay as they were, so
   * set_start_date(null) cannot unset the field. Use clear_start_date for that.
   */
  public SummaryReportXDR set_start_date(java.lang.String v) {
    if (v != null) {
      this.start_date = v;
      bitmasks[0] |= 0x1000;
    }
    return this;
  }

  /**
   * Unlike the int clear methods, this also drops the String, so get_start_date returns null
   * afterwards.
   */
  public void clear_start_date() {
    bitmasks[0] &=~0x1000;
    start_date = null;
  }

  public boolean is_end_date_set() {
    return (bitmasks[0] & 0x2000) != 0;
  }

  public java.lang.String get_end_date() {
    return end_date;
  }

  /**
   * Same null rule as set_start_date, using bit 0x2000.
   */
  public SummaryReportXDR set_end_date(java.lang.String v) {
    if (v != null) {
      this.end_date = v;
      bitmasks[0] |= 0x2000;
    }
    return this;
  }

  public void clear_end_date() {
    bitmasks[0] &=~0x2000;
    end_date = null;
  }

  public boolean is_user_login_set() {
    return (bitmasks[0] & 0x4000) != 0;
  }

  public java.lang.String get_user_login() {
    return user_login;
  }

  /**
   * A null login is ignored and leaves any earlier login and bit 0x4000 unchanged.
   */
  public SummaryReportXDR set_user_login(java.lang.String v) {
    if (v != null) {
      this.user_login = v;
      bitmasks[0] |= 0x4000;
    }
    return this;
  }

  public void clear_user_login() {
    bitmasks[0] &=~0x4000;
    user_login = null;
  }

  public boolean is_password_set() {
    return (bitmasks[0] & 0x8000) != 0;
  }

  public java.lang.String get_password() {
    return password;
  }

  /**
   * Null is ignored here as well, so an earlier password stays until clear_password is called.
   */
  public SummaryReportXDR set_password(java.lang.String v) {
    if (v != null) {
      this.password = v;
      bitmasks[0] |= 0x8000;
    }
    return this;
  }

  /**
   * Lowers bit 0x8000 and releases the String reference in one step.
   */
  public void clear_password() {
    bitmasks[0] &=~0x8000;
    password = null;
  }

  public boolean is_email_set() {
    return (bitmasks[0] & 0x10000) != 0;
  }

  public java.lang.String get_email() {
    return email;
  }

  /**
   * Sets bit 0x10000 only for a non-null email.
   */
  public SummaryReportXDR set_email(java.lang.String v) {
    if (v != null) {
      this.email = v;
      bitmasks[0] |= 0x10000;
    }
    return this;
  }

  public void clear_email() {
    bitmasks[0] &=~0x10000;
    email = null;
  }

  /**
   * Bit 0x20000 is the eighteenth and highest bit in use, leaving bits 18 to 31 of the word free.
   */
  public boolean is_template_name_set() {
    return (bitmasks[0] & 0x20000) != 0;
  }

  public java.lang.String get_template_name() {
    return template_name;
  }

  /**
   * Only the full constructor sets this field. Every shorter constructor leaves it null and unset.
   */
  public SummaryReportXDR set_template_name(java.lang.String v) {
    if (v != null) {
      this.template_name = v;
      bitmasks[0] |= 0x20000;
    }
    return this;
  }

  public void clear_template_name() {
    bitmasks[0] &=~0x20000;
    template_name = null;
  }

  /**
   * Calls the inherited clearBitmasks for the flags, then sets the six Strings to null. The twelve
   * int fields are not zeroed here and keep their old numbers.
   */
  public void clear() {
    clearBitmasks();
    start_date = null;
    end_date = null;
    user_login = null;
    password = null;
    email = null;
    template_name = null;
  }

  /**
   * Counts the declared fields: twelve ints plus six Strings make 18, matching bits 0x1 through
   * 0x20000. Adding a field means raising this number along with the mask bits and both
   * field-coding methods.
   */
  protected int getFieldsNumber() {
    return 18;
  }

  /**
   * Builds an empty instance, wraps the byte array in an in-memory XDR input stream, and hands it
   * to the inherited instance decode. Any XDRException raised while reading reaches the caller.
   */
  public static SummaryReportXDR decode(byte[] stream) throws com.melsaro.infra.xdr.XDRException {
    SummaryReportXDR r = new SummaryReportXDR();
    com.melsaro.infra.xdr.XDRMemInputStream s = new com.melsaro.infra.xdr.XDRMemInputStream(stream);
    r.decode(s);
    return r;
  }

  /**
   * Writes the fields selected by bitmask, testing bits from 0x1 upward so the output order equals
   * declaration order. Only word 0 exists, so any other bitmaskNum falls through the switch and
   * writes nothing. For example, mask 0x10001 writes id as an int, then email as a string, and
   * nothing else.
   */
  public void encode32Fields(com.melsaro.infra.xdr.XDROutputStream s, int bitmaskNum, int bitmask) throws com.melsaro.infra.xdr.XDRException {
    switch (bitmaskNum) {
      case 0:
        // A field is written only when the passed mask has its bit. The order of these tests is
        // the wire order that decode32Fields relies on.
        if ((bitmask & 0x1) != 0) {
          com.melsaro.infra.xdr.XDRint.sencode(s, id);
        }
        if ((bitmask & 0x2) != 0) {
          com.melsaro.infra.xdr.XDRint.sencode(s, session_id);
        }
        if ((bitmask & 0x4) != 0) {
          com.melsaro.infra.xdr.XDRint.sencode(s, recipient_id);
        }
        if ((bitmask & 0x8) != 0) {
          com.melsaro.infra.xdr.XDRint.sencode(s, recipient_session_id);
        }
        if ((bitmask & 0x10) != 0) {
          com.melsaro.infra.xdr.XDRint.sencode(s, recipient_time_diff);
        }
        if ((bitmask & 0x20) != 0) {
          com.melsaro.infra.xdr.XDRint.sencode(s, recipient_customer_id);
        }
        if ((bitmask & 0x40) != 0) {
          com.melsaro.infra.xdr.XDRint.sencode(s, report_type);
        }
        if ((bitmask & 0x80) != 0) {
          com.melsaro.infra.xdr.XDRint.sencode(s, email_type);
        }
        if ((bitmask & 0x100) != 0) {
          com.melsaro.infra.xdr.XDRint.sencode(s, report_time_diff);
        }
        if ((bitmask & 0x200) != 0) {
          com.melsaro.infra.xdr.XDRint.sencode(s, granularity);
        }
        if ((bitmask & 0x400) != 0) {
          com.melsaro.infra.xdr.XDRint.sencode(s, user_id);
        }
        if ((bitmask & 0x800) != 0) {
          com.melsaro.infra.xdr.XDRint.sencode(s, customer_report_id);
        }
        // From bit 0x1000 onward, values go through XDRString instead of XDRint.
        if ((bitmask & 0x1000) != 0) {
          com.melsaro.infra.xdr.XDRString.sencode(s, start_date);
        }
        if ((bitmask & 0x2000) != 0) {
          com.melsaro.infra.xdr.XDRString.sencode(s, end_date);
        }
        if ((bitmask & 0x4000) != 0) {
          com.melsaro.infra.xdr.XDRString.sencode(s, user_login);
        }
        if ((bitmask & 0x8000) != 0) {
          com.melsaro.infra.xdr.XDRString.sencode(s, password);
        }
        if ((bitmask & 0x10000) != 0) {
          com.melsaro.infra.xdr.XDRString.sencode(s, email);
        }
        if ((bitmask & 0x20000) != 0) {
          com.melsaro.infra.xdr.XDRString.sencode(s, template_name);
        }
        // break ends case 0. There is no default branch, so unknown words are skipped silently.
        break;
    }
  }

  /**
   * Mirrors encode32Fields. It must test the same bits in the same order, or every value after the
   * first mismatch is read from the wrong bytes. It assigns fields directly and does not change
   * bitmasks[0] itself. Fields whose bit is off in the passed mask keep their current values.
   */
  public void decode32Fields(com.melsaro.infra.xdr.XDRInputStream s, int bitmaskNum, int bitmask) throws com.melsaro.infra.xdr.XDRException {
    switch (bitmaskNum) {
      case 0:
        // Starts with the ints: twelve XDRint reads at most, one for each set bit from 0x1 to
        // 0x800.
        if ((bitmask & 0x1) != 0) {
          this.id = com.melsaro.infra.xdr.XDRint.sdecode(s);
        }
        if ((bitmask & 0x2) != 0) {
          this.session_id = com.melsaro.infra.xdr.XDRint.sdecode(s);
        }
        if ((bitmask & 0x4) != 0) {
          this.recipient_id = com.melsaro.infra.xdr.XDRint.sdecode(s);
        }
        if ((bitmask & 0x8) != 0) {
          this.recipient_session_id = com.melsaro.infra.xdr.XDRint.sdecode(s);
        }
        if ((bitmask & 0x10) != 0) {
          this.recipient_time_diff = com.melsaro.infra.xdr.XDRint.sdecode(s);
        }
        if ((bitmask & 0x20) != 0) {
          this.recipient_customer_id = com.melsaro.infra.xdr.XDRint.sdecode(s);
        }
        if ((bitmask & 0x40) != 0) {
          this.report_type = com.melsaro.infra.xdr.XDRint.sdecode(s);
        }
        if ((bitmask & 0x80) != 0) {
          this.email_type = com.melsaro.infra.xdr.XDRint.sdecode(s);
        }
        if ((bitmask & 0x100) != 0) {
          this.report_time_diff = com.melsaro.infra.xdr.XDRint.sdecode(s);
        }
        if ((bitmask & 0x200) != 0) {
          this.granularity = com.melsaro.infra.xdr.XDRint.sdecode(s);
        }
        if ((bitmask & 0x400) != 0) {
          this.user_id = com.melsaro.infra.xdr.XDRint.sdecode(s);
        }
        if ((bitmask & 0x800) != 0) {
          this.customer_report_id = com.melsaro.infra.xdr.XDRint.sdecode(s);
        }
        // String fields start here and are read with XDRString after the int fields.
        if ((bitmask & 0x1000) != 0) {
          this.start_date = com.melsaro.infra.xdr.XDRString.sdecode(s);
        }
        if ((bitmask & 0x2000) != 0) {
          this.end_date = com.melsaro.infra.xdr.XDRString.sdecode(s);
        }
        if ((bitmask & 0x4000) != 0) {
          this.user_login = com.melsaro.infra.xdr.XDRString.sdecode(s);
        }
        if ((bitmask & 0x8000) != 0) {
          this.password = com.melsaro.infra.xdr.XDRString.sdecode(s);
        }
        if ((bitmask & 0x10000) != 0) {
          this.email = com.melsaro.infra.xdr.XDRString.sdecode(s);
        }
        // Last bit read, 0x20000, which closes the same eighteen-field sequence encode32Fields
        // writes.
        if ((bitmask & 0x20000) != 0) {
          this.template_name = com.melsaro.infra.xdr.XDRString.sdecode(s);
        }
        break;
    }
  }

  /**
   * Copies by passing the object through its own wire format: encode() produces bytes and the
   * static decode builds a new object from them. The copy therefore holds only what the encoding
   * carries. An XDRException from either step propagates.
   */
  public SummaryReportXDR deepClone() throws com.melsaro.infra.xdr.XDRException {
    return decode(encode());
  }
}
