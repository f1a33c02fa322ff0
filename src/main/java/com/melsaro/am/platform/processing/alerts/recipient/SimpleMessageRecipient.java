/*
 * Base for recipients reached through a provider's email gateway, keeping a provider suffix and a
 * contact. When built from a database record, it looks up the provider's property map in the
 * time-based provider cache of the DBWrapper instance. It then takes the EMAIL_SUFFIX entry as the
 * provider and the EMAIL_MAX_LEN entry as the message limit. It throws AlertEngineException if the
 * provider or its suffix is missing.
 */
package com.melsaro.am.platform.processing.alerts.recipient;

import com.melsaro.am.platform.processing.alerts.dbwrapper.DBRecipient;
import com.melsaro.am.platform.processing.alerts.dbwrapper.DBWrapper;
import com.melsaro.am.platform.processing.alerts.dbwrapper.DBWrapperImpl;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.am.platform.processing.alerts.util.Schedule;

import java.util.HashMap;

public abstract class SimpleMessageRecipient extends RecipientImpl {
  private String provider;
  private String contact;

  public SimpleMessageRecipient(int id, String name, Schedule schedule,
                                String provider, String contact, int maxMessageLength) {
    super(id, name, schedule);
    setProvider(provider);
    setContact(contact);
    setMaxMessageLength(maxMessageLength);
  }

  public SimpleMessageRecipient(DBRecipient dbRecipient) throws AlertEngineException {
    super(dbRecipient);

    // The provider id is turned into a string and used as the cache key.
    String providerId = new StringBuffer()
            .append(dbRecipient.getNotificationXDR().get_providerId())
            .append("")
            .toString();

    HashMap providerPropHM = (HashMap) getDBWrapperInstance().getProviderTimeBasedCache().getCachedObject(providerId);

    if (providerPropHM == null) {
      throw new AlertEngineException(
          new StringBuffer()
              .append("Provider ")
              .append(providerId)
              .append(" not found in the database")
              .toString()
      );
    }

    String emailSuffix = (String) providerPropHM.get("EMAIL_SUFFIX");

    if (emailSuffix == null) {
      throw new AlertEngineException(
          new StringBuffer()
              .append("Email suffix of provider ")
              .append(providerId)
              .append(" is missing")
              .toString()
      );
    }
    setProvider(emailSuffix);
    setContact(dbRecipient.getContact());

    // Without an EMAIL_MAX_LEN entry the limit defaults to 1000. A value that is not a whole
    // number makes new Integer throw NumberFormatException, which is not wrapped in
    // AlertEngineException.
    String maxLen = (String) providerPropHM.get("EMAIL_MAX_LEN");
    if (maxLen == null) {
      maxLen = "1000";
    }

    setMaxMessageLength(new Integer(maxLen).intValue());
  }

  public String getProvider() {
    return provider;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

  public String getContact() {
    return contact;
  }

  public void setContact(String contact) {
    this.contact = contact;
  }

  /**
   * Each call goes to DBWrapperImpl.getInstance(); since the method is public and non-final, a
   * subclass can override it to supply another DBWrapper.
   */
  public DBWrapper getDBWrapperInstance() {
    return DBWrapperImpl.getInstance();
  }

}
