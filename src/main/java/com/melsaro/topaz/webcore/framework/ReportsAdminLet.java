/*
 * Base AdminLetInfo keyed by an application id: the title comes from the shared "pi_eum_admin"
 * bundle under "application.<id>.name", the description and alt link reuse the title, and the
 * image path is built from the id.
 */
package com.melsaro.topaz.webcore.framework;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.resource.ResourceManager;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public abstract class ReportsAdminLet implements AdminLetInfo {
      private static ResourceBundle resource = null;
  static Log LOG = LogFactory.getEasyLog(ReportsAdminLet.class);
      private String appId;

      protected ReportsAdminLet(String applicationId) {
          appId = applicationId;
          // The bundle is static and loaded once for all instances; a failure is only logged and
          // leaves it null, so the next construction tries again.
          if (resource == null) {
              try {
                  resource = ResourceManager.getResource("pi_eum_admin", Locale.getDefault());
              } catch (Exception e) {
                  LOG.error("failed getting resource", e);
              }
          }
      }

      public String getImagePath() {
          StringBuffer buffer = new StringBuffer();
          // For example, an id of "foo" yields "Imgs/framework/foo.png".
          buffer.append("Imgs/framework/");
          buffer.append(appId);
          buffer.append(".png");
          return buffer.toString();
      }

      public String getDescription() {
          return getTitle();
      }

      public String getTitle() {
          // A key missing from the bundle makes ResourceBundle throw MissingResourceException.
          String str = resource.getString("application."+appId+".name");
          return str;
      }

      public String getAltTitleLink() {
          return getTitle();
      }

      public String getMoreLink(HttpServletRequest httpServletRequest) {
          return null;
      }
  }
