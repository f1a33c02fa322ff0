/*
 * Checks a user's password and project access against an external provider addressed by URL. Each
 * method appends its parameters as a query string to the given provider URL and opens the URL. It
 * reads the first four bytes of the reply and counts a case-insensitive "true" as success. Both
 * methods first map the login project_admin to admin. URL and I/O failures are wrapped in
 * RemoteException with the user name in the message.
 */
package com.melsaro.optane.core.extauthenticator;

import java.rmi.RemoteException;

public class CExternalAuthenticator
   implements
      IExternalAuthenticator
{
   private static final String USER_AUTHENTICATED = "true";
   private static final String USER_AUTHORIZED_IN_PROJECT = "true";

   // URL-encodes a query parameter value; null is kept so it is appended as "null"
   private static String encodeParam(String value)
   throws java.io.UnsupportedEncodingException
   {
      return value == null ? null : java.net.URLEncoder.encode(value, "UTF-8");
   }

   public boolean authenticateUser(String providerURL, String userName,
         String decryptedPassword)
   throws RemoteException
   {
      try {
         // userName must be non-null because equals is called on it; after this step the rewritten
         // name is also what the failure messages report.
         if (userName.equals("project_admin") == true) {
            userName = "admin";
         }

         // Example: userName "a b" and password "x&y" give
         // "?method=authenticateUser&username=a+b&password=x%26y", which is appended to
         // providerURL with no separator of its own.
         String requestParams = new StringBuffer().append("?method=").append("authenticateUser").append("&username=").append(encodeParam(userName)).append("&password=").append(encodeParam(decryptedPassword)).toString();
         java.net.URL url = new java.net.URL(new StringBuffer().append(providerURL).append(requestParams).toString());

         java.io.BufferedInputStream inputStream = new java.io.BufferedInputStream(url.openStream());
         // Only four bytes are read, enough for "true": a reply "TRUE\n" yields "TRUE" and passes,
         // while "false" yields "fals" and fails.
         byte[] result_byte = new byte[4];

         try {
            inputStream.read(result_byte);
         }
         finally {
            // Closing in finally releases the stream even when read throws.
            inputStream.close();
         }

         String result_str = new String(result_byte);
         
         return result_str.equalsIgnoreCase(CExternalAuthenticator.USER_AUTHENTICATED);
      }
      catch (java.net.MalformedURLException urlEx) {
         // MalformedURLException is a subclass of IOException, so it has to be caught first to get
         // its own message.
         throw new RemoteException(new StringBuffer().append("Failed to authenticate user ").append(userName).append(". Invalid authentication provider URL.").toString(), urlEx);
      }      
      catch (java.io.IOException ioEx) {
         throw new RemoteException(new StringBuffer().append("Failed to authenticate user ").append(userName).append(". Failed to get response from authentication provider").toString(), ioEx);
      }
   }

   public boolean isUserAuthorizedInProject(String providerURL,
         String userName, String domainName, String projectName)
   throws RemoteException
   {
      try {
         if (userName.equals("project_admin") == true) {
            userName = "admin";
         }
         
         // Same request shape as authenticateUser, with username, domainName and projectName
         // parameters; a null domain or project name is sent as the text null.
         String requestParams = new StringBuffer().append("?method=").append("isUserAuthorizedInProject").append("&username=").append(encodeParam(userName)).append("&domainName=").append(encodeParam(domainName)).append("&projectName=").append(encodeParam(projectName)).toString();
         java.net.URL url = new java.net.URL(new StringBuffer().append(providerURL).append(requestParams).toString());

         java.io.BufferedInputStream inputStream = new java.io.BufferedInputStream(url.openStream());
         byte[] result_byte = new byte[4];

         try {
            inputStream.read(result_byte);
         }
         finally {
            inputStream.close();
         }

         String result_str = new String(result_byte);
         
         return result_str.equalsIgnoreCase(CExternalAuthenticator.USER_AUTHORIZED_IN_PROJECT);
      }
      catch (java.net.MalformedURLException urlEx) {
         throw new RemoteException(new StringBuffer().append("Failed to authorize user ").append(userName).append(". Invalid authorization provider URL.").toString(), urlEx);
      }      
      catch (java.io.IOException ioEx) {
         throw new RemoteException(new StringBuffer().append("Failed to authorize user ").append(userName).append(". Failed to get response from authorization provider").toString(), ioEx);
      }
   }
}
