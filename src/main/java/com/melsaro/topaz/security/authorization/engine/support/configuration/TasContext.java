/*
 * Holds a context's name, path, version and update version, which are set once in the constructor;
 * the class itself only reads them back through its getters.
 */
package com.melsaro.topaz.security.authorization.engine.support.configuration;

public class TasContext {
    private String m_name;
    private String m_path;
    private int m_version, m_updateVersion;
    
    public TasContext(String name, String path, int version, int updateVersion) {
        m_name=name;
        m_path=path;
        m_version=version;
        m_updateVersion=updateVersion;
    }
    
    public String getName() {
        return m_name;
    }
    
    public int getVersion() {
        return m_version;
    }
    
    public String getPath() {
        return m_path;
    }
    
    public int getUpdateVersion() {
        return m_updateVersion;
    }
    
    
}
