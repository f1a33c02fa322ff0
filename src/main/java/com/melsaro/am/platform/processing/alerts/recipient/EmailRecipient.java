/*
 * Holds an email alert recipient: the shared recipient data plus an email address, a secure-mail
 * flag and a certificate string. It is filled either from explicit arguments or from a database
 * recipient record, and its delivery address is the stored email address with nothing added.
 */
package com.melsaro.am.platform.processing.alerts.recipient;

import com.melsaro.am.platform.processing.alerts.dbwrapper.DBRecipient;
import com.melsaro.am.platform.processing.alerts.util.Schedule;

public class EmailRecipient extends RecipientImpl {
  private String emailAddress;
  private boolean usesSecureMail;
  private String certificate;

  public EmailRecipient(int id, String name, Schedule schedule,
                        String emailAddress, boolean usesSecureMail,
                        String certificate) {
    super(id, name, schedule);
    setEmailAddress(emailAddress);
    setUsesSecureMail(usesSecureMail);
    setCertificate(certificate);
  }

  /**
   * The address comes from the record's contact field, the same field that SimpleMessageRecipient
   * uses as its contact.
   */
  public EmailRecipient(DBRecipient dbRecipient) {
    super(dbRecipient);
    setEmailAddress(dbRecipient.getContact());
    setUsesSecureMail(dbRecipient.isUsesSecureMail());
    setCertificate(dbRecipient.getCertificate());
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public boolean isUsesSecureMail() {
    return usesSecureMail;
  }

  public void setUsesSecureMail(boolean usesSecureMail) {
    this.usesSecureMail = usesSecureMail;
  }

  public String getCertificate() {
    return certificate;
  }

  public void setCertificate(String certificate) {
    this.certificate = certificate;
  }

  /**
   * Unlike the pager and SMS forms, no provider suffix or prefix is added.
   */
  public String getAddress() {
    return getEmailAddress();
  }
}
