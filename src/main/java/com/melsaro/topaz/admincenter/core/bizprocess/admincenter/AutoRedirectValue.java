/*
 * Carries the details of one redirect: the target application, a target or a URI, the action
 * suffix, an extra string and the HTTP session, all read back through getters.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.admincenter;

import javax.servlet.http.HttpSession;

public class AutoRedirectValue {
    String application = null;
    String target = null;
    String uri = null;
    String stream = null;
    String postFix = null;
    HttpSession session = null;

    public AutoRedirectValue(String app, String tar, String uri, String postFix, String str, HttpSession session) {
        this.application = app;
        this.target = tar;
        // The uri is kept only when no target is given; with a target, getUri returns null.
        if (this.target == null) {
            this.uri = uri;
        }
        this.stream = str;
        this.postFix = postFix;
        this.session = session;
    }

    public HttpSession getSession() {
        return session;
    }

    public String getPostFix() {
        return postFix;
    }

    public String getApplication() {
        return application;
    }

    public String getTarget() {
        return target;
    }

    public String getUri() {
        return uri;
    }

    public String getStream() {
        return stream;
    }
}
