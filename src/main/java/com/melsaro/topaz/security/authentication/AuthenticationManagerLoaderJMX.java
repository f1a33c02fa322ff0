/*
 * Loads the shared authentication manager at construction. It builds an XML configurator over the
 * Topaz configuration directory, limited to files whose names match a regular expression, and
 * passes that configurator to AuthenticationManager.initialize. The getters expose the pattern,
 * the folder's absolute path and the configured strategy domains through the MBean interface.
 */
package com.melsaro.topaz.security.authentication;

import com.melsaro.security.authentication.AuthenticationConfigurator;
import com.melsaro.security.authentication.AuthenticationManager;
import com.melsaro.security.authentication.XMLAuthenticationConfigurator;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;

import org.apache.log4j.Category;

public class AuthenticationManagerLoaderJMX implements
        AuthenticationManagerLoaderJMXMBean {
    /**
     * This is a regular expression, not a glob, so the escaped dot matches only a literal dot in
     * names such as server-security.xml.
     */
    private static final String FILE_NAME_PATTERN = ".*security\\.xml";

    private File configrationFilesFolder = null;

    private String configurationFileNamePattern = null;

    private AuthenticationConfigurator _configurator;

    private Category _cat = null;

    public AuthenticationManagerLoaderJMX() {
        this(FILE_NAME_PATTERN);
    }

    public AuthenticationManagerLoaderJMX(String fileNamePattern) {
        _cat = Log4jCategoryFactory.getInstance(this.getClass());

        // Any exception from these steps is logged as fatal and not rethrown. Construction
        // therefore succeeds even when the manager was not initialized.
        try {
            this.configurationFileNamePattern = fileNamePattern;
            this.configrationFilesFolder = new File(
                    TopazConfiguration.getTopazConfigurationDir());
            _configurator = new XMLAuthenticationConfigurator(
                    this.configrationFilesFolder, this.configurationFileNamePattern);
            AuthenticationManager.initialize(_configurator);
            // This runs after initialize, so the success message lists the strategy domains that
            // the configurator actually loaded.
            _cat.info(
                            "\n***************************************************\n"
                            + "Authentication Manager was loaded successfully with the"
                            + " following domains: " + getStrategyDomainsList() + ".\n"
                            + "***************************************************\n");
        } catch (Exception e) {
            _cat.fatal(
                    "\n***************************************************\n"
                            + "Failed to load Authentication Manager\n"
                            + "***************************************************\n", e);
        }
    }

    public String getConfigurationFileNamePattern() {
        return this.configurationFileNamePattern;
    }

    // for jmx
    public String getConfigurationFilesFolder() {
        return this.configrationFilesFolder.getAbsolutePath();
    }

    // for jmx
    public String getStrategyDomainsList() {
        // Returns the keys of the strategy map in the key set's bracketed toString form, for
        // example [ActiveWatchBroadVision].
        return this._configurator.getAllAuthenticationStrategies().keySet()
                .toString();
    }
}
