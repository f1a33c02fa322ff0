/*
 * Holds a target URL plus optional proxy and basic-authentication settings, and persists the proxy
 * and authentication settings through a single Java properties file. load builds both nested
 * objects from one Properties instance, and save writes whichever nested objects are non-null back
 * into a fresh one. Passwords go through encrypt on save and decrypt on load. The url field never
 * enters the file; only the constructor or setUrl sets it. Each getter returns null when its
 * nested object is absent, and the isUse checks decide from proxy URL presence and a non-empty
 * authentication user name.
 */
package com.melsaro.topaz.agentactionsexecuter;

import com.melsaro.security.legacy.LegacySecurityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * Domain model class for URL properties
 */
public class URLProperties {
    private URL url = null;
    private Proxy proxy = null;
    private BasicAuthentication basicAuth = null;

    public URLProperties() {
    }

    public URLProperties(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    /**
     * The arguments are reordered here because the Proxy constructor takes user name, password,
     * then domain, while this method takes domain first.
     */
    public void setProxy(URL url, int port, String domain, String userName, String password) {
        this.proxy = new Proxy(url, port, userName, password, domain);
    }

    public void setBasicAuthentication(String domain, String userName, String password) {
        this.basicAuth = new BasicAuthentication(userName, password, domain);
    }

    /**
     * Both nested objects are replaced on every load, even when the file has none of their keys. A
     * file with no ProxyUrl still yields a Proxy, but it has a null URL, so isUseProxy reports
     * false. If the proxy URL is malformed, the exception leaves both fields unchanged. The
     * finally block closes the stream on success and on failure.
     */
    public void load(File file) throws IOException {
        Properties props = new Properties();
        FileInputStream fis = new FileInputStream(file);
        try {
            props.load(fis);
            this.proxy = new Proxy(props);
            this.basicAuth = new BasicAuthentication(props);
        } finally {
            fis.close();
        }
    }

    /**
     * Opening the output stream truncates the file first. Keys not written by the nested save
     * calls are therefore lost, and with neither object set the file holds only the header
     * comment.
     */
    public void save(File file) throws IOException {

        Properties props = new Properties();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            if (this.proxy != null) this.proxy.save(props);
            if (this.basicAuth != null) this.basicAuth.save(props);
            props.store(fos, "Agent Actions Executer: Topaz Admin Server Properties");
        } finally {
            fos.close();
        }
    }

    /**
     * encrypt and decrypt make the same utility call and differ only in the final boolean flag.
     * Passwords are written through encrypt and read back through decrypt.
     */
    private static String encrypt(String s) {
        return LegacySecurityUtils.getLegacyString(s, 1, true);
    }

    private static String decrypt(String s) {
        return LegacySecurityUtils.getLegacyString(s, 1, false);
    }

    /**
     * This is false both when no proxy was ever set and when a loaded file gave a Proxy with no
     * URL.
     */
    public boolean isUseProxy() {
        return (this.proxy != null) && this.proxy.isUseProxy();
    }

    public boolean isUseBasicAuth() {
        return (this.basicAuth != null) && this.basicAuth.isUseBasicAuth();
    }

    public String getProxyUrl() {
        if (this.proxy == null) return null;
        if (this.proxy.getProxyUrl() == null) return null;
        return this.proxy.getProxyUrl().toString();
    }

    public String getProxyDomain() {
        if (this.proxy == null) return null;
        return this.proxy.getDomain();
    }

    public String getProxyUserName() {
        if (this.proxy == null) return null;
        return this.proxy.getUserName();
    }

    public String getProxyPassword() {
        if (this.proxy == null) return null;
        return this.proxy.getPassword();
    }

    public String getAuthDomain() {
        if (this.basicAuth == null) return null;
        return this.basicAuth.getDomain();
    }

    public String getAuthUserName() {
        if (this.basicAuth == null) return null;
        return this.basicAuth.getUserName();
    }

    public String getAuthPassword() {
        if (this.basicAuth == null) return null;
        return this.basicAuth.getPassword();
    }

    /**
     * Contains all the proxy related properties
     * of the application
     */
    private class Proxy {
        private URL proxyUrl = null;
        private int proxyPort = 0;
        private String userName = null;
        private String password = null;
        private String domain = null;

        public Proxy(URL proxyUrl, int proxyPort, String userName, String password, String domain) {
            this.proxyUrl = proxyUrl;
            this.proxyPort = proxyPort;
            this.userName = userName;
            this.password = password;
            this.domain = domain;
        }

        /**
         * An absent or empty ProxyUrl returns early, leaving every field null or 0. A missing or
         * non-numeric port makes parseInt throw NumberFormatException, which is swallowed, so
         * proxyPort stays 0. For example, ProxyPort=abc loads as port 0.
         */
        public Proxy(Properties propsFile) throws MalformedURLException {
            String url = propsFile.getProperty(PROXY_URL);
            if ((url == null) || (url.length() == 0))
                return;
            this.proxyUrl = new URL(url);
            try {
                this.proxyPort = Integer.parseInt(propsFile.getProperty(PROXY_PORT));
            } catch (NumberFormatException e) {
            }
            this.userName = propsFile.getProperty(USER_NAME);
            this.password = decrypt(propsFile.getProperty(PASSWORD));
            this.domain = propsFile.getProperty(DOMAIN);
        }

        public URL getProxyUrl() {
            return this.proxyUrl;
        }

        public int getProxyPort() {
            return this.proxyPort;
        }

        public String getUserName() {
            return this.userName;
        }

        public String getPassword() {
            return this.password;
        }

        public String getDomain() {
            return this.domain;
        }

        /**
         * Nothing is written without a proxy URL. A port of 0 or less, such as the 0 left by a
         * failed parse, is omitted, so it reloads as 0.
         */
        public void save(Properties propsFile) throws IOException {
            if (this.proxyUrl == null)
                return;

            propsFile.setProperty(PROXY_URL, this.proxyUrl.toString());
            if (this.proxyPort > 0)
                propsFile.setProperty(PROXY_PORT, String.valueOf(this.proxyPort));
            // Properties rejects null values, so a null user name, password or domain is not
            // written; a null result from encrypt for the password would still throw.
            if (this.userName != null)
                propsFile.setProperty(USER_NAME, this.userName);
            if (this.password != null)
                propsFile.setProperty(PASSWORD, encrypt(this.password));
            if (this.domain != null)
                propsFile.setProperty(DOMAIN, this.domain);
        }

        public boolean isUseProxy() {
            return this.proxyUrl != null;
        }

        /**
         * These keys differ from the Auth-prefixed keys in BasicAuthentication, so both objects
         * can share one Properties instance without overwriting each other.
         */
        private static final String PROXY_URL = "ProxyUrl";
        private static final String PROXY_PORT = "ProxyPort";
        private static final String USER_NAME = "ProxyName";
        private static final String PASSWORD = "ProxyPasswd";
        private static final String DOMAIN = "ProxyDomain";
    }

    /**
     * Contains the domain, user name and password
     * required for basic authentication of HTTP
     * communication
     */
    private class BasicAuthentication {
        private String userName = null;
        private String password = null;
        private String domain = null;

        public BasicAuthentication(String userName, String password, String domain) {
            this.userName = userName;
            this.password = password;
            this.domain = domain;
        }

        /**
         * Each key is read unconditionally. An absent AuthUser leaves userName null, so
         * isUseBasicAuth returns false.
         */
        public BasicAuthentication(Properties propsFile) {
            this.userName = propsFile.getProperty(USER_NAME);
            this.password = decrypt(propsFile.getProperty(PASSWORD));
            this.domain = propsFile.getProperty(DOMAIN);
        }

        public String getUserName() {
            return this.userName;
        }

        public String getPassword() {
            return this.password;
        }

        public String getDomain() {
            return this.domain;
        }

        public void save(Properties propsFile) throws IOException {
            if (this.userName != null)
                propsFile.setProperty(USER_NAME, this.userName);
            if (this.password != null)
                propsFile.setProperty(PASSWORD, encrypt(this.password));
            if (this.domain != null)
                propsFile.setProperty(DOMAIN, this.domain);
        }

        /**
         * An empty user name counts as not configured. The password and domain play no part in
         * this check.
         */
        public boolean isUseBasicAuth() {
            return (this.userName != null) && (this.userName.length() > 0);
        }

        private static final String USER_NAME = "AuthUser";
        private static final String PASSWORD = "AuthPasswd";
        private static final String DOMAIN = "AuthDomain";
    }
}
