/*
 * Holds the settings for the SNMP trap EMS integration: the configuration file path, an on/off
 * flag for the integration, and a brand name that is placed into log messages. Callers set the
 * path with setConfigurationFile and then call load, which only checks that the file can be opened
 * and reports problems to the log instead of throwing. The setters and the enable query all write
 * to one static logger, which is created once in the static block.
 */
package com.melsaro.sitescope.ems.snmptrap.settings;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

//~--- classes ----------------------------------------------------------------

public class Configuration {


   //~--- static fields -------------------------------------------------------

   /** global logger handle */
   private static Log logger;

   //~--- fields --------------------------------------------------------------

   /**
    * Member: config file path
    */
   private String configurationFileName;

   /**
    * Member: enable EMS integration
    */
   private boolean enableEmsIntegration;

   // The brand name
   private String brand_;

   // static block
   static {

      // logger initialization
      logger = LogFactory.getEasyLog(Configuration.class);
   }

   /**
    * Constructor
    */
   public Configuration() {
      // The defaults are no file path, the integration switched off, and a fixed brand text that
      // the messages in load use until setBrand replaces it.
      super();
      configurationFileName = null;
      enableEmsIntegration = false;
      brand_ = "SNMP Trap Monitor";
   }

   //~--- methods -------------------------------------------------------------

   /**
    * Method: set configuration file
    */
   public void setConfigurationFile(String fileName) {
      // The path is logged before it is stored, so the log shows every value the caller tried to
      // set, including null.
      logger.info("Setting main configuration file name to " + fileName);
      configurationFileName = fileName;
   }

   // Set brand
   public void setBrand(String brand) {
      // The brand is read only when load builds its missing-file error message.
      brand_ = brand;
   }

   /**
    * Method: get configuration file
    */
   public String getConfigurationFile() {
      return configurationFileName;
   }

   /**
    * Query if EMS integration is enabled
    * @return enabled?
    */
   public boolean isEmsIntegrationEnabled() {
      // This logs on every call, so a caller that polls the flag adds a log line each time.
      logger.info("EMS Integration is " + (enableEmsIntegration
            ? ""
            : "NOT") + " enabled");
      return enableEmsIntegration;
   }

   /**
    * Enable the EMS Integration
    *
    * @param _enableEmsIntegration enabled / not enabled
    */
   public void enableEmsIntegration(boolean _enableEmsIntegration) {
      // The message joins "en" or "dis" with "abled", giving "enabled" or "disabled".
      logger.info("The EMS integration is " + (_enableEmsIntegration
            ? "en"
            : "dis") + "abled");
      enableEmsIntegration = _enableEmsIntegration;
   }

   /**
    * Load current configuration
    *
    */
   public void load() {
      logger.info("Trying to load configuration from configuration file " + getConfigurationFile());

      // Validate configuration file
      try {
         // Opening the file is the whole check: nothing is read from it. A null path makes the
         // FileInputStream constructor throw NullPointerException, which the general catch below
         // handles.
         FileInputStream fs = new FileInputStream(this.getConfigurationFile());

         fs.close();
      } catch(FileNotFoundException e) {
         // A path that cannot be opened ends here. The brand is repeated through the message, and
         // load returns normally, so a caller cannot tell from the call itself whether the check
         // passed.
         logger.error("The EMS Integration configuration file (specified in the \n"
                      + "\"EMS Configuration File Path\" field in " + this.brand_ + " configuration form)\n"
                      + "was set to " + getConfigurationFile() + " but can not be located..\n"
                      + "The " + this.brand_ + " EMS integration can not operate without a configuration file.\n"
                      + "The EMS integration feature of the " + this.brand_ + " will be disabled\n"
                      + "Other features of the " + this.brand_ + " will continue to function\n" + "To fix the problem (and enable the EMS integration):\n"
                      + "  Place the configuration file under " + getConfigurationFile() + "\n" + "     (where SiteScope expects the file to be found )\n"
                      + "OR\n" + "  Place the confiration file under other name and update the \n" + "  \"EMS Configuration File Path\" field in " + this.brand_
                      + " configuration form\n" + "To create a configuration file, refer to the user manual");
      } catch(Exception e) {
         // Any other failure, such as a null path or an error while closing, is logged as fatal.
         // The full stack trace follows at info level.
         logger.error("Fatal error \"" + e.getMessage() + "\" occured during loading configuration.\n" + "  Restart the SiteScope platform.");
         logger.info("The exception is ", e);
      }
   }
}
