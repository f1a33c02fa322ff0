/*
 * String constants for management-database setup. They cover settings keys as context and name
 * pairs, the bare setting names and context names, and keys read from a setup INI file. The setup
 * keys are built by joining a section name and a key with a dot, so each resolves to
 * "SECTION.Key". The nested classes hold only constants and have no behavior.
 */
package com.melsaro.topaz.setmanagementdb.dbimplementation;

import com.melsaro.topaz.settings.Setting;

public class SetDbConstants
{
    /**
     * Each Setting pairs a context with a setting name, e.g. ALERTS_SMTP_SERVER pairs
     * "alertengine" with "settings.smtp.server"; the same strings appear again in SettingsContexts
     * and SettingsNames, so a change must be made in both places.
     */
    public static class  SettingsManagerKeys {
      public static final Setting ALERTS_SMTP_SERVER             = new Setting("alertengine","settings.smtp.server");
      public static final Setting SCHED_REPORTS_SMTP_SERVER      = new Setting("scheduledreports","settings.smtp.server");
      
      /**
       * All platform entries share the "platform" context and differ only by name.
       */
      public static final Setting PLATFORM_DEFAULT_CORE_SERVER_URL    	    = new Setting("platform","default.core.server.url");
      public static final Setting PLATFORM_DEFAULT_CENTERS_SERVER_URL       = new Setting("platform","default.centers.server.url");
      public static final Setting PLATFORM_VIRTUAL_CORE_SERVER_URL    	    = new Setting("platform","virtual.core.server.url");
      public static final Setting PLATFORM_VIRTUAL_CENTERS_SERVER_URL       = new Setting("platform","virtual.centers.server.url");
      public static final Setting PLATFORM_DIRECT_CORE_SERVER_URL    	    = new Setting("platform","direct.core.server.url");
      public static final Setting PLATFORM_DIRECT_CENTERS_SERVER_URL        = new Setting("platform","direct.centers.server.url");
      public static final Setting PLATFORM_SCRIPTS_REPOSITORY_URL     = new Setting("platform","crs.repository.url");
     

      /**
       * The two sender settings use different names: alerts read an email address key, scheduled
       * reports a display name key.
       */
      public static final Setting ALERTS_SENDER_NAME             = new Setting("alertengine","settings.email.send.from.email.address");
      public static final Setting SCHED_REPORTS_SENDER_NAME      = new Setting("scheduledreports","settings.email.send.from.name");
      
      /**
       * Alerts and scheduled reports each keep their own URL setting under their own context.
       */
      public static final Setting ALERTS_SITE_URL                    = new Setting("alertengine","settings.notification.site.url");
      public static final Setting SCHED_REPORTS_SERVER_URL           = new Setting("scheduledreports","settings.graph.server.url");
    
      
      
   }
    
   /**
    * An inner class whose members are compile-time constants, which Java allows there; they are
    * read as SetDbConstants.SettingsNames.X without any instance, and the five private ones are
    * visible only inside SetDbConstants.
    */
   public class SettingsNames {
      private static final String SMTP_SERVER = "settings.smtp.server";
      private static final String SENDER_NAME_ALERTS = "settings.email.send.from.email.address";
      private static final String SENDER_NAME_SCHED_REPORTS = "settings.email.send.from.name";
      private static final String SITE_URL = "settings.notification.site.url";
      private static final String SERVER_URL = "settings.graph.server.url";
      
      public static final String DEFAULT_CENTERS_SERVER_URL = "default.centers.server.url";
      public static final String DEFAULT_CORE_SERVER_URL = "default.core.server.url";
      public static final String DIRECT_CENTERS_SERVER_URL = "direct.centers.server.url";
      public static final String DIRECT_CORE_SERVER_URL = "direct.core.server.url";
      public static final String VIRTUAL_CENTERS_SERVER_URL = "virtual.centers.server.url";
      public static final String VIRTUAL_CORE_SERVER_URL = "virtual.core.server.url";
      public static final String SCRIPTS_REPOSITORY_URL = "crs.repository.url";
      
   }
   
   /**
    * These values match the first argument given to each Setting in SettingsManagerKeys.
    */
   public class SettingsContexts {
      public static final String ALERTS_CONTEXT_NAME        = "alertengine";
      public static final String SCHED_REPORTS_CONTEXT_NAME = "scheduledreports";
      public static final String PLATFORM_CONTEXT_NAME      = "platform";
   }
    
   /**
    * Section names are used only as prefixes for the INI keys below.
    */
   public class SetupSections {
      public static final String INSTALL_PARAMS = "INSTALL_PARAMS";
      public static final String INSTALLED_SERVERS = "INSTALLED_SERVERS";
   }
   
   /**
    * Each key is a constant expression, so KEYS_FROM_SETUP_SMTP_SERVER is
    * "INSTALL_PARAMS.Alert_SMTPServer" and is inlined into code that uses it; classes that use
    * these keys must be recompiled when a value changes.
    */
   public class SetupIniKeys {
      public static final String
        KEYS_FROM_SETUP_SMTP_SERVER       = SetupSections.INSTALL_PARAMS + ".Alert_SMTPServer";
      public static final String
        KEYS_FROM_SETUP_SENDER_NAME       = SetupSections.INSTALL_PARAMS + ".Alert_From";
      public static final String
        KEYS_FROM_SETUP_URL_VALUE         = SetupSections.INSTALL_PARAMS + ".AdminServerURL";
      public static final String
        KEYS_FROM_SETUP_CENTERS_COMPONENT = SetupSections.INSTALLED_SERVERS + ".Centers_Server";
      public static final String
        KEYS_FROM_SETUP_CORE_COMPONENT    = SetupSections.INSTALLED_SERVERS + ".Core_Server";
      public static final String
        KEYS_FROM_SETUP_J2EE_COMPONENT    = SetupSections.INSTALLED_SERVERS + ".Mercury_Diagnostics_Features";
      
   }
   
   /**
    * The core, centers and J2EE keys repeat the values in SetupIniKeys; the processing key adds
    * "INSTALLED_SERVERS.Data_Processing_Server".
    */
   public class InstalledComponents{
      public static final String KEYS_FROM_SETUP_CORE_COMPONENT = SetupSections.INSTALLED_SERVERS + ".Core_Server";
      public static final String KEYS_FROM_SETUP_PROCESSING_COMPONENT = SetupSections.INSTALLED_SERVERS + ".Data_Processing_Server";
      public static final String KEYS_FROM_SETUP_CENTERS_COMPONENT = SetupSections.INSTALLED_SERVERS + ".Centers_Server";
      public static final String KEYS_FROM_SETUP_J2EE_COMPONENT = SetupSections.INSTALLED_SERVERS + ".Mercury_Diagnostics_Features";
   }
}
