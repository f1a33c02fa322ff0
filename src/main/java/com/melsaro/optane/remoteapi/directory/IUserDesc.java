/*
 * Read-only user record: int id, name, description, email, full name, phone, password and
 * domain-authentication strings, a long version and a reports flag.
 */
package com.melsaro.optane.remoteapi.directory;

public interface IUserDesc {
   public int getUserId();

   public String getUserName();

   public String getDescription();

   public String getEmail();

   public String getFullName();

   public String getPhone();

   public String getPassword();

   public String getDomainAuthentication();

    long getVersion();

    boolean isReportsEnabled();
}
