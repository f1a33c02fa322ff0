/*
 * Builds the relative URLs a page uses to pull in the e-mail feature: one to the includer JSP, and
 * one to the mail form JSP. The mail form URL carries the SMTP server name, an encoded callback
 * into the switchboard's Email view, and the subject. Subjects and the callback go through
 * doUrlEncoding, which uses the site's configured encoding; application and form names are
 * appended as given.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.ServletException;

/**
 * Helper class to include the e-mail mechanism to a page.
 *
 */
public class EmailIncluder {

  /**
   * Popup window size as strings, the same "890" by "550" as IconsConstants.Email.
   */
  public static final String WIN_WIDTH = "890";
  public static final String WIN_HEIGHT = "550";

  /**
   * Creates the mailer includer URL, which generates the INCLUDE code for the mailer code
   *
   * @param mailSubject
   * @param currentApplication
   * @param currentFormName
   * @return the URL
   * @throws ServletException
   */
  public static String createEmailIncluderURL(String mailSubject, String currentApplication, String currentFormName) throws ServletException
  {
    // Only the subject is URL encoded, so "Weekly report" becomes "Weekly+report"; the application
    // and form names go in unchanged.
    try {
      StringBuffer buf = new StringBuffer();
      buf.append("/jsp/prism/EmailIncluder.jsp?mailSubject=").append(doUrlEncoding(mailSubject)).append("&");
      buf.append("__UIF_APPLICATION").append("=").append(currentApplication).append("&");
      buf.append("__UIF_FORM").append("=").append(currentFormName);
      return buf.toString();
    }
    catch (UnsupportedEncodingException ex) {
      throw new ServletException(ex);
    }
  }

  /**
   * Creates the mailer URL.
   *
   * @param mailSubject
   * @param currentApplication
   * @param currentFormName
   * @return the mailer form URL
   * @throws NoSmtpServerException  -	If the SMTP server is unavailable.
   * @throws ServletException
   *
   */
  public static String createMailFormURL(String mailSubject, String currentApplication, String currentFormName) throws NoSmtpServerException, ServletException
  {
    String callBackURL;
    TMCStringResponse result;
    try {
      mailSubject = doUrlEncoding(mailSubject);

      StringBuffer buf = new StringBuffer();
      buf.append(TopazSwitchboard.TOPAZ_SWITCHBOARD_URL).append("?");
      buf.append("__UIF_APPLICATION").append("=").append(currentApplication).append("&");
      buf.append("__UIF_FORM").append("=").append(currentFormName).append("&");
      buf.append("__UIF_VIEW").append("=").append("Email");
      callBackURL = buf.toString();
      // The whole callback URL is encoded so that its ?, & and = characters stay inside the single
      // webinfra_servletPath value instead of splitting the outer query string.
      callBackURL = doUrlEncoding(callBackURL);

      DeploymentConfigurationTBP deploymentConfig;
      deploymentConfig = DeploymentConfigurationFactory.create();
      result = deploymentConfig.getSystemKey(SMTP_SERVER);
    }
    catch (Exception ex) {
      // Encoding errors and any failure while creating the deployment configuration or reading the
      // key are wrapped here, so result is set whenever the code below runs.
      throw new ServletException(ex);
    }

    // A failed lookup of the SMTP key leaves the form without a mail server, and this is reported
    // as NoSmtpServerException instead of a URL.
    if (result.isSuccess()) {
      String mailServer = result.getString();
      StringBuffer buf = new StringBuffer();
      buf.append("/uicomponents/email/MailForm.jsp?method=url&");
      buf.append("webinfra_mailServer").append("=").append(mailServer).append("&");
      buf.append("webinfra_servletPath").append("=").append(callBackURL).append("&");
      buf.append("webinfra_mailSubject").append("=").append(mailSubject);
      String URL = buf.toString();
      return URL;
    }
    else {
      throw new NoSmtpServerException();
    }
  }

  public static String doUrlEncoding(String text) throws UnsupportedEncodingException
  {
    WebSiteConfiguration sysConfig = WebSiteConfiguration.getInstance();
    String encodingLanguage = sysConfig.getEncodingLanguage();
    // Throws UnsupportedEncodingException when the configured name is not a supported charset.
    String escapedText = URLEncoder.encode(text, encodingLanguage);
    return escapedText;
  }
  /**
   * Deployment configuration key that holds the SMTP server name.
   */
  static final private String SMTP_SERVER = "Alert_SMTPServer";
}
