/*
 * Holds one application's logical name, base path and action suffix, normalizing them as it is
 * built. The configuration entry application.<name>.path takes precedence over the path passed in,
 * a single trailing slash is removed, and the suffix is stored without a leading dot, falling back
 * to a configured default.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.admincenter;

import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.Serializable;

import org.apache.log4j.Category;

/**
 * This class should represent data stored in the application naming systemabout a logical name.
 *
 */
public class ApplicationRegistrationValue implements Serializable {
    private String logicalName = null;
    private String fullPath = null;
    private String postFix = null;
    private static Category _cat = Log4jCategoryFactory.getInstance(ApplicationRegistrationValue.class);

    public ApplicationRegistrationValue(String logicalName, String fullPath, String postFix) {
        TopazConfiguration tc = TopazConfiguration.getInstance();
        // The configured path, when set, overrides the fullPath argument; the argument is
        // reassigned so the normalization below works on the configured value.
        String appKey = "application." + logicalName + ".path";
        String appFullPath = tc.get(appKey);
        if (appFullPath != null) {
            if (_cat.isInfoEnabled()) {
                StringBuffer sbMsg = new StringBuffer();
                sbMsg.append("ApplicationRegistrationValue: the path of application name=").append(logicalName).append(" was taken from topaz.config file instead of the DataBase.\n")
                        .append("The new path is:").append(appFullPath);
                _cat.info(sbMsg.toString());
            }
            fullPath = appFullPath;
        }
        this.logicalName = logicalName;
        // Only one trailing slash is removed: "/app/" becomes "/app", while "/app//" becomes
        // "/app/".
        if (fullPath.endsWith("/")) {
            this.fullPath = fullPath.substring(0, fullPath.length() - 1);
        } else {
            this.fullPath = fullPath;
        }
        if ((postFix == null) || (postFix.length() == 0)) {
            // An absent or empty suffix uses the struts.default.actions.suffix setting, or "do"
            // when that setting is not configured.
            this.postFix = TopazConfiguration.getInstance().get("struts.default.actions.suffix", "do");
        } else {
            //
            // Allow both .do and do, as you type .do when writting a full
            // path ending with this post-fix.
            if (postFix.startsWith(".")) {
                this.postFix = postFix.substring(1);
            } else {
                this.postFix = postFix;
            }
        }
    }

    public String getLogicalName() {
        return logicalName;
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getPostFix() {
        return postFix;
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no try
     * block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
