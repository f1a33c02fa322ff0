/*
 * Builds one process-wide JNDI Context from the name/value entries of the config's j2ee section,
 * and uses a default InitialContext when there are none. getInstance creates it on the first call
 * and returns the same object afterwards, so the config passed on later calls is ignored.
 */
package com.melsaro.optane.core.j2ee;

import com.melsaro.optane.core.CXmlConfigFileReader;
import com.melsaro.optane.core.IConfigFile;
import com.melsaro.optane.core.logging.CLogManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;

public final class CJndiContext {
    private static CJndiContext jndiConfig;
    private Context jndiContext;

    /**
     * Any failure is logged, printed and rethrown; jndiConfig then stays null, so the next
     * getInstance call tries again.
     */
    private CJndiContext(IConfigFile configFile) throws Exception {
        try {
            Hashtable props = new Hashtable();
            if (configFile != null) {
                List j2ee = configFile.getChildrenOfSection("j2ee");
                if (j2ee != null) {
                    Iterator iter = j2ee.iterator();
                    while (iter.hasNext()) {
                        CXmlConfigFileReader.CConfigFileElement item =
                            (CXmlConfigFileReader.CConfigFileElement)iter.next();
                        props.put(item.getName(), item.getValue());
                    }
                }
            }
            // An empty table means there was no config or no j2ee entries; the no-argument
            // InitialContext then reads the default JNDI environment instead.
            if (!props.isEmpty()) {
                jndiContext = new InitialContext(props);
            }
            else {
                jndiContext = new InitialContext();
            }
        }
        catch (Exception e) {
            CLogManager.getLogger(getClass().getName()).error(getClass().getName(),
                "CJndiContext", e.getMessage(), e);
            System.out.println(e.getMessage());
            throw e;
        }
    }

    public synchronized static CJndiContext getInstance(IConfigFile configFile) throws Exception {
        if (jndiConfig == null) {
            jndiConfig = new CJndiContext(configFile);
        }
        return jndiConfig;
    }

    public Context getJndiContext() {
        return jndiContext;
    }
}
